package com.solrifen.xinfameibo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: background work answers through it. */
public final class Loop {
    /**
     * At most 1000 rounds with a 10 ms sleep, so about 10 s plus idle time, then fails with "timed
     * out".
     */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Skips the sleep once the condition holds.
            if (!done.getAsBoolean()) {
                Thread.sleep(10);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
