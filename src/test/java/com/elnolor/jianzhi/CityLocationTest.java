/*
 * Robolectric tests that pick a city through SetCityActivity's list and search box, hand the pick
 * back to MainActivity as an activity result, and check that it reaches the screen, the
 * preferences, the SaveCityMessage singleton and the job list. A second test makes the city list
 * unavailable and checks that a later pull refresh loads it. A third feeds a simulated GPS fix and
 * checks that it is stored and used to order the nearby list.
 */
package com.elnolor.jianzhi;

import static com.elnolor.jianzhi.PartTimeSearchTest.jobs;
import static com.elnolor.jianzhi.PartTimeSearchTest.partTimeList;
import static com.elnolor.jianzhi.PartTimeSearchTest.tapItem;
import static com.elnolor.jianzhi.PartTimeSearchTest.titles;
import static com.elnolor.jianzhi.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONObject;
import com.elnolor.jianzhi.activity.MainActivity;
import com.elnolor.jianzhi.activity.NearbyActivity;
import com.elnolor.jianzhi.activity.SetCityActivity;
import com.elnolor.jianzhi.core.common.SharedPrefsUtil;
import com.elnolor.jianzhi.model.SaveCityMessage;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The city chosen on SetCityActivity, and the device location MainActivity stores. */
@RunWith(RobolectricTestRunner.class)
public class CityLocationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() { TestSupport.backend(); }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenCityIsShownStoredSentAndRestored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainUI_location).performClick();
        // The intent is only peeked, so next() can still build SetCityActivity from it; the same
        // intent later addresses the results delivered back to main.
        Intent pick = shadowOf(main).peekNextStartedActivity();
        SetCityActivity city = next(main, SetCityActivity.class);
        ListView all = city.findViewById(R.id.Layout_swipeListView_10), found = city.findViewById(R.id.UIChange_searchCity_result);
        int cities = backend.Backend.state().getJSONArray("cities").size();
        // Waits until every backend city is listed, then finds the row whose text is 广州; gz stays
        // -1 if none matches, which the assert then catches.
        TestSupport.idleUntil(() -> all.getAdapter().getCount() == cities);
        int gz = -1;
        for (int i = 0; i < cities; i++) if (((TextView) all.getAdapter().getView(i, null, all)).getText().toString().equals("广州")) gz = i;
        assertTrue(gz >= 0);

        TextView search = city.findViewById(R.id.UIChange_search);
        search.setText("广");
        // A partial name finds nothing: the no-result view shows and the result list is hidden,
        // while the full name gives exactly one hit. Clearing the box brings the full list back.
        assertEquals(View.VISIBLE, city.findViewById(R.id.uiChange_city_noresult).getVisibility());
        assertEquals(View.GONE, found.getVisibility());
        search.setText("广州");
        assertEquals(View.GONE, city.findViewById(R.id.uiChange_city_noresult).getVisibility());
        assertEquals(1, found.getAdapter().getCount());
        assertEquals("广州", ((TextView) found.getAdapter().getView(0, null, found)).getText().toString());
        search.setText("");
        assertEquals(View.VISIBLE, all.getVisibility());

        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null); // backed out: nothing changes
        assertEquals("", text(main, R.id.mainUI_location));
        tapItem(all, gz);
        assertTrue(city.isFinishing());
        // Code 0 is the value of RESULT_CANCELED; main still shows the city because this result
        // carries an intent, while the earlier result with a null intent changed nothing.
        assertEquals(0, shadowOf(city).getResultCode());
        shadowOf(main).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("广州", text(main, R.id.mainUI_location));
        // The backend's id for 广州 is 3, and both the id and the name go into the preferences.
        assertEquals("3", SharedPrefsUtil.getValue(app, "cityId", ""));
        assertEquals("广州", SharedPrefsUtil.getValue(app, "cityName", ""));

        // The main list must equal exactly the backend jobs of city 3, so the chosen id reaches
        // the list request.
        assertEquals(jobs(j -> j.getString("city").equals("3")), titles(partTimeList(main)));

        SaveCityMessage.getInstance().setCityId(null); // a new process: the city is only in the preferences
        SaveCityMessage.getInstance().setCityName(null);
        ((android.app.Application) app).onCreate();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("广州", text(next, R.id.mainUI_location));
        assertEquals("3", SaveCityMessage.getInstance().getCityId());
    }

    @Test
    public void cityListLoadsOnAPullAfterAFailedLoad() {
        // put returns the previous value, which the finally block restores even if building the
        // activity throws; the failed load shows up as a toast.
        Object cities = backend.Backend.state().put("cities", "x"); // the city list can't be had
        SetCityActivity city;
        try {
            city = Robolectric.buildActivity(SetCityActivity.class).setup().get();
            TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            backend.Backend.state().put("cities", cities);
        }
        TextView search = city.findViewById(R.id.UIChange_search);
        search.setText("广州"); // typed while no city is known
        assertEquals(View.VISIBLE, city.findViewById(R.id.uiChange_city_noresult).getVisibility());
        search.setText("");
        // onRefresh must fetch the list again instead of keeping the empty state left by the
        // failed load.
        city.onRefresh();
        ListView all = city.findViewById(R.id.Layout_swipeListView_10);
        // The refreshed list must reach the backend's full city count.
        TestSupport.idleUntil(() -> all.getAdapter().getCount() == ((com.alibaba.fastjson.JSONArray) cities).size());
    }

    @Test
    public void locationIsStoredAndSentWithNearbyList() {
        JSONObject spot = null;
        for (Object o : backend.Backend.state().getJSONArray("jobs")) spot = (JSONObject) o; // the oldest job: last unless sorted by distance
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(spot.getDoubleValue("lat"));
        l.setLongitude(spot.getDoubleValue("lng"));
        // The shadowed LocationManager hands this fix to the listener main registers; main then
        // writes the coordinates into the preferences as strings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idleUntil(() -> !SharedPrefsUtil.getValue(app, "latitude", "").isEmpty());
        // Compared as strings, so main must store each coordinate in the same text form the
        // backend's JSON gives.
        assertEquals(spot.getString("lat"), SharedPrefsUtil.getValue(app, "latitude", ""));
        assertEquals(spot.getString("lng"), SharedPrefsUtil.getValue(app, "longitude", ""));

        main.findViewById(R.id.frag_homeUI_nearBtnLayout).performClick();
        NearbyActivity near = next(main, NearbyActivity.class);
        ListView list = near.findViewById(R.id.Layout_swipeListView_10);
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1); // the first page (beside the footer) has landed
        // At distance zero this job must sort first, so the stored location reached the nearby
        // request.
        assertEquals(spot.getString("title"),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_home_jianzhi_title)).getText().toString());
    }
}
