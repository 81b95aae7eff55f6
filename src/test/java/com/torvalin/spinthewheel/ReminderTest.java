/*
 * Checks two paths that run outside a visible screen: the daily reminder and the share-sheet
 * receivers. The first test runs the `ShowNotification` worker directly and reads the posted
 * notification. It then opens the app through the notification's own tap intent and checks the
 * Home screen and the `notification_click` session value. The second test reads the receivers the
 * package declares and fires each one as the system chooser would. Both tests wait on
 * `TestApp.events` for analytics that arrive asynchronously.
 */
package com.torvalin.spinthewheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import com.configureit.core.MainActivity;
import com.configureit.screennavigation.CITCoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.concurrent.Executors;

/** J32: the daily reminder and its tap; J33: the share-sheet receivers the chooser calls. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void reminderPostsAPairAndItsTapOpensHomeOnce() {
        // The English language is saved first so that the resource arrays read below are the ones
        // the worker used.
        Context app = RuntimeEnvironment.getApplication();
        CITCoreActivity.saveSessionValue(app, "language", "en", true);
        // `doWork()` runs the worker synchronously on the calling thread, so the result and the
        // notification both exist once it returns.
        ListenableWorker.Result result = TestWorkerBuilder.from(app, ShowNotification.class,
                Executors.newSingleThreadExecutor()).build().doWork();
        assertEquals(ListenableWorker.Result.success(), result);
        // Analytics run in the worker's process too, where Get started never ran.
        assertTrue(TestApp.waitFor(() -> TestApp.events.contains("Notification")));

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Notification id 9 is the one the worker posts under; `getNotification` returns null for
        // any other id.
        Notification notification = shadowOf(manager).getNotification(9);
        assertEquals("SpinWheel_Reminders_v2", notification.getChannelId());
        // The channel has to carry a sound, and only the channel can give one for a notification
        // on this channel id.
        assertNotNull(manager.getNotificationChannel("SpinWheel_Reminders_v2").getSound());
        // The worker stores which title/body pair it picked, so both arrays are read at the same
        // index. For example, a stored "3" means the fourth title and the fourth body must both
        // appear.
        int index = Integer.parseInt(CITCoreActivity.getSessionValue(app, "notification_number"));
        assertEquals(app.getResources().getStringArray(R.array.notification_title)[index],
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getResources().getStringArray(R.array.notification_body)[index],
                notification.extras.getString(Notification.EXTRA_TEXT));

        // The saved intent is the one the tap would fire, so starting it below plays the user's
        // path from the notification.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // `TestApp.start` goes through `MainActivity` and on to the activity it starts, as a
        // launch does.
        assertTrue(TestApp.start(tap).currentScreen() instanceof Home);
        // CITScreen saved "1" for the tap; Home logged it once and set it back.
        assertEquals("0", CITCoreActivity.getSessionValue(app, "notification_click"));
    }

    @Test
    public void eachDeclaredShareReceiverRunsWhenTheChooserCallsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The package's declared receivers are the list of what a share can call back.
        ActivityInfo[] receivers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers;
        // Names are sorted so the check does not depend on declaration order. The expected array
        // below is therefore written in sorted string order: the bare name first, then "2",
        // "Question", "Score", "Sticker".
        String[] names = Arrays.stream(receivers).map(r -> r.name).sorted().toArray(String[]::new);
        assertArrayEquals(new String[]{MyBroadcastReceiver.class.getName(), MyBroadcastReceiver2.class.getName(),
                MyBroadcastReceiverQuestion.class.getName(), MyBroadcastReceiverScore.class.getName(),
                MyBroadcastReceiverSticker.class.getName()}, names);
        for (String name : names) {
            // `FLAG_MUTABLE` is needed here because an immutable PendingIntent ignores the fill-in
            // intent given to `send`, and the extra below would never reach the receiver.
            PendingIntent chosen = PendingIntent.getBroadcast(app, 0,
                    new Intent().setComponent(new ComponentName(app, name)), PendingIntent.FLAG_MUTABLE);
            // The chooser adds `EXTRA_CHOSEN_COMPONENT` to the fill-in intent; any component name
            // serves to trigger each receiver.
            chosen.send(app, 0, new Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName("x", "y")));
        }
        // Broadcasts are delivered on the main looper, so it must run before the log can be read.
        TestApp.idle();
        assertTrue(ShadowLog.getLogsForTag("A").stream().anyMatch(l -> l.msg.equals("Question")));
        assertTrue(TestApp.waitFor(() -> TestApp.events.containsAll(Arrays.asList("Result - ShareSheet",
                "Result - ShareSheet 2", "Question - ShareSheet", "Score - ShareSheet", "Sticker - ShareSheet"))));
    }
}
