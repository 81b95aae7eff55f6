/*
 * WorkManager task that posts one reminder notification and records which one was shown. It picks
 * a random index into paired title and body string arrays and builds a notification whose tap
 * opens MainActivity in a fresh task. The notification is posted under a fixed id. Afterwards the
 * index is saved as a session value and logged in an analytics event together with the stored
 * language.
 */
package com.torvalin.spinthewheel;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.amplitude.api.Amplitude;
import com.configureit.core.MainActivity;
import com.configureit.screennavigation.CITCoreActivity;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowNotification extends Worker {


    @Override
    public Result doWork() {

        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // clears the app's existing task first so the tap opens a fresh MainActivity. The extra
        // marks the launch as coming from the notification.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("Notification","Clicked");


        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare mutability, so FLAG_IMMUTABLE is used
        // there; older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
             pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, notificationIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(
                    getApplicationContext(), 0, notificationIntent,
                     0);
        }

        Random r = new Random();
        // Gives an index from 0 to 18. Titles and bodies are paired by index and must each hold at
        // least 19 entries; for example, 4 picks the fifth title with the fifth body.
        int notificationNumber = r.nextInt(19);
        String bodies[] = getApplicationContext().getResources().getStringArray(R.array.notification_body);

        String titles[] = getApplicationContext().getResources().getStringArray(R.array.notification_title);

        // From Android 8 (O) the notification is posted to this channel, which must already exist
        // for it to appear.
        String id = "SpinWheel_Reminders_v2";
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
        {
            id = "Spell_Test";
        }

         NotificationCompat.Builder builder =
                new NotificationCompat.Builder(getApplicationContext(), id)
                        .setSmallIcon(R.drawable.save_icon)
                        .setContentTitle(titles[notificationNumber])
                        .setContentText(bodies[notificationNumber])
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O) {
            // Before O the sound is set per notification, here the app's raw button_click
            // resource; from O the channel decides the sound.
            builder.setSound(Uri.parse(
                    "android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.button_click
            ));
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

        // Uses the fixed id 9, so each run replaces the previous reminder instead of stacking.
        notificationManager.notify(9, builder.build());
        if(getApplicationContext()!=null) {
            // Stores the chosen index under "notification_number", then logs it with the stored
            // language. NotificationLanguage is the language with the index appended, so "en" and
            // 7 give "en7".
            CITCoreActivity.saveSessionValue(getApplicationContext(), "notification_number", String.valueOf(notificationNumber), false);
            JSONObject eventProperties = new JSONObject();
            try {
                eventProperties.put("Notification", String.valueOf(notificationNumber)).put("NotificationLanguage", CITCoreActivity.getSessionValue(getApplicationContext(), "language") + notificationNumber).put("Language", CITCoreActivity.getSessionValue(getApplicationContext(), "language"));

            } catch (JSONException e) {
                System.err.println("Invalid JSON");
                e.printStackTrace();
            }
            Amplitude.getInstance().logEvent("Notification", eventProperties);
        }
        Log.d("Notification","Triggered");
            // Reports success once the notification is posted, so WorkManager does not retry this
            // run.
            return Result.success();
    }

    public ShowNotification(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }
}
