/*
 * A Room data access interface over the wheels, wheel_sections and spin_history tables. The
 * LiveData queries are observable and run off the calling thread; the other methods run on the
 * calling thread. insertWheel returns the new row id, which can be given to sections as their
 * wheelId. Deleting a wheel removes only its row; its sections are removed through
 * deleteSectionsByWheelId.
 */
package com.torvalin.spinthewheel;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface WheelDao {
    @Insert
    long insertWheel(Wheel wheel);

    @Insert
    void insertWheelSections(List<WheelSection> sections);

    /**
     * Newest first, because ids are generated in increasing order.
     */
    @Query("SELECT * FROM wheels ORDER BY id DESC")
    LiveData<List<Wheel>> getAllWheels();

    /**
     * Returns null when no wheel has that id.
     */
    @Query("SELECT * FROM wheels WHERE id = :id")
    Wheel getWheelById(int id);

    @Update
    void updateWheel(Wheel wheel);

    @Query("DELETE FROM wheel_sections WHERE wheelId = :wheelId")
    void deleteSectionsByWheelId(int wheelId);

    /**
     * Returns 0 for a wheel with no spins.
     */
    @Query("SELECT COUNT(*) FROM spin_history WHERE wheelId = :wheelId")
    int getSpinCountByWheelId(int wheelId);

    @Query("SELECT * FROM wheel_sections WHERE wheelId = :wheelId")
    List<WheelSection> getSectionsByWheelId(int wheelId);

    @Update
    void updateWheelSection(WheelSection section);

    @Query("SELECT * FROM wheel_sections WHERE id = :sectionId")
    WheelSection getWheelSectionById(int sectionId);

    @Query("DELETE FROM wheels WHERE id = :wheelId")
    void deleteWheelById(int wheelId);

    @Query("SELECT * FROM spin_history WHERE wheelId = :wheelId ORDER BY dateTime DESC")
    LiveData<List<SpinHistory>> getSpinHistoryByWheelId(int wheelId);

    @Insert
    void insertSpinHistory(SpinHistory spinHistory);

    @Delete
    void deleteSpinHistory(SpinHistory spinHistory);
}
