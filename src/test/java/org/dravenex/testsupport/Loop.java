/*
 * Lets tests wait for asynchronous work. While the condition is false, until() moves the paused
 * main looper's clock on by 100 ms and sleeps 20 ms of real time so that other threads can
 * progress. It gives up after 20 seconds.
 */
package org.dravenex.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the paused main looper, with its clock, until a condition holds. */
public final class Loop {

    private Loop() {
    }

    public static void until(BooleanSupplier condition) {
        // The limit is wall-clock time, separate from the looper time that the loop advances.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The final idle runs tasks that are already due, even when the condition held on the
        // first check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
