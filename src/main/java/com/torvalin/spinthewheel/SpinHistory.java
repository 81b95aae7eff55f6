/*
 * Room entity for one row of spin_history: a spin's result text and time. wheelId links the row to
 * a Wheel, so deleting that wheel cascades and removes its history.
 */
package com.torvalin.spinthewheel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "spin_history", foreignKeys = @ForeignKey(entity = Wheel.class,
        parentColumns = "id",
        childColumns = "wheelId",
        onDelete = ForeignKey.CASCADE))
public class SpinHistory {

    /**
     * A new object keeps id 0, which tells Room to assign the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "wheelId")
    public int wheelId;
    @ColumnInfo(name = "result")
    public String result; // The result of the spin
    @ColumnInfo(name = "dateTime")
    public Date dateTime; // The date and time of the spin
}
