/*
 * Polls a condition from the test thread and idles the main looper between polls, so callbacks
 * that other threads post to the main thread get to run.
 */
package com.bralero.tracerscans;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

/** Runs the main looper while other threads (ApiTask, pods, workers) answer, until done holds. */
public final class MainLooper {
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            // Allows at most 500 rounds of 20 ms sleep, about 10 s plus idle time, before the test
            // fails.
            assertTrue("no answer in time", i < 500);
            Thread.sleep(20);
            // Idling after the sleep runs whatever was posted meanwhile, so done is checked again
            // with those callbacks applied.
            shadowOf(getMainLooper()).idle();
        }
    }
}
