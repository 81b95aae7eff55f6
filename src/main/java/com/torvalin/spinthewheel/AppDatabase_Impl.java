/*
 * Builds and manages the SQLite schema behind AppDatabase. createOpenHelper wires a RoomOpenHelper
 * delegate that creates or drops the three tables and, on every open, records the connection,
 * turns foreign keys on and starts the invalidation tracker. createInvalidationTracker names the
 * same three tables so Room can tell observers when they change. clearAllTables empties them in
 * one transaction, and wheelDao hands out one lazily built WheelDao_Impl that all callers share.
 */
package com.torvalin.spinthewheel;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppDatabase, written in the shape room-compiler 2.6.1 generates. The
 * CREATE TABLE statements must match the entities' columns, and the identity hash must change with
 * them: RoomOpenHelper stores it in room_master_table on create and refuses to open a database
 * holding another hash.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Written once under the lock in wheelDao and read without it; volatile makes a fully built DAO
  // visible to threads that take the unlocked path.
  private volatile WheelDao _wheelDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The 1 is the schema version handed to RoomOpenHelper, which calls createAllTables on a fresh
    // file and onOpen on every open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // font_size is the only NOT NULL column besides id, so each wheel row needs a real value
        // for it; AUTOINCREMENT keeps SQLite from reusing the id of a deleted wheel.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wheels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `tags` TEXT, `font` TEXT, `colortheme` TEXT, `font_size` REAL NOT NULL, `bgm` TEXT, `time` TEXT, `sound` TEXT, `hide` TEXT)");
        // Each section belongs to one wheel through wheelId, and deleting that wheel deletes its
        // sections, but only while foreign keys are on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `wheel_sections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wheelId` INTEGER NOT NULL, `text` TEXT, `color` TEXT, `weight` INTEGER NOT NULL, FOREIGN KEY(`wheelId`) REFERENCES `wheels`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE TABLE IF NOT EXISTS `spin_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `wheelId` INTEGER NOT NULL, `dateTime` INTEGER, `result` TEXT, FOREIGN KEY(`wheelId`) REFERENCES `wheels`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // IF EXISTS lets the drop succeed on a file where a table was never created.
        db.execSQL("DROP TABLE IF EXISTS `wheels`");
        db.execSQL("DROP TABLE IF EXISTS `wheel_sections`");
        db.execSQL("DROP TABLE IF EXISTS `spin_history`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Keeps the open connection in the base class field for its later queries.
        mDatabase = db;
        // SQLite leaves foreign keys off on each new connection; without this the ON DELETE
        // CASCADE of wheel_sections and spin_history would not run.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(db);
      }
    }, "74f54eef5da8cfd4338692995bb6188b");
    // Name and context come from the DatabaseConfiguration, so the file opened is the one named in
    // Room's builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "wheels","wheel_sections","spin_history");
  }

  @Override
  public void clearAllTables() {
    // AppDatabaseInstance's builder does not allow main-thread queries, so this throws when called
    // on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign keys are checked at commit, so the order of the deletes does not matter.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `wheels`");
      _db.execSQL("DELETE FROM `wheel_sections`");
      _db.execSQL("DELETE FROM `spin_history`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws; without setTransactionSuccessful it rolls every delete
      // back.
      super.endTransaction();
      // The checkpoint writes the WAL back into the main file so the VACUUM below can shrink it;
      // the cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO to the converter classes it needs, which Room checks against the converters
    // the database has.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(WheelDao.class, WheelDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public WheelDao wheelDao() {
    // Unlocked fast path; the second null check under the lock keeps two threads that both saw
    // null from each building a DAO.
    if (_wheelDao != null) {
      return _wheelDao;
    } else {
      synchronized(this) {
        if(_wheelDao == null) {
          _wheelDao = new WheelDao_Impl(this);
        }
        return _wheelDao;
      }
    }
  }
}
