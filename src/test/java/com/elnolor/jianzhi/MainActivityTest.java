/*
 * A Robolectric test checks that the app's launch intent resolves to MainActivity, and that each
 * bottom tab shows its own fragment and its own title state. The shown helper returns the single
 * visible fragment and fails if more than one is visible. The tap helper clicks a tab and then
 * drains the main looper, so the fragment change has been applied before the assertions read it.
 */
package com.elnolor.jianzhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import com.elnolor.jianzhi.activity.MainActivity;
import com.elnolor.jianzhi.fragment.HomeAlterFragment;
import com.elnolor.jianzhi.fragment.MessageFragment;
import com.elnolor.jianzhi.fragment.PartTimeFragment;
import com.elnolor.jianzhi.fragment.PersonFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Returns null when no fragment is visible. The assertEquals inside the loop fails as soon as
     * a second visible fragment turns up.
     */
    private static Fragment shown(MainActivity a) {
        Fragment visible = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) { assertEquals(null, visible); visible = f; }
        }
        return visible;
    }

    private static void tap(MainActivity a, int id) {
        a.findViewById(id).performClick();
        // Fragment transactions are committed asynchronously. Without this idle, shown() could
        // still see the previous tab.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherOpensHomeAndEachTabShowsItsFragment() throws Exception {
        TestSupport.backend();
        // Resolving the launch intent through the package manager checks that the manifest makes
        // MainActivity the launcher entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.elnolor.jianzhi");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        TextView title = a.findViewById(R.id.mainUI_titleText);
        assertEquals("001兼职", title.getText().toString());
        assertTrue(shown(a) instanceof HomeAlterFragment);

        tap(a, R.id.mainUI_bottomLayout_layout02);
        assertEquals("兼职", title.getText().toString());
        assertTrue(shown(a) instanceof PartTimeFragment);

        tap(a, R.id.mainUI_bottomLayout_layout03);
        assertEquals("消息", title.getText().toString());
        assertTrue(shown(a) instanceof MessageFragment);

        tap(a, R.id.mainUI_bottomLayout_layout04);
        // The fourth tab hides the whole title bar instead of changing its text.
        assertEquals(View.GONE, a.findViewById(R.id.mainUI_titleLayout).getVisibility());
        assertTrue(shown(a) instanceof PersonFragment);

        tap(a, R.id.mainUI_bottomLayout_layout01);
        // Coming back to the first tab must show the title bar again and restore the home title.
        assertEquals(View.VISIBLE, a.findViewById(R.id.mainUI_titleLayout).getVisibility());
        assertEquals("001兼职", title.getText().toString());
        assertTrue(shown(a) instanceof HomeAlterFragment);
    }
}
