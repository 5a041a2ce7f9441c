/*
 * Static helpers the tests share. backend starts the backend; idleUntil and settle pump the main
 * looper so callbacks posted from network threads run. login and register drive the real
 * LoginActivity and RegisterActivity, then wait until a uid appears in the "preferences" shared
 * preferences. Both clear those preferences first, so each call starts logged out. next builds the
 * activity an Intent started.
 */
package com.elnolor.jianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import com.elnolor.jianzhi.activity.LoginActivity;
import com.elnolor.jianzhi.activity.RegisterActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the tests share: the backend stand-in, idling until an answer has landed, logging in or registering as a user does, the next screen. */
public final class TestSupport {
    private TestSupport() {}

    public static void backend() {
        backend.Backend.start();
    }

    /** Idles the main looper until the condition holds (answers arrive from loopj's threads); fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        // The deadline is checked after idling and testing the condition, so it always gets at
        // least one try; the 20 ms sleep lets network threads deliver between passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer within 10 s");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Idles half a second, so that any answer still on its way lands (a page asked for twice, a list loaded twice). */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        // The condition is only the clock, so this always idles about 500 ms and never hits the 10
        // s limit.
        idleUntil(() -> System.currentTimeMillis() > end);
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
        // Clearing first means the uid wait below can only be met by this login, not one left from
        // an earlier test; commit writes before the activity starts.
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

    /** Registers a new user (password 123456) through RegisterActivity, naming inviter ("" for none); leaves it logged in. */
    public static String register(String inviter) {
        backend();
        logout();
        String p;
        // Draws "139" plus a number from 10000000 to 99999999 and redraws while that user exists,
        // e.g. nextInt giving 5 yields 13910000005.
        do p = "139" + (10000000 + new Random().nextInt(90000000)); while (backend.Backend.user(p) != null);
        final String phone = p;
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.LoginUi_username)).setText(phone);
        a.findViewById(R.id.LoginUi_code_btn).performClick();
        // The verification code is read back from the backend once it has recorded one for this
        // phone.
        idleUntil(() -> backend.Backend.lastCode(phone) != null);
        ((EditText) a.findViewById(R.id.LoginUi_code)).setText(backend.Backend.lastCode(phone));
        ((EditText) a.findViewById(R.id.LoginUi_password)).setText(DEMO_PASSWORD);
        ((EditText) a.findViewById(R.id.LoginUi_inviter)).setText(inviter);
        a.findViewById(R.id.RegUi_dosubmit).performClick();
        idleUntil(() -> !prefs().getString("uid", "").isEmpty());
        // Taken off the queue so a later read of started activities does not return it.
        shadowOf(a).getNextStartedActivity(); // the MainActivity it opens
        return phone;
    }

    /** Builds the screen that activity a started last, checking its class. */
    public static <T extends Activity> T next(Activity a, Class<T> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Fails naming the expected and actual classes; if nothing was started, i is null and a
        // NullPointerException is thrown instead.
        org.junit.Assert.assertEquals(c.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }
}
