package com.torvalin.spinthewheel;

import android.content.Context;

import androidx.room.Room;

/**
 * One AppDatabase for the whole process, built on first use from the application context.
 */
public class AppDatabaseInstance {
    private static AppDatabase instance;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "spin_wheel_database").build();
        }
        return instance;
    }
}
