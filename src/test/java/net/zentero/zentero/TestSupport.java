package net.zentero.zentero;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import di.ServiceLocator;

import net.zentero.zentero.models.FlightFilterManager;

import standin.StandInServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: the stand-in server running, a database copied anew into this
 * test's app folder and no search session, as after a fresh install. Robolectric keeps static
 * fields from one test to the next, so the app's singletons are cleared here.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetApp() {
        try {
            StandInServer.start();
            Field instance = ServiceLocator.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FlightFilterManager.instance = null;
        ServiceLocator.getInstance();
    }

    /**
     * Runs the main looper until the condition holds; background tasks and HTTP calls run on real
     * threads, so this waits for them too (at most ten seconds).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
