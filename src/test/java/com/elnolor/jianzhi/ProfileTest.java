/*
 * Checks the profile screens. The user info page must show the stored user fields, and its rows
 * must open the right screens. The base-info form must preselect the saved city, area, school and
 * major spinners, which cascade from one another. It must also save edits, and keep the saved
 * places when submitted before its lists load. The complaints list must page, reload on resume and
 * recover after failed requests. Users come from loginDemo or register, and expected values are
 * read from backend.Backend.user. Each spinner loads through its own request, so tests wait with
 * idleUntil for the wanted selection instead of a fixed time.
 */
package com.elnolor.jianzhi;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.elnolor.jianzhi.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.*;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.datepicker.WheelView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    static Intent next() {
        // Takes the next Intent from the application-level queue of started activities, so it
        // works without the activity or fragment that started it.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String text(Object in, int id) {
        // Accepts an activity or a view as the search root; an id that isn't a TextView throws
        // ClassCastException.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static String picked(Activity a, int id) {
        Object o = ((Spinner) a.findViewById(id)).getSelectedItem();
        // A spinner with no items gives a null selection, reported as "" so equals checks don't
        // throw while lists are still loading.
        return o == null ? "" : o.toString();
    }

    @Test
    public void userInfoShowsStoredProfileAndLeadsOn() {
        loginDemo();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        m.findViewById(R.id.mainUI_bottomLayout_layout04).performClick();
        // Waits for the fourth tab's fragment view to be in place before clicking its row.
        idleUntil(() -> m.findViewById(R.id.person_userinfo_show) != null);
        m.findViewById(R.id.person_userinfo_show).performClick();
        Intent i = next();
        assertEquals(PersonUserInfoActivity.class.getName(), i.getComponent().getClassName());
        PersonUserInfoActivity a = Robolectric.buildActivity(PersonUserInfoActivity.class, i).setup().get();
        JSONObject u = backend.Backend.user(DEMO_PHONE);
        assertEquals(u.getString("realname"), text(a, R.id.UserInfo_name));
        assertEquals(DEMO_PHONE, text(a, R.id.UserInfo_tel));
        assertEquals(u.getString("dengji"), text(a, R.id.UserInfo_dengji));
        assertEquals(u.getString("xinyong"), text(a, R.id.UserInfo_xinyong));
        // rows and to are parallel arrays: the click on each row must start the activity at the
        // same index.
        int[] rows = { R.id.UserInfo_baseinfo, R.id.UserInfo_bank, R.id.UserInfo_complaint };
        Class<?>[] to = { PersonBaseInfoActivity.class, PersonBankActivity.class, PersonComplaintActivity.class };
        for (int k = 0; k < rows.length; k++) {
            a.findViewById(rows[k]).performClick();
            assertEquals(to[k].getName(), next().getComponent().getClassName());
        }
    }

    /** Waits until the area and major spinners (loaded by separate requests) show these. */
    static void shown(Activity a, String area, String major) {
        // Both must hold at once, since each spinner fills from its own answer and the answers may
        // land in either order.
        idleUntil(() -> picked(a, R.id.PersonUserArea).equals(area) && picked(a, R.id.PersonUserMajor).equals(major));
    }

    static PersonBaseInfoActivity baseInfo(String area, String major) {
        PersonBaseInfoActivity a = Robolectric.buildActivity(PersonBaseInfoActivity.class).setup().get();
        shown(a, area, major);
        return a;
    }

    @Test
    public void baseInfoPreselectsSavedProfileAndCascades() {
        loginDemo();
        PersonBaseInfoActivity a = baseInfo("海淀区", "计算机科学");
        JSONObject u = backend.Backend.user(DEMO_PHONE);
        assertEquals(u.getString("realname"), text(a, R.id.PersonUserRealname));
        assertEquals("2004-05-20", text(a, R.id.PersonUserBirthday));
        assertEquals("北京", picked(a, R.id.PersonUserCity));
        assertEquals("北京大学", picked(a, R.id.PersonUserSchool));
        // a saved birthday locks the picker
        a.findViewById(R.id.PersonUserBirthday).performClick();
        // null means no dialog was ever shown in this test, not merely one that was dismissed.
        assertEquals(null, ShadowDialog.getLatestDialog());

        ((Spinner) a.findViewById(R.id.PersonUserCity)).setSelection(1, false);
        // Picking the second city reloads area, school and major in cascade; the wait ends only
        // when both the new area and major are shown.
        shown(a, "杨浦区", "数学");
        assertEquals(3, ((Spinner) a.findViewById(R.id.PersonUserArea)).getCount());
        assertEquals("复旦大学", picked(a, R.id.PersonUserSchool));
        settle(); // the school listener's second request for the same majors lands first
        ((Spinner) a.findViewById(R.id.PersonUserSchool)).setSelection(1, false);
        // Waits for the major list of the newly picked school.
        idleUntil(() -> picked(a, R.id.PersonUserMajor).equals("土木工程"));
    }

    @Test
    public void baseInfoSavesWhatIsPickedAndShowsItOnReopening() {
        // Registers with no inviter, so the user starts with an empty realname, as checked after
        // the first submit.
        String phone = register("");

        PersonBaseInfoActivity a = baseInfo("海淀区", "计算机科学");
        // Submitting without a name stops with a toast and writes nothing to the user.
        a.findViewById(R.id.PersonUser_dosubmit).performClick();
        assertEquals("必须填写姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("", backend.Backend.user(phone).getString("realname"));

        ((EditText) a.findViewById(R.id.PersonUserRealname)).setText("赵六");
        a.findViewById(R.id.PersonUserBirthday).performClick();
        // The wheels are set by index: year 2003 - 1950 = 53, month index 1 and day index 27,
        // which the label below shows as 2003-02-28, so month and day are zero-based.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(2003 - 1950);
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(1);
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(27);
        d.findViewById(R.id.dialog_positive).performClick();
        assertEquals("2003-02-28", text(a, R.id.PersonUserBirthday));

        ((Spinner) a.findViewById(R.id.PersonUserCity)).setSelection(2, false);
        // Each pick waits for its dependent list to reload before the next is made, otherwise a
        // late answer could reset a later choice.
        shown(a, "天河区", "中文");
        ((Spinner) a.findViewById(R.id.PersonUserArea)).setSelection(1, false);
        ((Spinner) a.findViewById(R.id.PersonUserSchool)).setSelection(1, false);
        idleUntil(() -> picked(a, R.id.PersonUserMajor).equals("电子信息"));
        ((Spinner) a.findViewById(R.id.PersonUserMajor)).setSelection(1, false);
        ((Spinner) a.findViewById(R.id.PersonUserSex)).setSelection(1, false);
        a.findViewById(R.id.PersonUser_dosubmit).performClick();
        idleUntil(() -> "用户基本信息更新成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject u = backend.Backend.user(phone);
        // Area, zone, school and major are stored as ids and sex as a code, not as the names
        // shown; the expected string fixes these for the picks above.
        assertEquals("赵六|2003-02-28|3|302|3002|30022|2", String.join("|", u.getString("realname"), u.getString("birthday"),
                u.getString("area"), u.getString("zone"), u.getString("school"), u.getString("major"), u.getString("sex")));

        // Reopening must preselect the saved choices, shown by name.
        PersonBaseInfoActivity b = baseInfo("海珠区", "化学工程");
        assertEquals("赵六", text(b, R.id.PersonUserRealname));
        assertEquals("2003-02-28", text(b, R.id.PersonUserBirthday));
        assertEquals("广州|华南理工大学|女", String.join("|", picked(b, R.id.PersonUserCity), picked(b, R.id.PersonUserSchool), picked(b, R.id.PersonUserSex)));
    }

    @Test
    public void baseInfoSubmittedBeforeItsListsLoadKeepsTheSavedPlaces() {
        JSONObject u = backend.Backend.user(register(""));
        // Records the registered user's place ids before anything is edited.
        String places = String.join("|", u.getString("area"), u.getString("school"), u.getString("major"));
        PersonBaseInfoActivity a = Robolectric.buildActivity(PersonBaseInfoActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.PersonUserRealname)).setText("钱七");
        a.findViewById(R.id.PersonUser_dosubmit).performClick(); // the city, school and major lists are still loading
        idleUntil(() -> "用户基本信息更新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("钱七", u.getString("realname"));
        // Submitting before the spinners fill must not blank the saved area, school or major.
        assertEquals(places, String.join("|", u.getString("area"), u.getString("school"), u.getString("major")));
    }

    /** Runs r with the complaints request failing (the server answers 404), as without network. */
    static void complaintsFail(Runnable r) {
        // ComplaintGetUrl is a mutable static; swapping its path makes every complaints request
        // inside r fail, and finally restores it even when r throws, so later tests see the real
        // URL.
        String url = Urls.ComplaintGetUrl;
        Urls.ComplaintGetUrl = url.replace("/index.php", "/gone.php");
        try {
            r.run();
        } finally {
            Urls.ComplaintGetUrl = url;
        }
    }

    @Test
    public void complaintsReloadOnComingBackAndRecoverFromAFailure() {
        loginDemo();
        int all = backend.Backend.user(DEMO_PHONE).getJSONArray("complaints").size();
        PersonComplaintActivity a = Robolectric.buildActivity(PersonComplaintActivity.class).setup().get();
        ListView l = a.findViewById(R.id.Layout_complaintswipeListView_10);
        SwipeRefreshLayout s = a.findViewById(R.id.Layout_complaintswipeParentLayout_10);
        // 11 items are 10 rows plus the footer: one full first page.
        idleUntil(() -> l.getAdapter().getCount() == 11);
        getInstrumentation().callActivityOnPause(a);
        getInstrumentation().callActivityOnResume(a); // coming back reloads page 1
        idleUntil(() -> l.getAdapter().getCount() == 11);

        // type04 is the footer state shown for a failed page.
        View retry = a.findViewById(R.id.footer_Layout_type04);
        complaintsFail(() -> {
            // Under failure the footer tap asks for page 2 and the wait ends once the error state
            // shows.
            a.findViewById(R.id.footer_Layout).performClick();
            idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        });
        a.findViewById(R.id.footer_Layout).performClick(); // the tap retries page 2
        // all + 1 is every complaint plus the footer, so the retried page completes the list.
        idleUntil(() -> l.getAdapter().getCount() == all + 1);

        complaintsFail(() -> {
            // Turns the spinner on as a pull gesture would; a failed reload must turn it off and
            // show the error footer.
            s.setRefreshing(true);
            a.onRefresh();
            idleUntil(() -> retry.getVisibility() == View.VISIBLE && !s.isRefreshing());
        });
        a.onRefresh(); // and a later pull reloads
        idleUntil(() -> l.getAdapter().getCount() == 11);
    }

    @Test
    public void complaintsArePaged() {
        loginDemo();
        JSONArray all = backend.Backend.user(DEMO_PHONE).getJSONArray("complaints");
        assertTrue(all.size() > 10);
        PersonComplaintActivity a = Robolectric.buildActivity(PersonComplaintActivity.class).setup().get();
        ListView l = a.findViewById(R.id.Layout_complaintswipeListView_10);
        idleUntil(() -> l.getAdapter().getCount() == 11); // 10 rows and the footer
        // The footer sits at index 10, after the ten rows.
        View footer = l.getAdapter().getView(10, null, l);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_Layout_type01).getVisibility());
        View first = l.getAdapter().getView(0, null, l);
        assertEquals("到岗后没有安排午餐。", text(first, R.id.item_complaint_info));
        assertEquals("处理中", text(first, R.id.item_complaint_status));
        // Loading the rest puts footer state type03 on, marking that nothing is left.
        footer.performClick();
        idleUntil(() -> l.getAdapter().getCount() == all.size() + 1);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_Layout_type03).getVisibility());
    }
}
