/*
 * Polls a condition for at most 15 s. Before each check it runs the tasks queued on the main
 * looper, so callbacks posted there can change what the condition reads. Between checks it sleeps
 * 20 ms so background threads can progress. A timeout or an interrupt becomes an AssertionError
 * that fails the test.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds: for replies that come back from other threads. */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag before the test fails.
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }
}
