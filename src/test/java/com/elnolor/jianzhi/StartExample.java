/*
 * Builds whatever activity the package's launch Intent names and waits until its job list holds a
 * row beyond header and footer. It then prints every visible, non-empty TextView in reading order
 * and renders the window to target/start.png. Native graphics mode makes drawing produce real
 * pixels rather than an empty bitmap.
 */
package com.elnolor.jianzhi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): opens the launcher activity against the backend stand-in, prints the screen's texts, writes target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        // Resolving the launcher from the manifest means the activity isn't named here; whatever
        // it is must contain the Layout_swipeListView_10 list.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity a = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ListView list = a.findViewById(R.id.Layout_swipeListView_10);
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        View root = a.getWindow().getDecorView();
        List<View> texts = new ArrayList<>();
        collect(root, texts);
        // Orders by top edge, then left edge, so texts print as read; a text on row y=40 prints
        // before one at y=120 whatever their x.
        texts.sort((x, y) -> {
            int[] p = new int[2], q = new int[2];
            x.getLocationOnScreen(p);
            y.getLocationOnScreen(q);
            return p[1] != q[1] ? p[1] - q[1] : p[0] - q[0];
        });
        for (View v : texts) System.out.println(((TextView) v).getText());
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        // The target directory must already exist, since FileOutputStream creates no directories;
        // PNG is lossless, so the quality value of 100 has no effect.
        try (FileOutputStream o = new FileOutputStream("target/start.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("screen written to target/start.png");
    }

    private static void collect(View v, List<View> out) {
        // An INVISIBLE or GONE view prunes its whole subtree, so hidden footer states are not
        // printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
