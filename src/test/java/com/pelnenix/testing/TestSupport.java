package com.pelnenix.testing;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the stand-in server, and waiting for work that ends on the main thread. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the stand-in server if it isn't running and puts it back to its seed data. */
    public static void startServer() {
        StandInServer.ensureStarted();
        StandInServer.reset();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
