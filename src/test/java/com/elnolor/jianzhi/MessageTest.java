/*
 * Robolectric tests for the messages tab of MainActivity and for the screens it opens:
 * notifications grouped by kind, the event list, customer-service conversations and the per-kind
 * message list. Each test signs a user in through TestSupport and builds activities with
 * Robolectric. It then polls with idleUntil until the asynchronous loads have landed, and compares
 * what the views show with the JSON held by backend.Backend. tab() and page() find views inside
 * the ViewPager, whose pages are activity decor views. Expected lists are copied out with rows()
 * and then reversed and sorted, so the backend's own arrays are never reordered. Urls fields are
 * static and shared by every test, so a test that points one at a failing path restores it in a
 * finally block.
 */
package com.elnolor.jianzhi;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static com.elnolor.jianzhi.ProfileTest.next;
import static com.elnolor.jianzhi.ProfileTest.text;
import static com.elnolor.jianzhi.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.*;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.fragment.MessageFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /** MainActivity's messages tab, logged in as the demo user; the tab's root view. */
    static View tab() {
        // The login has to happen before MainActivity is built, so the tab loads for the demo user
        // rather than a visitor.
        loginDemo();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click on this bottom-bar entry is what adds or shows the MessageFragment. The idle
        // call lets that work run before the fragment manager's list is searched.
        m.findViewById(R.id.mainUI_bottomLayout_layout03).performClick();
        idleUntil(() -> true);
        for (Fragment f : m.getSupportFragmentManager().getFragments())
            if (f instanceof MessageFragment) return f.getView();
        // Failing with a named error here is clearer than letting callers hit a
        // NullPointerException on a missing view.
        throw new AssertionError("no messages tab");
    }

    /** A view of one of the pager's pages (each page is an activity's decor view, which findViewById doesn't enter). */
    @SuppressWarnings("unchecked")
    static <T extends View> T page(View tab, int id) {
        // The pager only holds the pages that are attached, so the result is null until the wanted
        // page exists; callers poll on that inside idleUntil.
        ViewPager p = tab.findViewById(R.id.frag_message_viewPager);
        for (int k = 0; k < p.getChildCount(); k++)
            if (p.getChildAt(k).findViewById(id) != null) return (T) p.getChildAt(k).findViewById(id);
        return null;
    }

    /**
     * JSONArray is a List of Object. The double cast through List<?> views it as JSONObject rows
     * without checking any element; a non-object entry fails only when it is read. The copy keeps
     * later sort and reverse calls off the backend's array.
     */
    @SuppressWarnings("unchecked")
    static List<JSONObject> rows(JSONArray a) {
        return new ArrayList<>((List<JSONObject>) (List<?>) a);
    }

    @Test
    public void threePagesSwitchByTapAndSwipeWithTheirTitleMarked() {
        View t = tab();
        ViewPager p = t.findViewById(R.id.frag_message_viewPager);
        int blue = t.getResources().getColor(R.color.blue), black = t.getResources().getColor(R.color.black);
        int[] titles = { R.id.frag_message_informText, R.id.frag_message_movementText, R.id.frag_message_customerServiceText };
        int[] tabs = { R.id.frag_message_informLayout, R.id.frag_message_movementLayout, R.id.frag_message_customerServiceLayout };
        assertEquals(3, p.getAdapter().getCount());
        // Each pair is page index and how to reach it (1 = swipe, 0 = tap). The sequence jumps
        // both to neighbours and to non-adjacent pages, for example 2 to 0, and reaches every page
        // at least once.
        for (int[] s : new int[][] { { 1, 0 }, { 2, 1 }, { 0, 0 }, { 2, 0 }, { 1, 1 } }) { // page, swiped
            int k = s[0];
            if (s[1] == 1) p.setCurrentItem(k);
            else t.findViewById(tabs[k]).performClick();
            assertEquals(k, p.getCurrentItem());
            for (int j = 0; j < 3; j++) assertEquals(j == k ? blue : black, ((TextView) t.findViewById(titles[j])).getCurrentTextColor());
        }
    }

    @Test
    public void notificationsShowEachKindsNewestAndOpenItsMessages() {
        View t = tab();
        // The list's page may not be attached yet, so the wait checks for both the view and at
        // least one row.
        idleUntil(() -> page(t, R.id.notifition_list) != null && ((ListView) page(t, R.id.notifition_list)).getCount() > 0);
        ListView l = page(t, R.id.notifition_list); // one row per kind, with its newest and a mark when any is unread
        List<JSONObject> ms = rows(backend.Backend.user(DEMO_PHONE).getJSONArray("messages"));
        // List.sort is stable, so for equal addtime strings the reversed order survives. Stored A
        // then B with the same time becomes B, A, and B counts as newest.
        Collections.reverse(ms); // equal times: the later one is the newer
        // The addtime values are compared as strings, so this ordering matches time order only
        // while the format sorts lexicographically.
        ms.sort(Comparator.comparing((JSONObject m) -> m.getString("addtime")).reversed());
        JSONArray kinds = backend.Backend.state().getJSONArray("mestypes");
        // There is one row per entry of mestypes, in that array's order, so row k is matched to
        // kind k.
        assertEquals(kinds.size(), l.getCount());
        for (int k = 0; k < kinds.size(); k++) {
            String type = kinds.getJSONObject(k).getString("type");
            // The messages of this kind are newest first. of.get(0) throws if the data has a kind
            // with no messages.
            List<JSONObject> of = ms.stream().filter(m -> m.getString("type").equals(type)).collect(Collectors.toList());
            View v = l.getAdapter().getView(k, null, l);
            assertEquals(kinds.getJSONObject(k).getString("title"), text(v, R.id.item_message_notifition_title));
            assertEquals(of.get(0).getString("content"), text(v, R.id.item_message_notifition_context));
            // The unread mark is shown when any message of the kind has read == 0. Otherwise it is
            // INVISIBLE, not GONE, so the row keeps its layout.
            assertEquals(of.stream().anyMatch(m -> m.getIntValue("read") == 0) ? View.VISIBLE : View.INVISIBLE,
                    v.findViewById(R.id.item_message_notifition_warnImg).getVisibility());
        }
        // Row 1 is expected to open the list for mes_type "2". The activity is then built from the
        // captured intent, as the real start would do.
        l.performItemClick(l.getAdapter().getView(1, null, l), 1, 1);
        Intent i = next();
        assertEquals(PersonMessageActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("2", i.getStringExtra("mes_type"));
        PersonMessageActivity a = Robolectric.buildActivity(PersonMessageActivity.class, i).setup().get();
        ListView pl = a.findViewById(R.id.Layout_swipeListView_10);
        // Only the first page is expected, at most 10 messages of that kind, newest first.
        List<JSONObject> work = ms.stream().filter(m -> m.getString("type").equals("2")).limit(10).collect(Collectors.toList());
        // The adapter holds one item more than the messages shown, hence the + 1 in the count.
        idleUntil(() -> pl.getAdapter().getCount() == work.size() + 1);
        for (int k = 0; k < work.size(); k++) {
            assertEquals(work.get(k).getString("content"), text(pl.getAdapter().getView(k, null, pl), R.id.item_message_info));
            // After the list has loaded, every shown message must be recorded as read.
            assertEquals(1, work.get(k).getIntValue("read"));
        }
        // The kind's name appears on the first row.
        assertEquals("工作通知", text(pl.getAdapter().getView(0, null, pl), R.id.item_message_typename));
    }

    @Test
    public void eventsShowTheirStateOpenTheirPageAndReloadOnPull() {
        View t = tab();
        t.findViewById(R.id.frag_message_movementLayout).performClick();
        List<JSONObject> es = rows(backend.Backend.state().getJSONArray("events"));
        // Events are expected in descending "from" order. The stable sort keeps array order among
        // equal values.
        es.sort(Comparator.comparing((JSONObject e) -> e.getIntValue("from")).reversed());
        idleUntil(() -> page(t, R.id.Layout_swipeListView_10) != null && ((ListView) page(t, R.id.Layout_swipeListView_10)).getCount() == es.size() + 1);
        ListView l = page(t, R.id.Layout_swipeListView_10);
        int[] icons = { R.drawable.movement_status_01, R.drawable.movement_status_02, R.drawable.movement_status_03 };
        for (int k = 0; k < es.size(); k++) {
            JSONObject e = es.get(k);
            View v = l.getAdapter().getView(k, null, l);
            assertEquals(e.getString("title"), text(v, R.id.item_message_movement_title));
            // This picks the expected icon. "from" above zero gives 0; otherwise "to" below zero
            // gives 2; anything else gives 1. For example, from = 5 gives 0, from = -3 with to =
            // -1 gives 2, and from = -3 with to = 4 gives 1.
            int state = e.getIntValue("from") > 0 ? 0 : e.getIntValue("to") < 0 ? 2 : 1;
            assertEquals(icons[state], shadowOf(v.findViewById(R.id.item_message_movement_status).getBackground()).getCreatedFromResId());
        }
        // Tapping row 2 needs at least three events. It must start BannerWebViewActivity with the
        // detail link built from Urls.host and that event's id.
        l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
        Intent i = next();
        assertEquals(BannerWebViewActivity.class.getName(), i.getComponent().getClassName());
        String link = Urls.host + "/Wap/Events/detail/id/" + es.get(2).getString("id") + ".html";
        assertEquals(link, i.getStringExtra("link"));
        BannerWebViewActivity w = Robolectric.buildActivity(BannerWebViewActivity.class, i).setup().get();
        // The web view must have loaded exactly the link it was handed, not a rewritten URL.
        assertEquals(link, shadowOf((WebView) w.findViewById(R.id.ui_webViewBanner_webview)).getLastLoadedUrl());

        SwipeRefreshLayout s = page(t, R.id.Layout_swipeParentLayout_10);
        l.setSelection(0); // a pull starts at the top of the list
        // SwipeRefreshLayout only starts a pull when its child cannot scroll up. The test waits
        // until the selection has taken effect.
        idleUntil(() -> !s.canChildScrollUp());
        for (int n = 0; n < 2; n++) { // each pull reloads
            Object first = l.getAdapter().getItem(0);
            long now = SystemClock.uptimeMillis();
            // This is a synthetic drag: down at y = 20, moves in 60 px steps to 420, and up at
            // 420. All events share one timestamp, and the 400 px travel is meant to pass the
            // refresh trigger.
            s.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 20, 0));
            for (int y = 60; y <= 420; y += 60) s.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
            s.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 420, 0));
            assertTrue(s.isRefreshing());
            // the spinner's end animation calls the listener; legacy graphics never runs it, so call it as it would
            ((SwipeRefreshLayout.OnRefreshListener) s.getContext()).onRefresh();
            // A reload shows up as a new object at position 0 (reference inequality) with the same
            // count and the spinner stopped. The loop runs twice so that a second pull after a
            // finished one is also checked.
            idleUntil(() -> l.getCount() == es.size() + 1 && l.getAdapter().getItem(0) != first && !s.isRefreshing());
        }
    }

    @Test
    public void conversationsOpenedFromAJobAreListedAndReopen() {
        loginDemo();
        PartTimeDetailActivity d = Robolectric.buildActivity(PartTimeDetailActivity.class,
                new Intent().putExtra("jid", "3")).setup().get();
        // The job's title is the sign that the detail screen has loaded before the service entry
        // is tapped.
        idleUntil(() -> text(d, R.id.UIPartTimeJob_workTitle).equals("初中数学家教"));
        d.findViewById(R.id.UIPartTimeJob_serviceLayout).performClick();
        Intent chat = next();
        // Uri.encode makes the expected title match the percent-encoded form in the data string.
        assertEquals("rong://com.elnolor.jianzhi/conversation/private?targetId=9003&title=" + Uri.encode("用户咨询"), chat.getDataString());
        // Resolving through the package manager checks that the rong URI is routed to
        // ConversationListActivity.
        assertEquals(ConversationListActivity.class.getName(), d.getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        // tab() signs in the same demo user again, so the conversation opened from the job should
        // be listed there.
        View t = tab();
        t.findViewById(R.id.frag_message_customerServiceLayout).performClick();
        idleUntil(() -> page(t, R.id.conversation_list) != null);
        ListView l = page(t, R.id.conversation_list);
        // The standalone conversation screen's title bar must stay hidden when the list is
        // embedded in the tab.
        assertEquals(View.GONE, page(t, R.id.conversation_title).getVisibility());
        View v = l.getAdapter().getView(0, null, l);
        assertEquals("用户咨询", text(v, R.id.item_conversation_title));
        assertEquals("9003", text(v, R.id.item_conversation_target));
        l.performItemClick(v, 0, 0);
        Intent i = next();
        // Reopening goes through a VIEW intent that carries the same targetId as the conversation
        // first started.
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("9003", i.getData().getQueryParameter("targetId"));

        // Conversations are kept per user, so a freshly registered user must see an empty list.
        register(""); // another user sees none of them
        ListView other = Robolectric.buildActivity(ConversationListActivity.class).setup().get().findViewById(R.id.conversation_list);
        assertEquals(0, other.getCount());
    }

    @Test
    public void messagesPullAfterComingBackAndRecoverFromAFailedLoad() {
        loginDemo();
        PersonMessageActivity a = Robolectric.buildActivity(PersonMessageActivity.class,
                new Intent().putExtra("mes_type", "2").putExtra("mes_title", "工作通知")).setup().get();
        ListView l = a.findViewById(R.id.Layout_swipeListView_10);
        SwipeRefreshLayout s = a.findViewById(R.id.Layout_swipeParentLayout_10);
        idleUntil(() -> l.getAdapter().getCount() > 1);
        int n = l.getAdapter().getCount();
        // A pause and resume is how a return from a message screen looks to the activity.
        // onRefresh is then called directly instead of through a drag.
        getInstrumentation().callActivityOnPause(a);
        getInstrumentation().callActivityOnResume(a); // back on the list, a pull reloads
        Object first = l.getAdapter().getItem(0);
        a.onRefresh();
        // The reload must give back a full page of the same size, built from new objects.
        idleUntil(() -> l.getAdapter().getCount() == n && l.getAdapter().getItem(0) != first);

        String url = Urls.MessageShowLists;
        // Urls.MessageShowLists is a static field. Pointing it at a path the backend does not
        // answer makes the next load fail, and finally restores it even if the wait times out.
        Urls.MessageShowLists = url.replace("/index.php", "/gone.php"); // the next load fails, as without network
        try {
            // The spinner is set on by hand so the test can check that the failure turns it off
            // again.
            s.setRefreshing(true);
            a.onRefresh();
            // Footer type04 being visible is the failed-load state the footer shows.
            idleUntil(() -> a.findViewById(R.id.footer_Layout_type04).getVisibility() == View.VISIBLE && !s.isRefreshing());
        } finally {
            Urls.MessageShowLists = url;
        }
        a.findViewById(R.id.footer_Layout).performClick(); // the tap retries page 1
        // Returning to n rows shows the retry reloaded the whole first page.
        idleUntil(() -> l.getAdapter().getCount() == n);
    }

    @Test
    public void eventsOpenedAloneAreListedOnceAlsoAfterComingBack() {
        // Only the backend is set up and no one signs in; DiscoverActivity's event list is
        // expected to load anyway.
        backend();
        int n = backend.Backend.state().getJSONArray("events").size();
        ActivityController<DiscoverActivity> c = Robolectric.buildActivity(DiscoverActivity.class).setup();
        ListView l = c.get().findViewById(R.id.Layout_swipeListView_10);
        idleUntil(() -> l.getAdapter().getCount() > 1);
        // The count is checked after settle() rather than right after the wait, so rows appended
        // by a second load would still be caught.
        settle();
        assertEquals(n + 1, l.getAdapter().getCount());
        // Pausing and resuming the controller must not reload the events on top of the ones
        // already shown.
        c.pause().resume(); // back from an event's page
        idleUntil(() -> l.getAdapter().getCount() > 1);
        settle();
        assertEquals(n + 1, l.getAdapter().getCount());
    }

    @Test
    public void closingTheAppDestroysTheTabsPages() {
        loginDemo();
        // The controller is kept, unlike in tab(), so the activity can be driven to destroy.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.mainUI_bottomLayout_layout03).performClick();
        idleUntil(() -> true);
        View t = null;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) if (f instanceof MessageFragment) t = f.getView();
        // The events page's context is the activity hosting that page. It is captured before
        // MainActivity is torn down.
        Activity events = (Activity) page(t, R.id.Layout_swipeListView_10).getContext();
        c.pause().stop().destroy();
        // Destroying MainActivity must also destroy the page activities it hosts.
        assertTrue(events.isDestroyed());
    }
}
