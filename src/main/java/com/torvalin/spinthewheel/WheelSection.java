/*
 * Room entity for one slice of a stored wheel: its text, color string and integer weight, linked
 * to a parent Wheel row by wheelId.
 */
package com.torvalin.spinthewheel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * The cascading foreign key deletes a wheel's sections when that Wheel row is deleted.
 */
@Entity(tableName = "wheel_sections",
        foreignKeys = @ForeignKey(entity = Wheel.class,
                parentColumns = "id",
                childColumns = "wheelId",
                onDelete = ForeignKey.CASCADE))
public class WheelSection {
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "wheelId")
    public int wheelId;
    @ColumnInfo(name = "text")
    public String text;
    @ColumnInfo(name = "color")
    public String color;
    @ColumnInfo(name = "weight")
    public int weight;

    /**
     * Room uses the no-arg constructor; this one builds new rows, where id stays 0 so autoGenerate
     * assigns it on insert.
     */
    @Ignore
    public WheelSection(int wheelId, String text, String color, int weight) {
        this.wheelId = wheelId;
        this.text = text;
        this.color = color;
        this.weight = weight;
    }

    public WheelSection() {}
}
