package simwatch;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test support: lets the phone's main thread and the app's background threads run until a condition holds. */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper in steps of [step] of its clock until [done] holds, for at most [limit] of it. */
    public static void until(BooleanSupplier done, Duration step, Duration limit) {
        for (long waited = 0; waited <= limit.toMillis(); waited += step.toMillis()) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("still waiting after " + limit);
    }

    public static void until(BooleanSupplier done) {
        until(done, Duration.ofMillis(100), Duration.ofSeconds(120));
    }
}
