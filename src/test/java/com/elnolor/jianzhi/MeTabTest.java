/*
 * Robolectric tests of the "me" tab in MainActivity and of the person screens it leads to: the
 * header and counters, the daily sign-in reward popup, exchanging points for money and the points
 * log, the invite list and its QR image, and red packets and category subscriptions. Values on
 * screen are checked against the backend.Backend user JSON, read through demo() or
 * backend.Backend.user. The tests change that state, for example the sign date, points and
 * subscriptions, so each test first sets what it depends on. List helpers such as rows, row, next,
 * told and failed come from TestSupport and WalletTest.
 */
package com.elnolor.jianzhi;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.elnolor.jianzhi.TestSupport.*;
import static com.elnolor.jianzhi.WalletTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.*;
import com.elnolor.jianzhi.animation.FlakeView;
import com.elnolor.jianzhi.core.common.Urls;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /**
     * Builds MainActivity and taps the fourth tab. It then drains the main looper so the person
     * fragment is showing when the controller is returned.
     */
    static ActivityController<MainActivity> meTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.mainUI_bottomLayout_layout04).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Returns the resource id the view's drawable was created from. Tests compare it with
     * R.drawable ids to tell which image is showing.
     */
    static int image(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void meTabShowsTheLoginAndRedPacketsOrZerosLoggedOut() {
        register(DEMO_PHONE); // a friend naming the demo user brings them a red packet
        loginDemo();
        ActivityController<MainActivity> c = meTab();
        MainActivity a = c.get();
        JSONObject u = demo();
        assertEquals(u.getString("realname"), text(a, R.id.frag_person_username));
        assertEquals(u.getString("dengji"), text(a, R.id.frag_persion_vipGrade));
        assertEquals("￥" + u.getString("money"), text(a, R.id.frag_person_money_show));
        assertEquals(u.getString("points"), text(a, R.id.frag_person_myIntegral));
        // The red packet count loads after the rest of the header, so the test waits until it is
        // visible.
        idleUntil(() -> a.findViewById(R.id.frag_person_mySubsidyCount).getVisibility() == View.VISIBLE);
        int n = 0;
        // Each packet adds 1 minus its used flag. With used values 0, 1 and 0 that gives 2, so the
        // label must read "2个红包".
        for (Object b : u.getJSONArray("butie")) n += 1 - ((JSONObject) b).getIntValue("used");
        assertEquals(n + "个红包", text(a, R.id.frag_person_mySubsidy_num));
        logout();
        // Pausing and resuming makes the tab read the login state again. After the logout every
        // counter must show its zero form.
        c.pause().resume();
        assertEquals("未登录", text(a, R.id.frag_person_username));
        assertEquals("0", text(a, R.id.frag_persion_vipGrade));
        assertEquals("￥0.0", text(a, R.id.frag_person_money_show));
        assertEquals("0", text(a, R.id.frag_person_myIntegral));
        // a visitor's tap on the header leads to the login, and the tab then shows the user
        a.findViewById(R.id.person_userinfo_show).performClick();
        PersonUserInfoActivity info = next(a, PersonUserInfoActivity.class);
        // A visitor's PersonUserInfoActivity finishes at once and hands on to LoginActivity.
        assertTrue(info.isFinishing());
        LoginActivity login = next(info, LoginActivity.class);
        ((EditText) login.findViewById(R.id.LoginUi_username)).setText(DEMO_PHONE);
        ((EditText) login.findViewById(R.id.LoginUi_password)).setText(DEMO_PASSWORD);
        login.findViewById(R.id.LoginUi_dosubmit).performClick();
        idleUntil(login::isFinishing);
        // After the login screen finishes, another pause and resume makes the tab show the
        // logged-in user again.
        c.pause().resume();
        assertEquals(u.getString("realname"), text(a, R.id.frag_person_username));
    }

    @Test
    public void signInShowsTheRewardIsKeptAndIsRefusedTwice() {
        backend();
        // Clearing lastsign makes the backend treat today as not yet signed. Without it a repeated
        // run would be refused at once.
        demo().put("lastsign", "");
        loginDemo();
        // ShadowMediaPlayer needs media info registered for a data source before a player can use
        // it. Here the shake sound gets a 60-second length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.elnolor.jianzhi/" + R.raw.shake),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-element array lets the lambda store the shadow of the player the app creates.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, s) -> player[0] = s);
        ActivityController<MainActivity> c = meTab();
        MainActivity a = c.get();
        ImageView sign = a.findViewById(R.id.frag_person_signIn_state);
        assertEquals(R.drawable.no_sign_in, image(sign));
        int[] at = new int[2];
        sign.getLocationInWindow(at); // a tap on the word laid over the image reaches it
        long now = SystemClock.uptimeMillis();
        for (int act : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, act, at[0] + sign.getWidth() / 2f, at[1] + sign.getHeight() / 2f, 0));
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View v = pop.getContentView();
        // The reward is the backend's signPoints setting. total is read after the sign-in, so it
        // already includes the reward.
        String got = backend.Backend.state().getString("signPoints"), total = demo().getString("points");
        assertEquals("恭喜您，签到成功，获得" + got + "积分", text(v, R.id.tv_tip));
        assertEquals(got, text(v, R.id.tv_money));
        View flakes = ((LinearLayout) v.findViewById(R.id.container)).getChildAt(0);
        assertTrue(flakes instanceof FlakeView && flakes.isAttachedToWindow());
        assertEquals(R.raw.shake, player[0].getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The tab's points counter shows the new total straight away, and the sign image switches
        // to the signed-in drawable.
        assertEquals(total, text(a, R.id.frag_person_myIntegral));
        assertEquals(R.drawable.signed_in_image, image(sign));
        v.findViewById(R.id.btn_ikow).performClick();
        assertFalse(pop.isShowing());

        c.pause().resume();
        assertEquals(R.drawable.signed_in_image, image(sign));
        assertEquals(total, text(a, R.id.frag_person_myIntegral));
        // A second tap on the same day is refused with a toast, and the stored points stay the
        // same.
        sign.performClick();
        idleUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(total, demo().getString("points"));
    }

    @Test
    public void signInRewardClosesAfterFiveSecondsEvenWhenTheTabIsClosed() {
        backend();
        demo().put("lastsign", "");
        loginDemo();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.elnolor.jianzhi/" + R.raw.shake),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<MainActivity> c = meTab();
        c.get().findViewById(R.id.frag_person_signIn_state).performClick();
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The activity is destroyed while the reward popup is still up. The popup must still close
        // on its own, and the test waits for that.
        c.pause().stop().destroy(); // the user leaves before the popup's five seconds are up
        idleUntil(() -> !pop.isShowing());
    }

    @Test
    public void pointsAreExchangedForMoneyAndLogged() {
        String phone = register("");
        // A fresh account is given 150 points. One 100-point exchange leaves 50.
        backend.Backend.user(phone).put("points", 150);
        login(phone, DEMO_PASSWORD);
        PersonPointsActivity p = Robolectric.buildActivity(PersonPointsActivity.class).setup().get();
        assertEquals("150", text(p, R.id.PersonUi_points));
        p.findViewById(R.id.PointsUi_dosubmit).performClick();
        PersonPointsExchangeActivity x = next(p, PersonPointsExchangeActivity.class);
        // Submitting with the spinner on its first entry is refused with a toast, and no next
        // screen starts.
        x.findViewById(R.id.PointsExchangeUi_dosubmit).performClick();
        assertEquals("请选择要兑换的积分", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(x).getNextStartedActivity());
        Spinner s = x.findViewById(R.id.ExchengPointsNum);
        // Exchange options load asynchronously. Item 0 is not a real choice, so the test waits for
        // at least one more item.
        idleUntil(() -> s.getCount() > 1);
        assertEquals("100积分兑换1.00元", s.getAdapter().getItem(1).toString());
        s.setSelection(1);
        x.findViewById(R.id.PointsExchangeUi_dosubmit).performClick();
        // peek leaves the started intent in the queue, so next() below can still take it.
        idleUntil(() -> shadowOf(x).peekNextStartedActivity() != null);
        JSONObject u = backend.Backend.user(phone);
        assertEquals(50, u.getIntValue("points"));
        // BigDecimal.equals also compares scale, so the stored money must be exactly 1.00. A value
        // of 1.0 would fail.
        assertEquals(new BigDecimal("1.00"), u.getBigDecimal("money"));
        PersonPointsLogActivity log = next(x, PersonPointsLogActivity.class);
        ListView l = log.findViewById(R.id.Layout_pointslogswipeListView_10);
        idleUntil(() -> rows(l) > 0);
        assertEquals("积分兑换现金1.00元", text(row(l, 0), R.id.pointslog_remark));
        assertEquals("积分余额：50", text(row(l, 0), R.id.pointslog_totalpoints));
    }

    @Test
    public void invitesListFriendsAndShowTheQrImage() throws Exception {
        // Registering with the demo phone as the argument gives a friend who shows up in the demo
        // user's invite list.
        String friend = register(DEMO_PHONE);
        loginDemo();
        PersonInviterActivity a = Robolectric.buildActivity(PersonInviterActivity.class).setup().get();
        assertEquals(prefs().getString("uid", ""), text(a, R.id.InviterUI_id));
        ListView l = a.findViewById(R.id.Layout_inviterswipeListView_10);
        int[] told = told(l);
        idleUntil(() -> rows(l) > 0);
        // The list masks the friend's number as the first three digits, four stars, and everything
        // from index 7 on. For example, 13800001234 becomes 138****1234.
        assertEquals(friend.substring(0, 3) + "****" + friend.substring(7), text(row(l, 0), R.id.item_inviter_realname));
        a.findViewById(R.id.PersonUi_qrcode).performClick();
        PersonInviterQrcodeActivity q = next(a, PersonInviterQrcodeActivity.class);
        // The invite screen is resumed by hand to model coming back from the QR screen.
        getInstrumentation().callActivityOnResume(a); // back from the QR code, a pull reloads
        Object first = l.getAdapter().getItem(0);
        a.onRefresh();
        // The wait needs a new item object at row 0, so a reload only counts once the adapter's
        // data has been replaced.
        idleUntil(() -> told[0] > 0 && l.getAdapter().getItem(0) != first);
        JSONObject f = backend.Backend.user(friend);
        Object inviter = f.remove("inviter"); // the backend fails the next request
        a.onRefresh();
        // Each refresh tries the request again: after the forced failure, a new pull with the
        // inviter restored loads the list again.
        idleUntil(() -> failed(a));
        f.put("inviter", inviter);
        a.onRefresh(); // a pull after the failure loads again
        idleUntil(() -> told[0] > 0);
        ImageView img = q.findViewById(R.id.PersonUI_inviter_qrcode);
        // The QR view first shows the loading banner. The test waits until another image has
        // replaced it.
        idleUntil(() -> img.getDrawable() != null && image(img) != R.drawable.banner_loading);
        String uid = prefs().getString("uid", ""), url = Urls.host + "/Uploads/qrcode/" + uid + ".png";
        // The QR image is read from ImageLoader's disk cache by its upload URL. This is the file
        // the app downloaded.
        BufferedImage png = ImageIO.read(ImageLoader.getInstance().getDiskCache().get(url));
        int w = png.getWidth(), h = png.getHeight();
        // The PNG's RGB pixels go through a luminance source and a hybrid binarizer into ZXing's
        // QR reader. The decoded text must be the user's invite page URL.
        BinaryBitmap qr = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, png.getRGB(0, 0, w, h, null, 0, w))));
        assertEquals(Urls.host + "/Wap/Invite/index/uid/" + uid + ".html", new QRCodeReader().decode(qr).getText());
    }

    @Test
    public void redPacketsAreListedAndSubscriptionIsSaved() {
        loginDemo();
        PersonSubsidyActivity r = Robolectric.buildActivity(PersonSubsidyActivity.class).setup().get();
        ListView l = r.findViewById(R.id.PersonSubsidy_list);
        idleUntil(() -> rows(l) > 0);
        // The list holds one row per red packet, and the first row begins with the first packet's
        // name.
        assertEquals(demo().getJSONArray("butie").size(), rows(l));
        assertTrue(((TextView) row(l, 0)).getText().toString().startsWith(demo().getJSONArray("butie").getJSONObject(0).getString("name")));

        LinearLayout cats = subscribe().findViewById(R.id.PersonSubscribe_list);
        boolean[] was = new boolean[cats.getChildCount()];
        for (int i = 0; i < was.length; i++) {
            CheckBox b = (CheckBox) cats.getChildAt(i);
            was[i] = b.isChecked();
            // Each box's tag holds its category id as a string. A box is checked exactly when that
            // id is in the user's subscribe array.
            assertEquals(was[i], demo().getJSONArray("subscribe").contains(Integer.valueOf((String) b.getTag())));
        }
        ((CheckBox) cats.getChildAt(0)).toggle();
        // The boxes were inflated with the subscribe activity as their context, which is how the
        // test reaches its submit button.
        PersonSubscribeActivity s = (PersonSubscribeActivity) cats.getContext();
        s.findViewById(R.id.PersonSubscribe_submit).performClick();
        idleUntil(s::isFinishing);
        cats = subscribe().findViewById(R.id.PersonSubscribe_list);
        // A freshly opened screen must show only the first box flipped, with every other box as it
        // was.
        for (int i = 0; i < was.length; i++) assertEquals(i == 0 ? !was[i] : was[i], ((CheckBox) cats.getChildAt(i)).isChecked());
    }

    /**
     * Builds a new subscribe screen on each call and waits for its boxes to load. It checks that
     * there is one box per backend category.
     */
    static PersonSubscribeActivity subscribe() {
        PersonSubscribeActivity s = Robolectric.buildActivity(PersonSubscribeActivity.class).setup().get();
        LinearLayout cats = s.findViewById(R.id.PersonSubscribe_list);
        idleUntil(() -> cats.getChildCount() > 0);
        assertEquals(backend.Backend.state().getJSONArray("cats").size(), cats.getChildCount());
        return s;
    }
}
