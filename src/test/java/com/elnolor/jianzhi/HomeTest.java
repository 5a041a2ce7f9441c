/*
 * Robolectric tests of the home tab, the hot and newest lists, the daily-pay list and their filter
 * popups, checked against the test backend's job data. jobs() recomputes from Backend.state() what
 * a screen should list, so each assertion compares the UI's rows with the same filter applied
 * directly to the JSON. Paged lists are reached through their HeaderViewListAdapter wrapper, whose
 * last item is the paging footer; the visible footer layout tells loading, more, finished and
 * failed apart. Tests wait with idleUntil and settle for background loads before asserting, and
 * they briefly point a Urls field at a missing path to force a failed load.
 */
package com.elnolor.jianzhi;

import static com.elnolor.jianzhi.TestSupport.idleUntil;
import static com.elnolor.jianzhi.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.BannerWebViewActivity;
import com.elnolor.jianzhi.activity.HomeMainBgActivity;
import com.elnolor.jianzhi.activity.LogActivity;
import com.elnolor.jianzhi.activity.MainActivity;
import com.elnolor.jianzhi.activity.PartTimeDetailActivity;
import com.elnolor.jianzhi.adapter.HomeAdapter;
import com.elnolor.jianzhi.adapter.NearbyAdapter;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.fragment.HomeAlterFragment;
import com.elnolor.jianzhi.fragment.HomeFragment;
import com.elnolor.jianzhi.model.HomeBean;
import com.elnolor.jianzhi.model.NearByBean;
import com.elnolor.jianzhi.model.SaveCityMessage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns backend jobs in stored order that match city (empty means any) and every key/value
     * pair in f, compared as strings; for example, city "" with {over=0} gives every job whose
     * over is "0".
     */
    static List<JSONObject> jobs(String city, Map<String, String> f) {
        List<JSONObject> l = new ArrayList<>();
        for (Object o : backend.Backend.state().getJSONArray("jobs")) {
            JSONObject j = (JSONObject) o;
            // Only an empty city skips the city filter; a job with no city never matches a
            // non-empty one.
            boolean ok = city.isEmpty() || city.equals(j.getString("city"));
            // &= keeps any failed condition; getString of a missing key is null, which never
            // equals a value, so jobs without that key are dropped.
            for (Map.Entry<String, String> e : f.entrySet()) ok &= e.getValue().equals(j.getString(e.getKey()));
            if (ok) l.add(j);
        }
        return l;
    }

    static JSONObject job(String jid) {
        // get(0) throws if no job has this jid, which fails the test at once.
        return jobs("", Map.of("jid", jid)).get(0);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Object adapter(ListView l) {
        // The ListView wraps its adapter because it has header or footer views; unwrapping reaches
        // the screen's own adapter and its getData().
        return ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    static List<NearByBean> rows(View root) {
        return ((NearbyAdapter) adapter(root.findViewById(R.id.Layout_swipeListView_10))).getData();
    }

    static Set<String> jids(List<NearByBean> rows) {
        Set<String> s = new HashSet<>();
        for (NearByBean b : rows) s.add(b.getJid());
        return s;
    }

    static View footer(View root) {
        ListView l = root.findViewById(R.id.Layout_swipeListView_10);
        // Position count - 1 of the outer adapter is the footer added to the list, so its child
        // layouts show the paging state.
        return l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
    }

    /** Keeps the row count the list's adapter had at its last notifyDataSetChanged. */
    static int[] notified(View root) {
        NearbyAdapter ad = (NearbyAdapter) adapter(root.findViewById(R.id.Layout_swipeListView_10));
        // A one-element array lets the anonymous observer write the count back; -1 means no notify
        // has happened yet.
        int[] seen = {-1};
        ad.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // Comparing this with rows.size() later catches rows added to the data list
                // without a notify.
                seen[0] = ad.getCount();
            }
        });
        return seen;
    }

    static boolean shows(View footer, int id) {
        return footer.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static Intent started(Activity a, Class<?> c) {
        // Consumes the next started intent and checks its target class, returning it so the test
        // can read its extras or build that activity.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void homeTabListsJobsTurnsBannersOpensThemAndReloads() {
        TestSupport.backend();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = a.findViewById(R.id.Layout_swipeListView_10);
        HomeAdapter ad = (HomeAdapter) adapter(list);
        // The home list must show every job whose over is "0" in one load.
        int open = jobs("", Map.of("over", "0")).size();
        idleUntil(() -> ad.getCount() == open);
        settle();
        // Asserted again after settle, so a late second load cannot have added rows.
        assertEquals(open, ad.getCount());
        HomeBean first = ad.getData().get(0);
        JSONObject j = job(first.getJid());
        View row = ad.getView(0, null, list);
        assertEquals(j.getString("title"), text(row, R.id.item_home_jianzhi_title));
        assertEquals("￥" + j.getString("price"), text(row, R.id.item_home_momey));
        assertEquals("/" + j.getString("unit"), text(row, R.id.item_home_unit));
        String zone = "";
        // The row shows the zone's name, found by searching every city's areas for the job's zone
        // id; zone stays empty if none matches.
        for (Object c : backend.Backend.state().getJSONArray("cities"))
            for (Object z : ((JSONObject) c).getJSONArray("areas"))
                if (((JSONObject) z).getString("id").equals(j.getString("zone"))) zone = ((JSONObject) z).getString("name");
        assertEquals(zone, text(row, R.id.item_home_location));
        LinearLayout tags = row.findViewById(R.id.item_home_titleLayout);
        JSONArray want = j.getJSONArray("tags");
        assertEquals(want.size(), tags.getChildCount());
        // Each tag becomes one TextView child, in order, holding the tag's text.
        for (int i = 0; i < want.size(); i++) assertEquals(want.get(i), ((TextView) tags.getChildAt(i)).getText().toString());

        // The ViewPager is the first child of the banner view; the backend gives it three pages.
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) a.findViewById(R.id.frag_banner_homeUI_gallery)).getChildAt(0);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(0, pager.getCurrentItem());
        // After three simulated seconds the pager has turned exactly once, from item 0 to item 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        View page = null;
        // The shown page is the child whose left edge equals the pager width, that is, item 1 laid
        // out after item 0; if none matches, page stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getWidth()) page = pager.getChildAt(i);
        page.performClick();
        Object banner = backend.Backend.state().getJSONArray("banners").getJSONObject(1).get("id");
        // Clicking page 1 opens BannerWebViewActivity with a link ending in the path of banner 1's
        // id, matching the pager's current item.
        assertTrue(started(a, BannerWebViewActivity.class).getStringExtra("link").endsWith("/Wap/Ad/index/id/" + banner + ".html"));

        // List positions count header views, so getHeaderViewsCount() is the position of the first
        // job row.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals(first.getJid(), started(a, PartTimeDetailActivity.class).getStringExtra("jid"));

        HomeAlterFragment f = (HomeAlterFragment) a.getSupportFragmentManager().getFragments().get(0);
        f.onRefresh();
        // A finished refresh shows as a new HomeBean object in the first row, since the count
        // alone stays the same.
        idleUntil(() -> ad.getCount() == open && ad.getData().get(0) != first);
        settle();
        assertEquals(open, ad.getCount());

        // a reload that fails (the backend answers 404) leaves the next pull working
        String url = Urls.index;
        int toasts = ShadowToast.shownToastCount();
        try {
            Urls.index = url.replace("/index.php", "/none");
            f.onRefresh();
            idleUntil(() -> ShadowToast.shownToastCount() > toasts);
        } finally {
            // Restored in finally, so later steps and tests use the working index even if the wait
            // times out.
            Urls.index = url;
        }
        f.onRefresh();
        idleUntil(() -> ad.getCount() == open);
    }

    @Test
    public void homeFragmentListsJobsAndStartsItsBanners() {
        TestSupport.backend();
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment f = new HomeFragment();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        // This list is used without the header wrapper, so its adapter is cast to HomeAdapter
        // directly.
        HomeAdapter ad = (HomeAdapter) ((ListView) f.getView().findViewById(R.id.frag_homeUI_jobList)).getAdapter();
        int open = jobs("", Map.of("over", "0")).size();
        idleUntil(() -> ad.getCount() == open);
        ViewPager pager = (ViewPager) ((android.view.ViewGroup) f.getView().findViewById(R.id.frag_homeUI_gallery)).getChildAt(0);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
    }

    @Test
    public void hotAndNewestListInOrderAndPageByTheFooter() {
        TestSupport.backend();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // total counts every backend job, with no filter on over, and these lists page through all
        // of them.
        int total = jobs("", Map.of()).size();
        // Order 2 is the hot list and order 1 the newest list; each is opened from its own home
        // button.
        for (int order : new int[] {2, 1}) {
            a.findViewById(order == 2 ? R.id.frag_homeUI_moneyBtnLayout : R.id.frag_homeUI_newestBtnLayout).performClick();
            Intent i = started(a, HomeMainBgActivity.class);
            Activity h = Robolectric.buildActivity(HomeMainBgActivity.class, i).setup().get();
            View root = h.getWindow().getDecorView();
            assertEquals(order == 2 ? "热门" : "最新", text(root, R.id.partTimeUI_titleText));
            List<NearByBean> rows = rows(root);
            int[] seen = notified(root);
            View footer = footer(root);
            // Pages hold ten rows: after page n/10 the list must have min(n, total) rows, so a
            // total of 23 waits for 10, 20 and then 23 rows before stopping.
            for (int n = 10; ; n += 10) {
                int want = Math.min(n, total), page = n / 10;
                // On page 1 the category request's start may land after the list and leave the footer "loading".
                idleUntil(() -> rows.size() >= want && (page == 1 || !shows(footer, R.id.footer_main_Layout_type02)));
                if (want == total) break;
                // From page 2 on, a page that leaves more to load shows the type01 footer.
                if (page > 1) assertTrue(shows(footer, R.id.footer_main_Layout_type01));
                footer.findViewById(R.id.footer_main_Layout).performClick();
            }
            settle();
            // After the last page the footer shows type03, and the last notify saw every row.
            assertTrue(shows(footer, R.id.footer_main_Layout_type03));
            assertEquals(total, rows.size());
            assertEquals(total, seen[0]);
            // A jid set as large as total means no page added a duplicate.
            assertEquals(total, jids(rows).size());
            for (int k = 1; k < total; k++) {
                JSONObject p = job(rows.get(k - 1).getJid()), q = job(rows.get(k).getJid());
                // Hot rows need non-increasing views. Newest rows need non-increasing adddate,
                // compared as text, which orders correctly only while the dates share one
                // fixed-width format.
                assertTrue(order == 2 ? Integer.parseInt(rows.get(k - 1).getViews()) >= Integer.parseInt(rows.get(k).getViews())
                        : p.getString("adddate").compareTo(q.getString("adddate")) >= 0);
            }
        }
    }

    @Test
    public void dailyPayListsSettlementOneUnderTheTitlePassed() {
        TestSupport.backend();
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.frag_homeUI_logBtnLayout).performClick();
        Activity l = Robolectric.buildActivity(LogActivity.class, started(a, LogActivity.class)).setup().get();
        View root = l.getWindow().getDecorView();
        assertEquals("日结", text(root, R.id.partTimeUI_titleText));
        List<NearByBean> rows = rows(root);
        int[] seen = notified(root);
        Set<String> want = new HashSet<>();
        // The daily-pay list must end with exactly the jobs whose bal is "1".
        for (JSONObject j : jobs("", Map.of("bal", "1"))) want.add(j.getString("jid"));
        // The first page holds ten rows before any footer click.
        idleUntil(() -> rows.size() == 10);
        // page 2 fails (the backend answers 404): the footer offers a retry of that same page
        String url = Urls.partTimeList;
        try {
            Urls.partTimeList = url.replace("/index.php", "/none");
            footer(root).findViewById(R.id.footer_main_Layout).performClick();
            idleUntil(() -> shows(footer(root), R.id.footer_main_Layout_type04));
        } finally {
            Urls.partTimeList = url;
        }
        footer(root).findViewById(R.id.footer_main_Layout).performClick();
        // the page is fetched off the UI thread, which meanwhile shows the footer loading
        assertTrue(shows(footer(root), R.id.footer_main_Layout_type02));
        idleUntil(() -> shows(footer(root), R.id.footer_main_Layout_type03));
        // After the retry, every matching job has arrived, and the last notify saw all of them.
        assertEquals(want, jids(rows));
        assertEquals(want.size(), seen[0]);
    }

    /** Opens each filter header of the screen, checks the popup's entries and that the list shows only what matches the picks. */
    static void filter(View root, Map<String, String> f) {
        // The targets are the cat, zone and bal of city 1's first job; the zone entries come from
        // the first backend city's areas.
        JSONObject picked = jobs("1", Map.of()).get(0), city = backend.Backend.state().getJSONArray("cities").getJSONObject(0);
        JSONArray[] entries = {backend.Backend.state().getJSONArray("cats"), new JSONArray(), backend.Backend.state().getJSONArray("balances")};
        // The zone popup lists an entry with id 0 before the city's areas, so every area sits one
        // position later in the popup.
        entries[1].add(new JSONObject(Map.of("id", 0, "name", "不限")));
        entries[1].addAll(city.getJSONArray("areas"));
        // The four arrays run in parallel: index k gives the header, its caption, its popup list
        // and the job key, for cat, zone and bal in that order.
        int[] headers = {R.id.frag_partTime_classifyLayout, R.id.frag_partTime_locationLayout, R.id.frag_partTime_sortTypeLayout};
        int[] texts = {R.id.frag_partTime_classify, R.id.frag_partTime_location, R.id.frag_partTime_sortType};
        int[] lists = {R.id.listView_select, R.id.listView_areaType, R.id.listView_clearType};
        String[] keys = {"cat", "zone", "bal"};
        idleUntil(() -> !rows(root).isEmpty()); // the screen has loaded, as a user sees it before tapping a header
        settle();
        for (int k = 0; k < 3; k++) {
            root.findViewById(headers[k]).performClick();
            PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ListView pl = pw.getContentView().findViewById(lists[k]);
            assertEquals(View.VISIBLE, pl.getVisibility());
            int n = entries[k].size();
            idleUntil(() -> pl.getCount() >= n);
            settle();
            assertEquals(n, pl.getCount());
            // pos is the entry whose id equals the picked job's value; a missing id runs past the
            // end and throws, failing the test.
            int pos = 0;
            while (!entries[k].getJSONObject(pos).getString("id").equals(picked.getString(keys[k]))) pos++;
            pl.performItemClick(pl.getAdapter().getView(pos, null, pl), pos, pos);
            // A pick closes the popup and copies the entry's name into the header's caption.
            assertFalse(pw.isShowing());
            assertEquals(entries[k].getJSONObject(pos).getString("name"), text(root, texts[k]));
            // Picks accumulate in f, so after step k the list must match every pick so far within
            // city 1.
            f.put(keys[k], picked.getString(keys[k]));
            Set<String> want = new HashSet<>();
            for (JSONObject j : jobs("1", f)) want.add(j.getString("jid"));
            idleUntil(() -> jids(rows(root)).equals(want));
            settle();
            assertEquals(want.size(), rows(root).size());
        }
    }

    @Test
    public void filtersListTheStandInsEntriesAndShowThePick() {
        TestSupport.backend();
        // Putting city 1 on the singleton makes the screens' requests agree with jobs("1", ...) in
        // filter().
        SaveCityMessage.getInstance().setCityId("1");
        Intent hot = new Intent().putExtra("orders", 2).putExtra("title", "热门");
        ActivityController<HomeMainBgActivity> h = Robolectric.buildActivity(HomeMainBgActivity.class, hot).setup();
        filter(h.get().getWindow().getDecorView(), new HashMap<>());

        ActivityController<LogActivity> l = Robolectric.buildActivity(LogActivity.class, new Intent().putExtra("title", "日结")).setup();
        idleUntil(() -> !rows(l.get().getWindow().getDecorView()).isEmpty());
        settle(); // the filter lists of the first resume have landed
        // The filters are checked after a second resume; LogActivity's map starts with bal 1
        // because that screen lists only those jobs.
        l.pause().resume();
        filter(l.get().getWindow().getDecorView(), new HashMap<>(Map.of("bal", "1")));

        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Layout 02 of the bottom bar shows the second fragment, whose view holds the same filter
        // headers.
        a.findViewById(R.id.mainUI_bottomLayout_layout02).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        filter(a.getSupportFragmentManager().getFragments().get(1).getView(), new HashMap<>());
    }
}
