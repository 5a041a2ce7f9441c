/*
 * Drives the part-time tab and the search screens against the backend, comparing the titles each
 * list shows with the jobs in backend.Backend.state(). Helpers read rows while skipping header and
 * footer views. They tell from the footer's state children whether a page is loading, failed,
 * finished or empty. To simulate a slow answer they hold the backend's class lock; to make a page
 * fail they swap out the jobs value. After each tap the tests idle the main looper with idleUntil,
 * since answers arrive on other threads. Search history must survive a new SearchWorkActivity and
 * be emptied by the clear button.
 */
package com.elnolor.jianzhi;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.elnolor.jianzhi.TestSupport.idleUntil;
import static com.elnolor.jianzhi.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.MainActivity;
import com.elnolor.jianzhi.activity.PartTimeDetailActivity;
import com.elnolor.jianzhi.activity.SearchPartTimeJobActivity;
import com.elnolor.jianzhi.activity.SearchWorkActivity;
import com.elnolor.jianzhi.fragment.PartTimeFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The part-time tab's list and paging, the search screens and the search history. */
@RunWith(RobolectricTestRunner.class)
public class PartTimeSearchTest {

    /**
     * Runs before each test, so the backend is up before any activity sends its first request.
     */
    @Before
    public void setUp() { TestSupport.backend(); }

    /** The titles shown in a list's rows, sorted. */
    static List<String> titles(ListView l) {
        ListAdapter a = l.getAdapter();
        List<String> t = new ArrayList<>();
        // The wrapped adapter counts header and footer views too, so the loop starts after the
        // headers and stops before the footers; each row view is built fresh with a null
        // convertView.
        for (int i = l.getHeaderViewsCount(); i < a.getCount() - l.getFooterViewsCount(); i++)
            t.add(((TextView) a.getView(i, null, l).findViewById(R.id.item_home_jianzhi_title)).getText().toString());
        // Sorting makes the comparison independent of the order the server returns rows in.
        Collections.sort(t);
        return t;
    }

    /** The stand-in's job titles that match, sorted. */
    static List<String> jobs(Predicate<JSONObject> p) {
        List<String> t = new ArrayList<>();
        // Reads the backend's current jobs array, so expectations follow any change a test made
        // there; the sort matches the one in titles so the two lists compare with equals.
        for (Object o : backend.Backend.state().getJSONArray("jobs")) if (p.test((JSONObject) o)) t.add(((JSONObject) o).getString("title"));
        Collections.sort(t);
        return t;
    }

    static View footer(ListView l, int type) {
        // The footer is the adapter's last item; for a footer position HeaderViewListAdapter hands
        // back the footer view itself, so clicks and visibility checks act on the live footer.
        return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(type);
    }

    static void tapItem(AdapterView<?> v, int pos) {
        // Passes pos as both position and id, with a freshly built row view; the click reaches the
        // AdapterView's OnItemClickListener.
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
    }

    /** Taps MainActivity's part-time tab and waits for its first page. */
    static ListView partTimeList(MainActivity main) {
        // Idling after the tap lets the fragment transaction run, so the fragment's view exists
        // before it is searched; null is returned if no PartTimeFragment is attached.
        main.findViewById(R.id.mainUI_bottomLayout_layout02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PartTimeFragment) {
                ListView l = f.getView().findViewById(R.id.Layout_swipeListView_10);
                // Waits until the loading state hides, i.e. the first page has landed.
                idleUntil(() -> !loading(l));
                return l;
            }
        return null;
    }

    static boolean loading(ListView l) {
        // The type02 child being visible is read as a fetch in progress; the other type ids are
        // the footer states asserted in the tests.
        return footer(l, R.id.footer_main_Layout_type02).getVisibility() == View.VISIBLE;
    }

    /** The stand-in answers under its class lock: holding it for ms milliseconds is a slow network. */
    static void slowBackend(long ms) throws InterruptedException {
        // The latch makes the caller wait until the thread actually holds the lock, so a request
        // sent right after blocks for about ms; an interrupt just releases the lock early.
        CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (backend.Backend.class) {
                held.countDown();
                try { Thread.sleep(ms); } catch (InterruptedException e) { }
            }
        }).start();
        held.await();
    }

    /** Taps list's footer while the job list can't be had, waits for the error footer, then taps it again. */
    static void failAPageThenRetry(ListView list) {
        // put returns the previous value, restored in finally even if the wait fails; with a
        // string in place of the jobs array the page request fails and footer state type04
        // appears.
        Object jobs = backend.Backend.state().put("jobs", "x");
        try {
            footer(list, R.id.footer_main_Layout).performClick();
            idleUntil(() -> footer(list, R.id.footer_main_Layout_type04).getVisibility() == View.VISIBLE);
        } finally {
            backend.Backend.state().put("jobs", jobs);
        }
        // This tap comes after the jobs are back, so the same page is asked for again and must
        // load.
        footer(list, R.id.footer_main_Layout).performClick();
        idleUntil(() -> !loading(list));
    }

    @Test
    public void partTimeTabPagesTheCityJobsAndOpensDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = partTimeList(main);
        List<String> all = jobs(j -> true);
        // The job count must cover two full pages of 10 plus a partial third, so paging is tested
        // through a short last page.
        assertTrue(all.size() > 20 && all.size() < 30);
        assertEquals(10, titles(list).size());
        assertEquals(View.VISIBLE, footer(list, R.id.footer_main_Layout_type01).getVisibility());
        // With the lock held for 2 s, the footer tap must return in under 1 s, so the request
        // cannot be running on the main thread.
        slowBackend(2000);
        long start = System.currentTimeMillis();
        footer(list, R.id.footer_main_Layout).performClick();
        assertTrue(System.currentTimeMillis() - start < 1000); // the tab doesn't freeze while the answer is under way
        idleUntil(() -> !loading(list));
        assertEquals(20, titles(list).size());
        failAPageThenRetry(list); // a failed page is asked for again, not skipped
        // Sorted lists being equal means every job shows exactly once: no page skipped by the
        // failure, none loaded twice by the retry.
        assertEquals(all, titles(list));
        // type01, shown while more pages remain, hides and type03 shows once every job is listed.
        assertEquals(View.GONE, footer(list, R.id.footer_main_Layout_type01).getVisibility());
        assertEquals(View.VISIBLE, footer(list, R.id.footer_main_Layout_type03).getVisibility());

        // Position 0 is taken as the first job row; the detail Intent's jid must belong to exactly
        // the job with that title.
        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_home_jianzhi_title)).getText().toString();
        tapItem(list, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PartTimeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(List.of(first), jobs(j -> j.getString("jid").equals(detail.getStringExtra("jid"))));

        // The observer goes on the wrapped adapter, whose count leaves out header and footer, so
        // told holds the row count at the last change; -1 means it was never notified.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        int[] told = {-1};
        rows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() { told[0] = rows.getCount(); }
        });
        // onRefresh is called directly, as a pull would; after the reload the list must hold a
        // single page of 10 again.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PartTimeFragment) ((PartTimeFragment) f).onRefresh();
        idleUntil(() -> !loading(list));
        assertEquals(10, told[0]); // the list was told of the reloaded rows
    }

    @Test
    public void searchListAsksForAFailedPageAgain() {
        // An empty keywords extra still lists jobs: the first page holds 10 and the retried second
        // page brings it to 20.
        SearchPartTimeJobActivity s = Robolectric.buildActivity(SearchPartTimeJobActivity.class, new Intent().putExtra("keywords", "")).setup().get();
        ListView list = s.findViewById(R.id.Layout_swipeListView_10);
        idleUntil(() -> !loading(list));
        assertEquals(10, titles(list).size());
        failAPageThenRetry(list);
        assertEquals(20, titles(list).size());
    }

    @Test
    public void searchByCategoryAndKeyword() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainUI_search).performClick();
        SearchWorkActivity s = next(main, SearchWorkActivity.class);
        AdapterView<?> grid = s.findViewById(R.id.item_jobType_nameGridView);
        // The grid must show one cell per category in the backend state before it is read; cell 2
        // must carry catid "3" into the results Intent.
        int cats = backend.Backend.state().getJSONArray("cats").size();
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cats);
        assertEquals("家教", ((TextView) grid.getAdapter().getView(2, null, grid)).getText().toString());
        tapItem(grid, 2);
        SearchPartTimeJobActivity byCat = next(s, SearchPartTimeJobActivity.class);
        assertEquals("3", byCat.getIntent().getStringExtra("catid"));
        ListView catList = byCat.findViewById(R.id.Layout_swipeListView_10);
        idleUntil(() -> !loading(catList));
        assertEquals(jobs(j -> j.getString("cat").equals("3")), titles(catList));

        EditText key = s.findViewById(R.id.UISearch_work_keyword);
        // Whitespace-only input gives a toast and starts no activity, so a blank keyword is
        // rejected before any request.
        key.setText("  ");
        s.findViewById(R.id.UISearch_work_searchBg).performClick();
        assertEquals("请输入关键字查询", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        key.setText("沟通");
        s.findViewById(R.id.UISearch_work_searchBg).performClick();
        SearchPartTimeJobActivity byKey = next(s, SearchPartTimeJobActivity.class);
        ListView list = byKey.findViewById(R.id.Layout_swipeListView_10);
        idleUntil(() -> !loading(list));
        // A job matches on its title or its content; since no matched title contains the keyword,
        // the assertion proves the search looks into content as well.
        List<String> found = jobs(j -> j.getString("title").contains("沟通") || j.getString("content").contains("沟通"));
        assertTrue(found.size() > 1 && found.stream().noneMatch(t -> t.contains("沟通")));
        assertEquals(found, titles(list));
        EditText again = byKey.findViewById(R.id.UISearch_job_keyword);
        again.setText("家教");
        List<String> tutors = jobs(j -> j.getString("title").contains("家教") || j.getString("content").contains("家教"));
        // A second search from the results screen replaces the list; its tap must return within a
        // second while the backend is held.
        slowBackend(2000);
        long start = System.currentTimeMillis();
        byKey.findViewById(R.id.UISearch_job_searchBg).performClick();
        assertTrue(System.currentTimeMillis() - start < 1000); // the screen doesn't freeze while the answer is under way
        idleUntil(() -> !loading(list));
        assertEquals(tutors, titles(list));
        // A blank second search shows a toast and leaves the previous results in place.
        again.setText(" ");
        byKey.findViewById(R.id.UISearch_job_searchBg).performClick();
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
        assertEquals(tutors, titles(list));
        // A keyword with no match empties the list and shows footer state type05.
        again.setText("无此兼职");
        byKey.findViewById(R.id.UISearch_job_searchBg).performClick();
        idleUntil(() -> !loading(list));
        assertEquals(List.of(), titles(list));
        assertEquals(View.VISIBLE, footer(list, R.id.footer_main_Layout_type05).getVisibility());
    }

    @Test
    public void searchHistoryIsKeptAndCleared() {
        SearchWorkActivity s = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        AdapterView<?> grid = s.findViewById(R.id.item_jobType_nameGridView);
        // Waits for the categories so the activity's first load is done before searching.
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // Each search must be recorded in history; the result screens it starts are never built.
        for (String k : new String[] {"客服", "家教"}) {
            ((EditText) s.findViewById(R.id.UISearch_work_keyword)).setText(k);
            s.findViewById(R.id.UISearch_work_searchBg).performClick();
        }
        // Pause then resume imitates coming back from results; nothing is idled, so the grid still
        // reads 0 while history already lists both keywords.
        getInstrumentation().callActivityOnPause(s);
        getInstrumentation().callActivityOnResume(s); // back from the results
        assertEquals(2, ((ListView) s.findViewById(R.id.UISearch_work_searchHistory)).getAdapter().getCount());
        assertEquals(0, grid.getCount()); // the grid lets go of its cells until the reload answers
        s.finish();
        // A new instance must read the same two entries in the order they were searched, so
        // history is persisted rather than held by the activity.
        s = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        ListView history = s.findViewById(R.id.UISearch_work_searchHistory);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("客服", ((TextView) history.getAdapter().getView(0, null, history)).getText().toString());
        assertEquals("家教", ((TextView) history.getAdapter().getView(1, null, history)).getText().toString());
        // Clearing empties the shown list at once, and the next new instance as well.
        s.findViewById(R.id.UISearch_work_clear).performClick();
        assertEquals(0, history.getAdapter().getCount());
        s = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        assertEquals(0, ((ListView) s.findViewById(R.id.UISearch_work_searchHistory)).getAdapter().getCount());
    }
}
