/*
 * Robolectric tests for PersonJobActivity, the signed-in user's applications split into four
 * status tabs, and the progress and attendance screens it opens. apps() and app() read the
 * expected data from backend.Backend.applications for the demo user at the moment they are called.
 * listed(), row(), texts() and button() read what the list currently shows. assertShows() combines
 * both sides: the highlighted tab, the first page of job ids and the buttons on the top row. Tests
 * that change data, such as cancelling, call these helpers again afterwards, so expectations
 * always follow the backend's current state. waitList() treats footer type02 becoming GONE as the
 * end of a load.
 */
package com.elnolor.jianzhi;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.elnolor.jianzhi.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.*;
import com.elnolor.jianzhi.model.PersonJobBean;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
    /**
     * Both arrays are indexed by status minus one, for statuses 1 to 4.
     */
    static final int[] TABS = { R.id.person_job_all, R.id.person_job_yly, R.id.person_job_ydg, R.id.person_job_yjs };
    static final int[] TAB_TEXTS = { R.id.person_job_allText, R.id.person_job_ylyText, R.id.person_job_ydgText, R.id.person_job_yjsText };

    /** The demo user's applications in that status, newest first, as the stand-in holds them now. */
    static List<String> apps(int status) {
        List<JSONObject> l = new ArrayList<>();
        // Applications are filtered on the integer "status" field, so string and number values
        // both compare.
        for (Object o : backend.Backend.applications(DEMO_PHONE)) if (((JSONObject) o).getIntValue("status") == status) l.add((JSONObject) o);
        Collections.reverse(l); // later additions first among equal dates, as the stand-in pages them
        // The sort is stable, so equal dates keep the reversed order. Stored X then Y on the same
        // adddate come out Y, X.
        l.sort(Comparator.comparing((JSONObject o) -> o.getString("adddate")).reversed());
        List<String> jids = new ArrayList<>();
        for (JSONObject o : l) jids.add(o.getString("jid"));
        return jids;
    }

    /**
     * The status goes in as a string extra, and the screen is only returned after its first load
     * has ended.
     */
    static PersonJobActivity open(String status) {
        PersonJobActivity a = Robolectric.buildActivity(PersonJobActivity.class,
                new Intent().putExtra("jobstatus", status)).setup().get();
        waitList(a);
        return a;
    }

    static void waitList(Activity a) {
        // The type02 footer hides when a load ends, so this wait needs the footer view to exist
        // from the start.
        idleUntil(() -> a.findViewById(R.id.footer_Layout_type02).getVisibility() == View.GONE);
    }

    static List<String> listed(Activity a) {
        ListView l = a.findViewById(R.id.Layout_swipeListView_10);
        // Idling first lets pending adapter updates reach the ListView before its items are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> jids = new ArrayList<>();
        // The last item is the footer and is skipped. Every earlier item must be a PersonJobBean
        // or the cast throws.
        for (int i = 0; i < l.getCount() - 1; i++) jids.add(((PersonJobBean) l.getItemAtPosition(i)).getJid());
        return jids;
    }

    /** The row showing that job (laid out), or null. */
    static View row(Activity a, String jid) {
        ListView l = a.findViewById(R.id.Layout_swipeListView_10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Only laid-out children are searched, so a job scrolled off screen gives null. Children
        // without a status name, such as the footer, are skipped. Child i maps to adapter position
        // getFirstVisiblePosition() + i.
        for (int i = 0; i < l.getChildCount(); i++)
            if (l.getChildAt(i).findViewById(R.id.item_job_statusname) != null
                    && jid.equals(((PersonJobBean) l.getItemAtPosition(l.getFirstVisiblePosition() + i)).getJid())) return l.getChildAt(i);
        return null;
    }

    /**
     * A TextView contributes its text. Any other child is treated as a ViewGroup and contributes
     * its first text, so a plain View throws ClassCastException and an empty group throws
     * IndexOutOfBoundsException.
     */
    static List<String> texts(ViewGroup g) {
        List<String> t = new ArrayList<>();
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            t.add(v instanceof TextView ? ((TextView) v).getText().toString() : texts((ViewGroup) v).get(0));
        }
        return t;
    }

    static View button(View row, String name) {
        ViewGroup g = row.findViewById(R.id.item_job_linearLayout);
        // A missing label gives index -1, and getChildAt returns null for it, so the caller's
        // click fails with a NullPointerException.
        return g.getChildAt(texts(g).indexOf(name));
    }

    static void assertShows(Activity a, int status) {
        int blue = a.getResources().getColor(R.color.blue);
        // Exactly the tab for the given status may be blue.
        for (int s = 1; s <= 4; s++) assertEquals(s == status, ((TextView) a.findViewById(TAB_TEXTS[s - 1])).getCurrentTextColor() == blue);
        List<String> want = apps(status);
        // Only one page, at most 10 ids, is expected after a fresh load.
        assertEquals(want.subList(0, Math.min(10, want.size())), listed(a));
        if (want.isEmpty()) return;
        // Expected buttons by status: 1 shows cancel and progress, 2 only progress, and 3 and 4
        // progress and attendance, as the literal labels.
        List<String> btns = status == 1 ? List.of("取消", "进度") : status == 2 ? List.of("进度") : List.of("进度", "考勤");
        // Only the top row is checked. row() must find it laid out, which holds for position 0.
        assertEquals(btns, texts(row(a, want.get(0)).findViewById(R.id.item_job_linearLayout)));
    }

    @Test
    public void meEntriesOpenTheirStatusTabsSwitchAndFooterPages() {
        loginDemo();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the "me" tab loads its fragment asynchronously, so the entries are awaited
        // before they are clicked.
        m.findViewById(R.id.mainUI_bottomLayout_layout04).performClick();
        int[] entries = { R.id.frag_person_applyedLayout, R.id.frag_person_hiredLayout, R.id.frag_person_dutiedLayout, R.id.frag_person_clearedLayout };
        idleUntil(() -> m.findViewById(entries[0]) != null);
        PersonJobActivity a = null;
        for (int s = 1; s <= 4; s++) {
            m.findViewById(entries[s - 1]).performClick();
            // Each entry must start PersonJobActivity. Building from that intent keeps whatever
            // status extra the entry set.
            Intent i = shadowOf(m).getNextStartedActivity();
            assertEquals(PersonJobActivity.class.getName(), i.getComponent().getClassName());
            a = Robolectric.buildActivity(PersonJobActivity.class, i).setup().get();
            waitList(a);
            assertShows(a, s);
        }
        // Status 4 has 11 applications, one more than a page, so the type01 footer offers another
        // page.
        assertEquals(11, apps(4).size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer_Layout_type01).getVisibility());
        ListView l = a.findViewById(R.id.Layout_swipeListView_10);
        l.setSelection(l.getCount() - 1); // scrolled down to the footer, as a user taps it
        // listed() is called here only for its idle, so the selection lays out the footer before
        // it is tapped.
        listed(a);
        a.findViewById(R.id.footer_Layout).performClick();
        waitList(a);
        // After page 2 all 11 ids are listed, and footer type03 marks that there is nothing more.
        assertEquals(apps(4), listed(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.footer_Layout_type03).getVisibility());

        // Switching tabs in place must reload the list for status 2.
        a.findViewById(TABS[1]).performClick();
        waitList(a);
        assertShows(a, 2);
    }

    @Test
    public void cancelAnAppliedJob() {
        loginDemo();
        String jid = null;
        // The loop keeps the last job that is open (over == 0) and has no application or a
        // cancelled one (status 0). If none qualifies, jid stays null and opening the detail
        // fails.
        for (Object o : backend.Backend.state().getJSONArray("jobs")) {
            JSONObject j = (JSONObject) o;
            JSONObject application = app(j.getString("jid"));
            if (j.getIntValue("over") == 0 && (application == null || application.getIntValue("status") == 0)) jid = j.getString("jid");
        }
        PartTimeDetailActivity d = JobDetailTest.open(jid).get();
        TextView applyBtn = d.findViewById(R.id.UIPartTimeJob_applyBg);
        assertEquals("立即报名", applyBtn.getText().toString());
        applyBtn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_apply_positiveButton).performClick();
        // The apply button's text changing is the only sign the confirmed application went
        // through.
        idleUntil(() -> applyBtn.getText().toString().equals("已报名"));

        PersonJobActivity a = open("1");
        // The new application is the newest, so assertShows finds it on the first row.
        assertShows(a, 1);
        View row = row(a, jid);
        button(row, "取消").performClick();
        // Cancelling needs confirmation in a second dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row is looked up again after the toast, because the list may have been rebuilt.
        assertEquals("已取消", ((TextView) row(a, jid).findViewById(R.id.item_job_statusname)).getText().toString());
        // The backend must record status 0 for the cancelled application.
        assertEquals(0, app(jid).getIntValue("status"));
        // The all-jobs tab must leave out the cancelled application.
        a.findViewById(TABS[0]).performClick();
        waitList(a);
        assertFalse(listed(a).contains(jid));
    }

    @Test
    public void progressListsTheStepsFirstAndLastMarked() {
        loginDemo();
        PersonJobActivity a = open("3");
        // The first status-3 id is also the top row, so row() finds it laid out.
        String jid = apps(3).get(0);
        button(row(a, jid), "进度").performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(jid, i.getStringExtra("jid"));
        PersonJobProgressActivity p = Robolectric.buildActivity(PersonJobProgressActivity.class, i).setup().get();
        JSONArray steps = app(jid).getJSONArray("progress");
        ListView l = p.findViewById(R.id.person_job_progress);
        // The wait counts laid-out children, so every step has to fit on screen.
        idleUntil(() -> l.getAdapter() != null && l.getChildCount() == steps.size());
        for (int k = 0; k < steps.size(); k++) {
            View r = l.getChildAt(k);
            assertEquals(steps.getJSONObject(k).getString("addtime"), ((TextView) r.findViewById(R.id.person_job_jindu_date)).getText().toString());
            assertEquals(steps.getJSONObject(k).getString("remark"), ((TextView) r.findViewById(R.id.person_job_jindu_remark)).getText().toString());
            // The first step gets the first icon, the last gets the last, and the rest the plain
            // one. With a single step k == 0 wins, so it shows the first icon.
            int icon = k == 0 ? R.drawable.job_jindu_first : k == steps.size() - 1 ? R.drawable.job_jindu_last : R.drawable.job_jindu;
            assertEquals(icon, shadowOf(r.findViewById(R.id.person_job_jindu_ico).getBackground()).getCreatedFromResId());
        }
        getInstrumentation().callActivityOnResume(a); // back from the progress, a pull reloads
        ListView jobs = a.findViewById(R.id.Layout_swipeListView_10);
        Object first = jobs.getItemAtPosition(0);
        a.onRefresh();
        // The reload is seen when position 0 holds a new PersonJobBean object.
        idleUntil(() -> jobs.getItemAtPosition(0) instanceof PersonJobBean && jobs.getItemAtPosition(0) != first);
    }

    @Test
    public void attendanceListsEachDayWithItsItems() {
        loginDemo();
        PersonJobActivity a = open("3");
        String jid = apps(3).get(0);
        button(row(a, jid), "考勤").performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonJobCheckonActivity.class.getName(), i.getComponent().getClassName());
        PersonJobCheckonActivity c = Robolectric.buildActivity(PersonJobCheckonActivity.class, i).setup().get();
        JSONArray days = app(jid).getJSONArray("kaoqin");
        ListView l = c.findViewById(R.id.person_job_checkon);
        // As with progress, all days must fit on screen, since only laid-out children are counted.
        idleUntil(() -> l.getAdapter() != null && l.getChildCount() == days.size());
        for (int k = 0; k < days.size(); k++) {
            View r = l.getChildAt(k);
            assertEquals(days.getJSONObject(k).getString("workdate"), ((TextView) r.findViewById(R.id.item_job_dates)).getText().toString());
            List<String> items = new ArrayList<>();
            // Each expected item is its name and value joined by one space, in the order of the
            // day's items.
            for (Object o : days.getJSONObject(k).getJSONArray("items")) items.add(((JSONObject) o).getString("name") + " " + ((JSONObject) o).getString("value"));
            assertEquals(items, texts(r.findViewById(R.id.job_items)));
        }
    }

    @Test
    public void visitorIsRefusedAndAStatusWithoutJobsSaysSo() {
        backend();
        // After logging out, the screen must refuse with a toast and list no jobs.
        logout();
        PersonJobActivity v = Robolectric.buildActivity(PersonJobActivity.class, new Intent().putExtra("jobstatus", "1")).setup().get();
        idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(), listed(v));

        // A freshly registered user has no applications, so status 2 lists nothing and shows
        // footer type05.
        register("");
        PersonJobActivity e = open("2");
        assertEquals(List.of(), listed(e));
        assertEquals(View.VISIBLE, e.findViewById(R.id.footer_Layout_type05).getVisibility());
    }

    static JSONObject app(String jid) {
        JSONObject a = null;
        // If several applications share the jid, the last one wins; null means none.
        for (Object o : backend.Backend.applications(DEMO_PHONE)) if (((JSONObject) o).getString("jid").equals(jid)) a = (JSONObject) o;
        return a;
    }
}
