package com.elnolor.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import java.util.function.Predicate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Issue 5: the part-time tab's list and paging, the search screens and the search history. */
@RunWith(RobolectricTestRunner.class)
public class PartTimeSearchTest {

    @Before
    public void setUp() { TestSupport.backend(); }

    /** The titles shown in a list's rows, sorted. */
    static List<String> titles(ListView l) {
        ListAdapter a = l.getAdapter();
        List<String> t = new ArrayList<>();
        for (int i = l.getHeaderViewsCount(); i < a.getCount() - l.getFooterViewsCount(); i++)
            t.add(((TextView) a.getView(i, null, l).findViewById(R.id.item_home_jianzhi_title)).getText().toString());
        Collections.sort(t);
        return t;
    }

    /** The stand-in's job titles that match, sorted. */
    static List<String> jobs(Predicate<JSONObject> p) {
        List<String> t = new ArrayList<>();
        for (Object o : backend.Backend.state().getJSONArray("jobs")) if (p.test((JSONObject) o)) t.add(((JSONObject) o).getString("title"));
        Collections.sort(t);
        return t;
    }

    static View footer(ListView l, int type) {
        return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).findViewById(type);
    }

    static void tapItem(AdapterView<?> v, int pos) {
        v.performItemClick(v.getAdapter().getView(pos, null, v), pos, pos);
    }

    /** Taps MainActivity's part-time tab and answers its list. */
    static ListView partTimeList(MainActivity main) {
        main.findViewById(R.id.mainUI_bottomLayout_layout02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof PartTimeFragment) return f.getView().findViewById(R.id.Layout_swipeListView_10);
        return null;
    }

    static <T extends Activity> T open(Activity from, Class<T> c) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }

    @Test
    public void partTimeTabPagesTheCityJobsAndOpensDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = partTimeList(main);
        List<String> all = jobs(j -> true);
        assertTrue(all.size() > 20 && all.size() < 30);
        assertEquals(10, titles(list).size());
        assertEquals(View.VISIBLE, footer(list, R.id.footer_main_Layout_type01).getVisibility());
        footer(list, R.id.footer_main_Layout).performClick();
        assertEquals(20, titles(list).size());
        footer(list, R.id.footer_main_Layout).performClick();
        assertEquals(all, titles(list));
        assertEquals(View.GONE, footer(list, R.id.footer_main_Layout_type01).getVisibility());
        assertEquals(View.VISIBLE, footer(list, R.id.footer_main_Layout_type03).getVisibility());

        String first = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_home_jianzhi_title)).getText().toString();
        tapItem(list, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PartTimeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(List.of(first), jobs(j -> j.getString("jid").equals(detail.getStringExtra("jid"))));
    }

    @Test
    public void searchByCategoryAndKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainUI_search).performClick();
        SearchWorkActivity s = open(main, SearchWorkActivity.class);
        AdapterView<?> grid = s.findViewById(R.id.item_jobType_nameGridView);
        int cats = backend.Backend.state().getJSONArray("cats").size();
        TestSupport.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == cats);
        assertEquals("家教", ((TextView) grid.getAdapter().getView(2, null, grid)).getText().toString());
        tapItem(grid, 2);
        SearchPartTimeJobActivity byCat = open(s, SearchPartTimeJobActivity.class);
        assertEquals("3", byCat.getIntent().getStringExtra("catid"));
        ListView list = byCat.findViewById(R.id.Layout_swipeListView_10);
        assertEquals(jobs(j -> j.getString("cat").equals("3")), titles(list));

        EditText key = s.findViewById(R.id.UISearch_work_keyword);
        key.setText("  ");
        s.findViewById(R.id.UISearch_work_searchBg).performClick();
        assertEquals("请输入关键字查询", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        key.setText("沟通");
        s.findViewById(R.id.UISearch_work_searchBg).performClick();
        SearchPartTimeJobActivity byKey = open(s, SearchPartTimeJobActivity.class);
        list = byKey.findViewById(R.id.Layout_swipeListView_10);
        List<String> found = jobs(j -> j.getString("title").contains("沟通") || j.getString("content").contains("沟通"));
        assertTrue(found.size() > 1 && found.stream().noneMatch(t -> t.contains("沟通")));
        assertEquals(found, titles(list));
        EditText again = byKey.findViewById(R.id.UISearch_job_keyword);
        again.setText("家教");
        byKey.findViewById(R.id.UISearch_job_searchBg).performClick();
        List<String> tutors = jobs(j -> j.getString("title").contains("家教") || j.getString("content").contains("家教"));
        assertEquals(tutors, titles(list));
        again.setText(" ");
        byKey.findViewById(R.id.UISearch_job_searchBg).performClick();
        assertEquals("请输入关键字!", ShadowToast.getTextOfLatestToast());
        assertEquals(tutors, titles(list));
        again.setText("无此兼职");
        byKey.findViewById(R.id.UISearch_job_searchBg).performClick();
        assertEquals(List.of(), titles(list));
        assertEquals(View.VISIBLE, footer(list, R.id.footer_main_Layout_type05).getVisibility());
    }

    @Test
    public void searchHistoryIsKeptAndCleared() {
        SearchWorkActivity s = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        for (String k : new String[] {"客服", "家教"}) {
            ((EditText) s.findViewById(R.id.UISearch_work_keyword)).setText(k);
            s.findViewById(R.id.UISearch_work_searchBg).performClick();
        }
        s.finish();
        s = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        ListView history = s.findViewById(R.id.UISearch_work_searchHistory);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("客服", ((TextView) history.getAdapter().getView(0, null, history)).getText().toString());
        assertEquals("家教", ((TextView) history.getAdapter().getView(1, null, history)).getText().toString());
        s.findViewById(R.id.UISearch_work_clear).performClick();
        assertEquals(0, history.getAdapter().getCount());
        s = Robolectric.buildActivity(SearchWorkActivity.class).setup().get();
        assertEquals(0, ((ListView) s.findViewById(R.id.UISearch_work_searchHistory)).getAdapter().getCount());
    }
}
