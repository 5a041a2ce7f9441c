/*
 * Robolectric tests drive the job detail screen, PartTimeDetailActivity, which is opened with a
 * "jid" extra, and compare what it shows and does with the job, user and application records in
 * backend.Backend. The static helpers open a job and wait for it to load, read the text of a view
 * inside an activity, a dialog or a row, find a job's JSON by id, flatten a detail list into
 * "name:value;" pairs, and pick an open job that a user has not yet applied to. Each opening of a
 * job raises its view count by one. Because of this, tests read counts before they open the
 * screen.
 */
package com.elnolor.jianzhi;

import static com.elnolor.jianzhi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.LoginActivity;
import com.elnolor.jianzhi.activity.PartTimeDetailActivity;
import com.elnolor.jianzhi.activity.PersonBaseInfoActivity;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.RedPacketBean;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class JobDetailTest {

    /**
     * Builds the activity and runs it through setup. The jid is turned into a string with jid +
     * "", so callers may pass an int or a String. The method then waits until the title is
     * non-empty, so callers can read the other fields after the job has loaded and not while it is
     * still loading.
     */
    static ActivityController<PartTimeDetailActivity> open(Object jid) {
        backend();
        ActivityController<PartTimeDetailActivity> c = Robolectric.buildActivity(PartTimeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PartTimeDetailActivity.class).putExtra("jid", jid + "")).setup();
        idleUntil(() -> text(c.get(), R.id.UIPartTimeJob_workTitle).length() > 0);
        return c;
    }

    /**
     * Picks the root to search from. For an Activity or a Dialog it is the decor view of that
     * window, and any other argument is cast to View. Any other kind of object throws
     * ClassCastException. An id that is missing or is not a TextView fails here as well.
     */
    static String text(Object v, int id) {
        View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView()
                : v instanceof Dialog ? ((Dialog) v).getWindow().getDecorView() : (View) v;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Compares the string forms of the ids, so job(14) and job("14") find the same record. It
     * returns null when no job has that id.
     */
    static JSONObject job(Object jid) {
        backend();
        for (Object o : backend.Backend.state().getJSONArray("jobs"))
            if (((JSONObject) o).getString("jid").equals(jid + "")) return (JSONObject) o;
        return null;
    }

    /** The name: value rows of one of the detail's lists, as its rows show them. */
    static String rows(Activity a, int id) {
        // getView with a null convertView inflates a fresh row for each index, so this works even
        // when the ListView has not laid out its children. Two rows give, for example,
        // "联系人:A;电话:B;".
        ListView l = a.findViewById(id);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < l.getAdapter().getCount(); i++) {
            View r = l.getAdapter().getView(i, null, l);
            b.append(text(r, R.id.item_detail_name)).append(':').append(text(r, R.id.item_detail_val)).append(';');
        }
        return b.toString();
    }

    /** An open job that the user has no live application for, read now from the stand-in. */
    static String unapplied(String phone) {
        // Returns the first job whose over flag is 0 and for which the user has no application
        // with a status above 0. Applications with a status of 0 or lower do not count as applied.
        // Picking the job afresh on each run keeps repeated runs from landing on a job that is
        // already applied to.
        for (Object o : backend.Backend.state().getJSONArray("jobs")) {
            String jid = ((JSONObject) o).getString("jid");
            boolean applied = false;
            for (Object a : backend.Backend.applications(phone))
                applied |= ((JSONObject) a).getString("jid").equals(jid) && ((JSONObject) a).getIntValue("status") > 0;
            if (((JSONObject) o).getIntValue("over") == 0 && !applied) return jid;
        }
        // Fails the calling test with a clear message once the user has applied to every open job.
        throw new AssertionError("no job left to apply to");
    }

    @Test
    public void viewShowsTheJobAndCountsEachView() {
        logout();
        JSONObject j = job(14);
        // The count is read before the first open. That way the two openings below can be checked
        // as views + 1 and views + 2.
        int views = j.getIntValue("views");
        PartTimeDetailActivity a = open(14).get();
        assertEquals("校园活动传单", text(a, R.id.UIPartTimeJob_workTitle));
        assertEquals(j.getString("price"), text(a, R.id.UIPartTimeJob_salary));
        assertEquals(j.getString("unit"), text(a, R.id.UIPartTimeJob_unit));
        // Both dates must be two-digit month and day, for example "03月07日-03月09日".
        assertTrue(text(a, R.id.UIPartTimeJob_time).matches("\\d\\d月\\d\\d日-\\d\\d月\\d\\d日"));
        assertEquals(views + 1 + "", text(a, R.id.UIPartTimeJob_pageView));
        assertFalse(text(a, R.id.UIPartTimeJob_area).isEmpty());
        assertEquals(j.getString("content"), text(a, R.id.UIPartTimeJob_jzms));
        // The check uses contains because the post list holds other rows besides the address.
        assertTrue(rows(a, R.id.UIPartTimeJob_postMsg).contains("工作地点:" + j.getString("address") + ";"));
        // This is an exact match, so the contact list must hold just these two rows, in this
        // order.
        assertEquals("联系人:" + j.getString("linkman") + ";电话:" + j.getString("linktel") + ";", rows(a, R.id.UIPartTimeJob_linkType));
        assertTrue(rows(a, R.id.UIPartTimeJob_ygfMsg).startsWith("公司名称:"));
        assertTrue(rows(a, R.id.UIPartTimeJob_zpfMsg).startsWith("信誉评分:"));
        LinearLayout tags = a.findViewById(R.id.UIPartTimeJob_framesLayout);
        assertEquals(2, tags.getChildCount());
        assertEquals("日结", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("学生优先", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals("立即报名", text(a, R.id.UIPartTimeJob_applyBg));
        // A second opening of the same job counts as another view.
        assertEquals(views + 2 + "", text(open(14).get(), R.id.UIPartTimeJob_pageView));
        // an ended job can't be applied to
        PartTimeDetailActivity ended = open(8).get();
        // Job 8 is expected to be over. The button changes its text and is disabled, so a click
        // can start no application.
        assertEquals("工作已结束", text(ended, R.id.UIPartTimeJob_applyBg));
        assertFalse(ended.findViewById(R.id.UIPartTimeJob_applyBg).isEnabled());
    }

    @Test
    public void applyWithARedPacketStoresItAndStaysApplied() {
        loginDemo();
        // The job is chosen from current backend state, because earlier tests or runs may already
        // have applied the demo user to some jobs.
        String jid = unapplied(DEMO_PHONE);
        PartTimeDetailActivity a = open(jid).get();
        a.findViewById(R.id.UIPartTimeJob_applyBg).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(backend.Backend.user(DEMO_PHONE).getString("realname"), text(d, R.id.dialog_apply_realName));
        assertEquals(DEMO_PHONE, text(d, R.id.dialog_apply_linkType));
        // Tapping the red packet row fills the activity's "popupwindow" field. Reflection reads
        // that popup so the test can reach its list.
        d.findViewById(R.id.dialog_apply_redPackageLayout).performClick();
        ListView drop = ((PopupWindow) ReflectionHelpers.getField(a, "popupwindow")).getContentView().findViewById(R.id.listView_select);
        // last > 0 needs at least two entries, so index 0 is never the entry picked here.
        int last = drop.getAdapter().getCount() - 1;
        assertTrue("the demo user has an unused red packet", last > 0);
        drop.performItemClick(null, last, last);
        // The activity's aid field is read after the pick. It must end up as the application's
        // hbid and mark that packet as used.
        String aid = ReflectionHelpers.getField(a, "aid");
        assertEquals(((RedPacketBean) drop.getAdapter().getItem(last)).getName(), text(d, R.id.dialog_apply_redPackage));
        d.findViewById(R.id.dialog_apply_positiveButton).performClick();
        // The apply request finishes asynchronously, so the test waits for the button to switch to
        // the applied text.
        idleUntil(() -> "已报名".equals(text(a, R.id.UIPartTimeJob_applyBg)));
        assertFalse(a.findViewById(R.id.UIPartTimeJob_applyBg).isEnabled());
        // If no application matches, app stays null and the next assertion fails with a
        // NullPointerException. When several match, the last one wins.
        JSONObject app = null;
        for (Object o : backend.Backend.applications(DEMO_PHONE))
            if (((JSONObject) o).getString("jid").equals(jid)) app = (JSONObject) o;
        assertEquals(1, app.getIntValue("status"));
        assertEquals(aid, app.getString("hbid"));
        for (Object o : backend.Backend.user(DEMO_PHONE).getJSONArray("butie"))
            if (((JSONObject) o).getString("aid").equals(aid)) assertEquals(1, ((JSONObject) o).getIntValue("used"));
        // A fresh activity must also show the applied state. This proves the state comes from the
        // stored application and not just from the old screen instance.
        PartTimeDetailActivity again = open(jid).get();
        assertEquals("已报名", text(again, R.id.UIPartTimeJob_applyBg));
        assertFalse(again.findViewById(R.id.UIPartTimeJob_applyBg).isEnabled());
    }

    @Test
    public void applyNeedsALoginAndARealName() {
        logout();
        PartTimeDetailActivity v = open(1).get();
        v.findViewById(R.id.UIPartTimeJob_applyBg).performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        // A logged-out tap shows a toast and queues LoginActivity. No apply dialog opens.
        assertEquals(LoginActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());

        // A new account registered with an empty argument has no real name yet. The detail screen
        // therefore routes it to the base-info form first.
        String phone = register("");

        ActivityController<PartTimeDetailActivity> c = open(unapplied(phone));
        PartTimeDetailActivity a = c.get();
        a.findViewById(R.id.UIPartTimeJob_applyBg).performClick();
        assertEquals(PersonBaseInfoActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The detail screen is paused while the base-info form is in front, and it is resumed
        // afterwards. This follows the real activity lifecycle, so the detail screen can take in
        // the new name before the next tap.
        c.pause();
        PersonBaseInfoActivity b = Robolectric.buildActivity(PersonBaseInfoActivity.class).setup().get();
        // The major spinner is filled asynchronously. Submitting before it has a selection would
        // send an incomplete form.
        idleUntil(() -> ((Spinner) b.findViewById(R.id.PersonUserMajor)).getSelectedItem() != null);
        ((EditText) b.findViewById(R.id.PersonUserRealname)).setText("张新人");
        b.findViewById(R.id.PersonUser_dosubmit).performClick();
        // The save is confirmed both in the shared preferences and in the backend user record.
        idleUntil(() -> "张新人".equals(prefs().getString("realname", "")));
        assertEquals("张新人", backend.Backend.user(phone).getString("realname"));
        c.resume();
        a.findViewById(R.id.UIPartTimeJob_applyBg).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("张新人", text(d, R.id.dialog_apply_realName));
        // The new user has no red packets, so the packet row is hidden. The application is then
        // stored with hbid 0.
        assertEquals(View.GONE, d.findViewById(R.id.dialog_apply_redPackageLayout).getVisibility());
        d.findViewById(R.id.dialog_apply_positiveButton).performClick();
        idleUntil(() -> "已报名".equals(text(a, R.id.UIPartTimeJob_applyBg)));
        assertEquals(1, backend.Backend.applications(phone).size());
        assertEquals(0, backend.Backend.applications(phone).getJSONObject(0).getIntValue("hbid"));
    }

    @Test
    public void callDialsTheContactPhone() {
        PartTimeDetailActivity a = open(3).get();
        a.findViewById(R.id.UIPartTimeJob_phoneNumLayout).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The dialog shows the number with dashes, as 139-1000-0111. The tel: URI below carries
        // only the digits.
        assertEquals("139-1000-0111", text(d, R.id.dialog_callPhone_num));
        d.findViewById(R.id.dialog_callPhone_ok).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13910000111", call.getDataString());
        // Confirming places the call and also dismisses the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void shareHandsTitleTextAndLinkToTheChooser() {
        PartTimeDetailActivity a = open(5).get();
        a.findViewById(R.id.UIPartTimeJob_shareBg).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog sb = shadowOf(board);
        // The share board lists five targets in a fixed order. Index 3 is the fourth item, 微信.
        assertEquals(5, sb.getItems().length);
        assertEquals("新浪微博,QQ,QQ空间,微信,朋友圈", String.join(",", sb.getItems()));
        sb.clickOnItem(3);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent as its EXTRA_INTENT. The subject and text are
        // read from that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(job(5).getString("title"), send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the job content, a space, and then Urls.shareUrl + jid + ".html". For job 5
        // the link ends in "5.html".
        assertEquals(job(5).getString("content") + " " + Urls.shareUrl + "5.html", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatNeedsALoginThenOpensTheEmployersConversation() {
        logout();
        PartTimeDetailActivity v = open(20).get();
        v.findViewById(R.id.UIPartTimeJob_serviceLayout).performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(v).getNextStartedActivity().getComponent().getClassName());

        loginDemo();
        // Logging in must store an IM token. The chat tap below relies on it.
        assertFalse(prefs().getString("im_token", "").isEmpty());
        PartTimeDetailActivity a = open(20).get();
        a.findViewById(R.id.UIPartTimeJob_serviceLayout).performClick();
        // The connect call and the conversation start are posted to the main looper, so it is
        // drained before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("RongIM").isEmpty()); // connect took the stored token
        // The first conversation must be a private chat with the employer's id 9004. The started
        // VIEW intent also carries that id in its URI.
        Conversation c = RongIMClient.getInstance().getConversationList().get(0);
        assertEquals("9004", c.getTargetId());
        assertEquals(Conversation.ConversationType.PRIVATE, c.getConversationType());
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().contains("targetId=9004"));
    }
}
