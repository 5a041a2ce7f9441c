package com.elnolor.jianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import com.elnolor.jianzhi.activity.LoginActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in once and idles the main looper until an answer has landed. */
public final class TestSupport {
    private TestSupport() {}

    public static void backend() {
        backend.Backend.start();
    }

    /** Idles the main looper until the condition holds (answers arrive from loopj's threads); fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer within 10 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static final String DEMO_PHONE = "13800000000";
    public static final String DEMO_PASSWORD = "123456";

    /** The login that LoginActivity stored (preferences "preferences"). */
    public static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    /** Logs in through LoginActivity, as a user does, and waits until the login is stored. */
    public static void login(String phone, String password) {
        backend();
        prefs().edit().clear().commit();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.LoginUi_username)).setText(phone);
        ((EditText) a.findViewById(R.id.LoginUi_password)).setText(password);
        a.findViewById(R.id.LoginUi_dosubmit).performClick();
        idleUntil(() -> !prefs().getString("uid", "").isEmpty());
    }

    public static void loginDemo() {
        login(DEMO_PHONE, DEMO_PASSWORD);
    }

    public static void logout() {
        prefs().edit().clear().commit();
    }
}
