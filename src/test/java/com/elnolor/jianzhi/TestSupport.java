package com.elnolor.jianzhi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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
}
