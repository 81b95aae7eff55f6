/*
 * A Room entity for the "wheels" table, one row per wheel: its title, tags and display settings
 * stored as strings, plus a float font size. On insert, an id of 0 is treated as unset, and the
 * database assigns the next value.
 */
package com.torvalin.spinthewheel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "wheels")
public class Wheel {
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "tags")
    public String tags;

    @ColumnInfo(name = "time")
    public String time;

    @ColumnInfo(name = "sound")
    public String sound;

    @ColumnInfo(name = "font")
    public String font;

    @ColumnInfo(name = "font_size")
    public float fontSize;

    @ColumnInfo(name = "colortheme")
    public String colortheme;

    @ColumnInfo(name = "hide")
    public String hide;

    @ColumnInfo(name = "bgm")
    public String bgm;
}
