/*
 * Tests for the nearby screen and its map. The first test places the emulated GPS fix on the first
 * open job and starts MainActivity until the position is stored in shared preferences. It then
 * opens NearbyActivity and checks distance order, a reload, a failed page-2 load with retry, and
 * the map's markers and popup. It uses HomeTest's helpers for rows, footer and started intents.
 * The second test covers the map's back-to-origin button before any location is known.
 */
package com.elnolor.jianzhi;

import static com.elnolor.jianzhi.HomeTest.jobs;
import static com.elnolor.jianzhi.HomeTest.started;
import static com.elnolor.jianzhi.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.MainActivity;
import com.elnolor.jianzhi.activity.NearbyActivity;
import com.elnolor.jianzhi.activity.NearbyMapActivity;
import com.elnolor.jianzhi.activity.PartTimeDetailActivity;
import com.elnolor.jianzhi.core.common.SharedPrefsUtil;
import com.elnolor.jianzhi.core.common.Urls;
import com.elnolor.jianzhi.model.NearByBean;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    @Test
    public void nearbyListsNearestFirstReloadsAndMapsTheJobs() {
        TestSupport.backend();
        // The job the device is placed on should come first in the list.
        List<JSONObject> open = jobs("", Map.of("over", "0"));
        JSONObject nearest = open.get(0);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(nearest.getDoubleValue("lat"));
        here.setLongitude(nearest.getDoubleValue("lng"));
        // Setting the last known GPS location on the shadowed LocationManager is how the app gets
        // a position without a real fix.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored longitude is the sign that MainActivity has saved the position the nearby
        // list is asked for.
        idleUntil(() -> !SharedPrefsUtil.getValue(a, "longitude", "").isEmpty());

        a.findViewById(R.id.frag_homeUI_nearBtnLayout).performClick();
        NearbyActivity n = Robolectric.buildActivity(NearbyActivity.class, started(a, NearbyActivity.class)).setup().get();
        View root = n.getWindow().getDecorView();
        // The rows list and the seen array are read again after later loads, so they are expected
        // to follow the adapter as it changes.
        List<NearByBean> rows = HomeTest.rows(root);
        int[] seen = HomeTest.notified(root);
        idleUntil(() -> rows.size() == 10);
        assertEquals(nearest.getString("jid"), rows.get(0).getJid());
        double last = 0;
        for (NearByBean b : rows) {
            String d = b.getDistance();
            // "km" is checked first because it also ends in "m". For example "1.2km" gives 1.2,
            // and "350m" gives 350 / 1000 = 0.35.
            double km = d.endsWith("km") ? Double.parseDouble(d.replace("km", "")) : Double.parseDouble(d.replace("m", "")) / 1000;
            // Distances must never decrease down the list.
            assertTrue(km >= last);
            last = km;
        }
        NearByBean first = rows.get(0);
        n.onRefresh();
        idleUntil(() -> rows.size() == 10);
        // The reload must replace the row objects while the nearest job stays first.
        assertNotSame(first, rows.get(0));
        assertEquals(nearest.getString("jid"), rows.get(0).getJid());

        // page 2 fails (the backend answers 404): the footer offers a retry of that same page
        String url = Urls.nearbyJobList;
        try {
            // The "/none" path makes the page-2 request fail. The static field is put back in
            // finally even if the wait times out.
            Urls.nearbyJobList = url.replace("/index.php", "/none");
            HomeTest.footer(root).findViewById(R.id.footer_main_Layout).performClick();
            idleUntil(() -> HomeTest.shows(HomeTest.footer(root), R.id.footer_main_Layout_type04));
        } finally {
            Urls.nearbyJobList = url;
        }
        HomeTest.footer(root).findViewById(R.id.footer_main_Layout).performClick();
        // The retry must fetch the same page 2. settle() and then an exact 20 show it was not
        // appended twice.
        idleUntil(() -> rows.size() >= 20);
        TestSupport.settle();
        assertEquals(20, rows.size());
        assertEquals(20, seen[0]);

        n.findViewById(R.id.nearbyUI_mapLocation).performClick();
        NearbyMapActivity m = Robolectric.buildActivity(NearbyMapActivity.class, started(n, NearbyMapActivity.class)).setup().get();
        ViewGroup map = m.findViewById(R.id.bmapView);
        // There is one map child per open job. The count is checked again after settle(), so extra
        // markers would show.
        idleUntil(() -> map.getChildCount() >= open.size());
        TestSupport.settle();
        assertEquals(open.size(), map.getChildCount());
        // A second location client feeding the activity's listener triggers a redraw, and the
        // marker count must stay the same.
        com.baidu.location.LocationClient fix = new com.baidu.location.LocationClient(m);
        fix.registerLocationListener(m.myListener);
        fix.start(); // a later fix redraws the markers
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(open.size(), map.getChildCount());
        // Tapping the first marker shows the nearest job's title, address and phone. A tap on the
        // popup must open that job's detail.
        map.getChildAt(0).performClick();
        TextView title = map.findViewById(R.id.map_popView_title);
        assertEquals(nearest.getString("title"), title.getText().toString());
        assertEquals(nearest.getString("address"), HomeTest.text(map, R.id.map_popView_address));
        assertEquals(nearest.getString("linktel"), HomeTest.text(map, R.id.map_popView_phone));
        ((View) title.getParent()).performClick();
        assertEquals(nearest.getString("jid"), started(m, PartTimeDetailActivity.class).getStringExtra("jid"));
    }

    @Test
    public void mapBackToOriginBeforeAnyLocationKeepsTheMapOpen() {
        TestSupport.backend();
        // Built without an intent or a stored position, the back-to-origin tap must not close the
        // map.
        NearbyMapActivity m = Robolectric.buildActivity(NearbyMapActivity.class).setup().get();
        m.findViewById(R.id.ui_map_backOrigin).performClick();
        assertFalse(m.isFinishing());
    }
}
