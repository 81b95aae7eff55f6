package com.torvalin.spinthewheel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.configureit.citapp.CITScreen;
import com.configureit.core.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.Ads;

/** Starts the app as a user does: MainActivity, then the activity it hands on to. */
final class TestApp {
    private TestApp() { }

    static CITScreen start(Intent launch) {
        resetDatabase();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        CITScreen screen = Robolectric.buildActivity(CITScreen.class, next).setup().get();
        idle();
        return screen;
    }

    /** Statics outlive a test under Robolectric: each test gets a new, empty database. */
    static void resetDatabase() {
        try {
            Field field = AppDatabaseInstance.class.getDeclaredField("instance");
            field.setAccessible(true);
            AppDatabase old = (AppDatabase) field.get(null);
            if (old != null) {
                old.close();
            }
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Ads.requests.clear();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }
}
