/*
 * Robolectric tests of the wallet screens, which drive the activities through their real clicks
 * and list adapters and check the results against the in-memory backend record. `demo()` returns
 * that same record, so the `put` calls here change what the next request gets back. The helpers
 * read data rows from list adapters and watch adapter notifications through `told`. Each test
 * waits with `idleUntil` for the asynchronous loads before asserting.
 */
package com.elnolor.jianzhi;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.elnolor.jianzhi.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.*;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * A list with footer views counts the footers in its adapter, so they are subtracted to leave
     * only the data rows.
     */
    static int rows(ListView l) {
        return l.getAdapter().getCount() - l.getFooterViewsCount();
    }

    /** Holds the rows the list's adapter tells the list of from now on (-1 before it tells). */
    static int[] told(ListView l) {
        // The count sits in a one-element array because the anonymous observer can only capture an
        // effectively final variable but still has to publish what it saw.
        int[] n = { -1 };
        l.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // The value is taken when the adapter notifies, so a test can wait for a specific
                // load to land even if the row count already matches from an earlier load.
                n[0] = rows(l);
            }
        });
        return n;
    }

    /** The footer says loading failed ("加载失败，点击重试"). */
    static boolean failed(Activity a) {
        return a.findViewById(R.id.footer_Layout_type04).getVisibility() == View.VISIBLE;
    }

    static View row(ListView l, int i) {
        // Passing a null convertView builds a fresh row view on every call, so a view fetched
        // earlier keeps its old contents and must be fetched again after the data changes.
        return l.getAdapter().getView(i, null, l);
    }

    /** Confirms the CustomDialog shown last and returns its message. */
    static String confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read before the positive button is clicked, so it is still captured
        // however the click affects the dialog.
        String msg = text(d.getWindow().getDecorView(), R.id.dialog_message);
        d.findViewById(R.id.dialog_positive).performClick();
        return msg;
    }

    static JSONObject demo() {
        // The backend's `user` returns the live object in its state table rather than a copy made
        // here, so edits to it reach later requests.
        return backend.Backend.user(DEMO_PHONE);
    }

    @Test
    public void walletShowsBalanceAndPagesTheAccountLog() {
        loginDemo();
        PersonMoneyActivity w = Robolectric.buildActivity(PersonMoneyActivity.class).setup().get();
        assertEquals("￥" + demo().getString("money"), text(w, R.id.PersonUi_money));
        w.findViewById(R.id.PersonUi_moneylog_btn).performClick();
        PersonMoneyLogActivity log = next(w, PersonMoneyLogActivity.class);
        ListView l = log.findViewById(R.id.Layout_moneylogswipeListView_10);
        int[] told = told(l);
        idleUntil(() -> rows(l) > 0);
        int n = demo().getJSONArray("accountlog").size();
        assertEquals(10, rows(l));
        // The `footer_Layout_type01` footer has to be visible after page 1, because page 2 is
        // requested by tapping this footer.
        assertEquals(View.VISIBLE, log.findViewById(R.id.footer_Layout_type01).getVisibility());
        log.findViewById(R.id.footer_Layout).performClick();
        // The test waits for a notification above 10, not just for rows, so it only continues once
        // page 2 has been appended.
        idleUntil(() -> told[0] > 10);
        assertEquals(Math.min(n, 20), rows(l));
        for (int i = 1; i < rows(l); i++)
            assertTrue(text(row(l, i), R.id.mymoney_adddates).compareTo(text(row(l, i - 1), R.id.mymoney_adddates)) <= 0);
        getInstrumentation().callActivityOnResume(log); // coming back loads page 1, once
        idleUntil(() -> rows(l) == 10);
        // After `settle`, the list must still hold exactly 10 rows; a second load on resume, or an
        // append, would change that count.
        settle();
        assertEquals(10, rows(l));
        Object first = l.getAdapter().getItem(0);
        log.onRefresh(); // and a pull refills it
        // `getItem(0) != first` compares references, so it passes only when the refresh has
        // replaced the items, not when the old page is left in place.
        idleUntil(() -> rows(l) == 10 && l.getAdapter().getItem(0) != first);

        // The saved array is put back after each failure so the next load can succeed with the
        // same rows.
        JSONArray logs = demo().getJSONArray("accountlog");
        demo().put("accountlog", 0); // the backend fails the next request
        log.onRefresh();
        idleUntil(() -> failed(log));
        demo().put("accountlog", logs);
        log.onRefresh(); // a pull after a failure loads again
        idleUntil(() -> told[0] == 10);
        demo().put("accountlog", 0);
        log.findViewById(R.id.footer_Layout).performClick();
        idleUntil(() -> failed(log));
        demo().put("accountlog", logs);
        log.findViewById(R.id.footer_Layout).performClick(); // page 2 failed, so a tap loads page 2 again
        // If the retry asked for page 3 instead of page 2, then with n = 25 the list would tell 15
        // rather than `Math.min(n, 20)` = 20.
        idleUntil(() -> told[0] > 10);
        assertEquals(Math.min(n, 20), told[0]);
    }

    @Test
    public void withdrawalIsTakenFromBalanceListedOnceAndCancelledBack() {
        loginDemo();
        BigDecimal before = demo().getBigDecimal("money");
        PersonMoneyActivity w = Robolectric.buildActivity(PersonMoneyActivity.class).setup().get();
        w.findViewById(R.id.MoneyUi_dosubmit).performClick();
        PersonMoneyCashActivity c = next(w, PersonMoneyCashActivity.class);
        idleUntil(() -> !text(c, R.id.PersonMoneyCashBank).isEmpty());
        settle();
        JSONObject u = demo();
        // The bank line is read only after `settle`, so it reflects the finished load.
        assertEquals("中国工商银行（" + u.getString("realname") + "）\n" + u.getString("bankaccount"), text(c, R.id.PersonMoneyCashBank));
        ((EditText) c.findViewById(R.id.PersonMoneyCash)).setText("10");
        c.findViewById(R.id.MoneyCashUi_dosubmit).performClick();
        // The backend's `warning` template is filled with the balance from before the withdrawal,
        // so this also proves the dialog showed the old balance.
        assertEquals(String.format(backend.Backend.state().getString("warning"), before.toPlainString()), confirm());
        idleUntil(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
        // The 10 is deducted at the backend as soon as the request succeeds, before the log screen
        // is shown.
        assertEquals(before.subtract(BigDecimal.TEN), demo().getBigDecimal("money"));

        PersonMoneyCashLogActivity log = next(c, PersonMoneyCashLogActivity.class);
        ListView l = log.findViewById(R.id.Layout_cashlogswipeListView_10);
        idleUntil(() -> rows(l) > 0);
        settle();
        // Only the first page is loaded, so at most 10 rows show even when the log is longer.
        assertEquals(Math.min(demo().getJSONArray("cashlog").size(), 10), rows(l));
        View r = row(l, 0);
        assertEquals("10.00", text(r, R.id.mycash_money));
        assertEquals("审核中", text(r, R.id.mycash_statusname));
        r.findViewById(R.id.mycash_button).performClick();
        confirm();
        idleUntil(() -> "已取消".equals(text(row(l, 0), R.id.mycash_statusname)));
        // Once the withdrawal is cancelled its cancel button is hidden, and the balance returns to
        // its value before the withdrawal.
        assertEquals(View.INVISIBLE, row(l, 0).findViewById(R.id.mycash_button).getVisibility());
        assertEquals(before, demo().getBigDecimal("money"));
    }

    @Test
    public void cashLogReloadsPageOneOnReturnAndAfterAFailure() {
        JSONObject u = backend.Backend.user(register(""));
        JSONArray cash = u.getJSONArray("cashlog");
        // Fifteen rows with amounts 10 to 24 are added, each dated one day later than the last.
        // Page 1 therefore gives 10 rows and page 2 the remaining 5, so the list tells 15.
        for (int i = 10; i < 25; i++)
            cash.add(JSONObject.parseObject("{lid:" + (900 + i) + ",cashmoney:'" + i + ".00',status:1,adddates:'2026-11-" + i + " 10:00'}"));
        PersonMoneyCashLogActivity log = Robolectric.buildActivity(PersonMoneyCashLogActivity.class).setup().get();
        ListView l = log.findViewById(R.id.Layout_cashlogswipeListView_10);
        int[] told = told(l);
        idleUntil(() -> rows(l) == 10);
        log.findViewById(R.id.footer_Layout).performClick();
        idleUntil(() -> told[0] == 15);
        getInstrumentation().callActivityOnResume(log); // coming back shows page 1 again
        idleUntil(() -> told[0] == 10);
        // The 24.00 row has the latest date, so it leads page 1.
        assertEquals("24.00", text(row(l, 0), R.id.mycash_money));
        u.put("cashlog", 0); // the backend fails the next request
        log.onRefresh();
        idleUntil(() -> failed(log));
        u.put("cashlog", cash);
        log.onRefresh(); // a pull after the failure loads again
        idleUntil(() -> told[0] == 10);
    }

    @Test
    public void withdrawalChecksRefuseWithoutRequest() {
        loginDemo();
        PersonMoneyCashActivity c = Robolectric.buildActivity(PersonMoneyCashActivity.class).setup().get();
        idleUntil(() -> !text(c, R.id.PersonMoneyCashBank).isEmpty());
        String money = prefs().getString("money", "");
        int cash = demo().getJSONArray("cashlog").size();
        // The three cases are an unparsable amount, one below the minimum, and one 0.01 above the
        // balance that login stored in preferences. They must be refused in that order of checks.
        String[][] cases = { { "1.2.3", "提现金额错误" }, { "9.99", "提现金额必须大于10元" },
                { new BigDecimal(money).add(new BigDecimal("0.01")).toPlainString(), "提现金额不能大于帐号余额" } };
        for (String[] k : cases) {
            ((EditText) c.findViewById(R.id.PersonMoneyCash)).setText(k[0]);
            c.findViewById(R.id.MoneyCashUi_dosubmit).performClick();
            // Each refusal still comes after the confirmation dialog, so that dialog is confirmed
            // before reading the toast.
            confirm();
            assertEquals(k[1], ShadowToast.getTextOfLatestToast());
        }
        prefs().edit().putString("money", "").commit(); // no stored balance: the checks still run
        PersonMoneyCashActivity e = Robolectric.buildActivity(PersonMoneyCashActivity.class).setup().get();
        ((EditText) e.findViewById(R.id.PersonMoneyCash)).setText("10");
        ShadowToast.reset();
        e.findViewById(R.id.MoneyCashUi_dosubmit).performClick();
        confirm();
        // With no stored balance, even the minimum amount of 10 is refused as exceeding the
        // balance.
        assertEquals("提现金额不能大于帐号余额", ShadowToast.getTextOfLatestToast());
        settle();
        // No cashlog row is added, the balance is unchanged and no activity is started, which
        // proves none of the refused submits reached the backend.
        assertEquals(cash, demo().getJSONArray("cashlog").size());
        assertEquals(money, demo().getString("money"));
        assertNull(org.robolectric.Shadows.shadowOf(c).getNextStartedActivity());
    }

    @Test
    public void bankIsChosenSavedAndThenShownReadOnly() {
        String phone = register("");
        backend.Backend.user(phone).put("realname", "赵六");
        login(phone, DEMO_PASSWORD);
        PersonMoneyCashActivity c = Robolectric.buildActivity(PersonMoneyCashActivity.class).setup().get();
        // A user without bank details is told to fill them in and is sent straight on to the bank
        // screen.
        assertEquals("请先填写结算银行信息", ShadowToast.getTextOfLatestToast());
        PersonBankActivity b = next(c, PersonBankActivity.class);
        Spinner s = b.findViewById(R.id.BankSelect);
        idleUntil(() -> s.getAdapter() != null);
        // The spinner has one entry more than the backend's bank list.
        assertEquals(backend.Backend.state().getJSONArray("banks").size() + 1, s.getAdapter().getCount());
        s.setSelection(2);
        EditText num = b.findViewById(R.id.PersonUserBanknum);
        num.setText("621700001000200");
        b.findViewById(R.id.BankUi_dosubmit).performClick();
        settle();
        // The first submit, with the shorter card number, leaves `bankcheck` at "1" and keeps the
        // screen open. The second, with the longer one, sets it to "2" and finishes the activity.
        assertEquals("1", backend.Backend.user(phone).getString("bankcheck"));
        num.setText("6217000010002000300");
        b.findViewById(R.id.BankUi_dosubmit).performClick();
        idleUntil(b::isFinishing);
        assertEquals("2", backend.Backend.user(phone).getString("bankcheck"));
        for (String check : new String[] { "2", "" }) { // a login that kept no bank state shows it read-only too
            prefs().edit().putString("bankcheck", check).commit();
            PersonBankActivity shown = Robolectric.buildActivity(PersonBankActivity.class).setup().get();
            idleUntil(() -> !text(shown, R.id.PersonUserBanknumshow).isEmpty());
            assertEquals("中国建设银行", text(shown, R.id.PersonUserBankselectshow));
            assertEquals("6217000010002000300", text(shown, R.id.PersonUserBanknumshow));
            // The read-only layout has no submit button, so `findViewById` returns null.
            assertNull(shown.findViewById(R.id.BankUi_dosubmit));
        }
    }
}
