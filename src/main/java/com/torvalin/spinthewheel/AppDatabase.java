/*
 * Room database with Wheel, WheelSection and SpinHistory tables at schema version 1, registering
 * DateConverter, reached through WheelDao.
 */
package com.torvalin.spinthewheel;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

@Database(
    entities = {Wheel.class, WheelSection.class, SpinHistory.class},
    version = 1
)
@TypeConverters(DateConverter.class)
public abstract class AppDatabase extends RoomDatabase {
    public abstract WheelDao wheelDao();
}
