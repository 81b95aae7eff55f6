package com.torvalin.spinthewheel;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amplitude.api.Amplitude;
import com.configureit.citapp.CITScreen;
import com.configureit.core.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.Ads;

/** Starts the app as a user does: MainActivity, then the activity it hands on to. */
final class TestApp {
    /** The events Amplitude recorded in this test's process. */
    static final List<String> events = new CopyOnWriteArrayList<>();
    private static ActivityController<CITScreen> controller;

    private TestApp() { }

    /**
     * Each test is a new process (robolectric.properties names this application): Amplitude's
     * clients, statics, start empty, and a middleware notes each event the client records.
     */
    public static class NewProcess extends SpinWheelApp {
        @Override
        public void onCreate() {
            try {
                for (Class<?> type : new Class<?>[]{Amplitude.class, Class.forName("com.amplitude.api.DatabaseHelper")}) {
                    Field instances = type.getDeclaredField("instances");
                    instances.setAccessible(true);
                    ((Map<?, ?>) instances.get(null)).clear();
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            events.clear();
            Amplitude.getInstance().addEventMiddleware((payload, next) -> {
                events.add(payload.event.optString("event_type"));
                next.run(payload);
            });
            super.onCreate();
        }
    }

    static CITScreen start(Intent launch) {
        resetDatabase();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        controller = Robolectric.buildActivity(CITScreen.class, next).setup();
        idle();
        return controller.get();
    }

    /** The activity shown now: a language choice re-creates it. */
    static CITScreen shown() {
        return controller.get();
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
