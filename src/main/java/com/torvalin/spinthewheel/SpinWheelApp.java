package com.torvalin.spinthewheel;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.configureit.citapp.CITScreen;

/**
 * Starts analytics in every process, creates the reminder channel ShowNotification posts on, and
 * gives WorkManager its configuration on demand (no startup provider has to run first).
 */
public class SpinWheelApp extends Application implements Configuration.Provider {
    @Override
    public void onCreate() {
        super.onCreate();
        CITScreen.initAmplitude(this);
        // Channels exist from Android 8 on; there the channel's sound replaces the per-notification
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("SpinWheel_Reminders_v2", "Reminders", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.button_click),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
