/*
 * Maps three SQLite tables (wheels, wheel_sections and spin_history) to Wheel, WheelSection and
 * SpinHistory objects for the WheelDao interface, using Room's adapters, shared statements and
 * cursors. The constructor prepares the insert, update and delete adapters plus two reusable
 * delete-by-key statements, all tied to one database handle. Every write method runs in its own
 * transaction, so a failure rolls back everything that call did. Reads either run at once and
 * return plain objects, lists, counts or null, or return LiveData that re-runs its query whenever
 * the watched table changes.
 */
package com.torvalin.spinthewheel;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class WheelDao_Impl implements WheelDao {
  // Database handle shared by every adapter, statement and query below; each write method opens
  // and closes its transaction on it.
  private final RoomDatabase __db;

  // Inserts one wheels row per call and can hand back the new row id, which insertWheel returns.
  private final EntityInsertionAdapter<Wheel> __insertionAdapterOfWheel;

  private final EntityInsertionAdapter<WheelSection> __insertionAdapterOfWheelSection;

  private final EntityInsertionAdapter<SpinHistory> __insertionAdapterOfSpinHistory;

  // Deletes spin_history rows matched by id alone; the other SpinHistory fields are ignored.
  private final EntityDeletionOrUpdateAdapter<SpinHistory> __deletionAdapterOfSpinHistory;

  private final EntityDeletionOrUpdateAdapter<Wheel> __updateAdapterOfWheel;

  private final EntityDeletionOrUpdateAdapter<WheelSection> __updateAdapterOfWheelSection;

  // Compiled once and reused: each caller acquires it, binds, executes and releases it, so two
  // callers never share bound arguments at the same time.
  private final SharedSQLiteStatement __preparedStmtOfDeleteWheelById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSectionsByWheelId;

  // Only builds the adapter and statement objects; no SQL runs here, so construction does no
  // database work.
  public WheelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWheel = new EntityInsertionAdapter<Wheel>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a Wheel whose id is still 0 gets its key from
        // the database (when id is an integer primary key), and insertAndReturnId reports that
        // key. INSERT OR ABORT makes a constraint clash throw rather than replace an existing row.
        return "INSERT OR ABORT INTO `wheels` (`id`,`title`,`tags`,`font`,`colortheme`,`font_size`,`bgm`,`time`,`sound`,`hide`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wheel value) {
        // Parameter order must match the column list above: 1 is id, 2 to 5 are the text fields, 6
        // is font_size as a double, and 7 to 10 are the remaining text fields.
        stmt.bindLong(1, value.id);
        // Every nullable String field gets bindNull when it is null, so the column stores SQL NULL
        // rather than an empty string; the reads map NULL back to null.
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.tags == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tags);
        }
        if (value.font == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.font);
        }
        if (value.colortheme == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.colortheme);
        }
        stmt.bindDouble(6, value.fontSize);
        if (value.bgm == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.bgm);
        }
        if (value.time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.time);
        }
        if (value.sound == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sound);
        }
        if (value.hide == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.hide);
        }
      }
    };
    this.__insertionAdapterOfWheelSection = new EntityInsertionAdapter<WheelSection>(__db) {
      @Override
      public String createQuery() {
        // Same nullif rule as wheels: a section with id 0 is inserted with a database-chosen key;
        // wheelId and weight are bound as plain integers and are never NULL.
        return "INSERT OR ABORT INTO `wheel_sections` (`id`,`wheelId`,`text`,`color`,`weight`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WheelSection value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.wheelId);
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        if (value.color == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.color);
        }
        stmt.bindLong(5, value.weight);
      }
    };
    this.__insertionAdapterOfSpinHistory = new EntityInsertionAdapter<SpinHistory>(__db) {
      @Override
      public String createQuery() {
        // A history entry with id 0 likewise gets a new key; dateTime is stored as a long produced
        // by DateConverter.
        return "INSERT OR ABORT INTO `spin_history` (`id`,`wheelId`,`dateTime`,`result`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpinHistory value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.wheelId);
        final Long _tmp;
        // DateConverter turns the date into epoch-style milliseconds or null; a null result is
        // bound as NULL instead of calling bindLong on a missing value.
        _tmp = com.torvalin.spinthewheel.DateConverter.dateToTimestamp(value.dateTime);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.result == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.result);
        }
      }
    };
    this.__deletionAdapterOfSpinHistory = new EntityDeletionOrUpdateAdapter<SpinHistory>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `spin_history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SpinHistory value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfWheel = new EntityDeletionOrUpdateAdapter<Wheel>(__db) {
      @Override
      public String createQuery() {
        // id appears twice: once in SET and once in WHERE. Both take the same value, so the row is
        // found by its current id and that id stays unchanged. If no row has that id, nothing is
        // updated and no error is raised.
        return "UPDATE OR ABORT `wheels` SET `id` = ?,`title` = ?,`tags` = ?,`font` = ?,`colortheme` = ?,`font_size` = ?,`bgm` = ?,`time` = ?,`sound` = ?,`hide` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Wheel value) {
        stmt.bindLong(1, value.id);
        if (value.title == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.title);
        }
        if (value.tags == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.tags);
        }
        if (value.font == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.font);
        }
        if (value.colortheme == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.colortheme);
        }
        stmt.bindDouble(6, value.fontSize);
        if (value.bgm == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.bgm);
        }
        if (value.time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.time);
        }
        if (value.sound == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.sound);
        }
        if (value.hide == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.hide);
        }
        // Parameter 11 feeds the WHERE clause; leaving it unbound would make the update match no
        // row.
        stmt.bindLong(11, value.id);
      }
    };
    this.__updateAdapterOfWheelSection = new EntityDeletionOrUpdateAdapter<WheelSection>(__db) {
      @Override
      public String createQuery() {
        // As with wheels, the section's own id is both the new value and the match key, so
        // changing wheelId moves the section to another wheel while keeping its id.
        return "UPDATE OR ABORT `wheel_sections` SET `id` = ?,`wheelId` = ?,`text` = ?,`color` = ?,`weight` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WheelSection value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.wheelId);
        if (value.text == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.text);
        }
        if (value.color == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.color);
        }
        stmt.bindLong(5, value.weight);
        // Binds the WHERE id so that only this one section row is rewritten.
        stmt.bindLong(6, value.id);
      }
    };
    this.__preparedStmtOfDeleteWheelById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This statement names only the wheels table; sections are cleared through
        // deleteSectionsByWheelId below.
        final String _query = "DELETE FROM wheels WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteSectionsByWheelId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every section of one wheel in a single statement; a wheelId with no sections
        // deletes nothing and does not fail.
        final String _query = "DELETE FROM wheel_sections WHERE wheelId = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertWheel(final Wheel wheel) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any transaction is opened.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the inserted wheel. setTransactionSuccessful is reached only if the
      // insert did not throw, so an aborted insert is rolled back by endTransaction in finally.
      long _result = __insertionAdapterOfWheel.insertAndReturnId(wheel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertWheelSections(final List<WheelSection> wheelSections) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts the whole list inside one transaction: if any section hits a constraint the whole
      // batch rolls back, so the sections are stored all together or not at all. An empty list
      // commits nothing.
      __insertionAdapterOfWheelSection.insert(wheelSections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSpinHistory(final SpinHistory spinHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned id is not kept; callers that need the new id must read it back.
      __insertionAdapterOfSpinHistory.insert(spinHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSpinHistory(final SpinHistory spinHistory) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of deleted rows, which is dropped here; deleting an entry that is
      // already gone is silently a no-op.
      __deletionAdapterOfSpinHistory.handle(spinHistory);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWheel(final Wheel wheel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Rewrites every column of the matching row, so a null field in the passed Wheel overwrites
      // the stored value with NULL.
      __updateAdapterOfWheel.handle(wheel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateWheelSection(final WheelSection wheelSection) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Like updateWheel, all columns are overwritten from the object; the row to change is chosen
      // only by wheelSection.id.
      __updateAdapterOfWheelSection.handle(wheelSection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWheelById(final int wheelId) {
    __db.assertNotSuspendingTransaction();
    // Acquire and bind before the transaction starts; release happens in finally after
    // endTransaction so the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWheelById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, wheelId);
    __db.beginTransaction();
    try {
      // The affected row count is ignored; an unknown wheelId deletes nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWheelById.release(_stmt);
    }
  }

  @Override
  public void deleteSectionsByWheelId(final int wheelId) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, execute and release cycle as deleteWheelById, on the second shared
    // statement.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSectionsByWheelId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, wheelId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSectionsByWheelId.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Wheel>> getAllWheels() {
    // Newest wheels first, assuming ids grow with each insert; no arguments, so the query is
    // acquired with zero bind slots.
    final String _sql = "SELECT * FROM wheels ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData watches only the wheels table; any write to it makes the Callable run again and
    // push a fresh list. false means the query runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"wheels"}, false, new Callable<List<Wheel>>() {
      @Override
      public List<Wheel> call() throws Exception {
        // The same acquired query is re-executed on every refresh, which is why it is not released
        // after each call.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop; getColumnIndexOrThrow
          // fails fast if SELECT * ever lacks one of these columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
          final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
          final int _cursorIndexOfColortheme = CursorUtil.getColumnIndexOrThrow(_cursor, "colortheme");
          final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "font_size");
          final int _cursorIndexOfBgm = CursorUtil.getColumnIndexOrThrow(_cursor, "bgm");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
          final int _cursorIndexOfHide = CursorUtil.getColumnIndexOrThrow(_cursor, "hide");
          // Capacity is set to the row count, so the list never grows during the loop; zero rows
          // give an empty list, not null.
          final List<Wheel> _result = new ArrayList<Wheel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Wheel _item;
            _item = new Wheel();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfTitle);
            }
            if (_cursor.isNull(_cursorIndexOfTags)) {
              _item.tags = null;
            } else {
              _item.tags = _cursor.getString(_cursorIndexOfTags);
            }
            if (_cursor.isNull(_cursorIndexOfFont)) {
              _item.font = null;
            } else {
              _item.font = _cursor.getString(_cursorIndexOfFont);
            }
            if (_cursor.isNull(_cursorIndexOfColortheme)) {
              _item.colortheme = null;
            } else {
              _item.colortheme = _cursor.getString(_cursorIndexOfColortheme);
            }
            // font_size is read as a float, although the insert and update adapters bind it with
            // bindDouble.
            _item.fontSize = _cursor.getFloat(_cursorIndexOfFontSize);
            if (_cursor.isNull(_cursorIndexOfBgm)) {
              _item.bgm = null;
            } else {
              _item.bgm = _cursor.getString(_cursorIndexOfBgm);
            }
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _item.time = null;
            } else {
              _item.time = _cursor.getString(_cursorIndexOfTime);
            }
            if (_cursor.isNull(_cursorIndexOfSound)) {
              _item.sound = null;
            } else {
              _item.sound = _cursor.getString(_cursorIndexOfSound);
            }
            if (_cursor.isNull(_cursorIndexOfHide)) {
              _item.hide = null;
            } else {
              _item.hide = _cursor.getString(_cursorIndexOfHide);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The query object is shared across refreshes, so it goes back to Room's pool only when
        // the Callable itself is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public Wheel getWheelById(final int wheelId) {
    final String _sql = "SELECT * FROM wheels WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Arguments are bound before the query runs; the statement has exactly one slot, matching the
    // single ? in the SQL.
    _statement.bindLong(_argIndex, wheelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfFont = CursorUtil.getColumnIndexOrThrow(_cursor, "font");
      final int _cursorIndexOfColortheme = CursorUtil.getColumnIndexOrThrow(_cursor, "colortheme");
      final int _cursorIndexOfFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "font_size");
      final int _cursorIndexOfBgm = CursorUtil.getColumnIndexOrThrow(_cursor, "bgm");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfSound = CursorUtil.getColumnIndexOrThrow(_cursor, "sound");
      final int _cursorIndexOfHide = CursorUtil.getColumnIndexOrThrow(_cursor, "hide");
      final Wheel _result;
      // Only the first row is read; id lookups match at most one row when id is the primary key,
      // and no match leaves the result null.
      if (_cursor.moveToFirst()) {
        _result = new Wheel();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _result.title = null;
        } else {
          _result.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _result.tags = null;
        } else {
          _result.tags = _cursor.getString(_cursorIndexOfTags);
        }
        if (_cursor.isNull(_cursorIndexOfFont)) {
          _result.font = null;
        } else {
          _result.font = _cursor.getString(_cursorIndexOfFont);
        }
        if (_cursor.isNull(_cursorIndexOfColortheme)) {
          _result.colortheme = null;
        } else {
          _result.colortheme = _cursor.getString(_cursorIndexOfColortheme);
        }
        _result.fontSize = _cursor.getFloat(_cursorIndexOfFontSize);
        if (_cursor.isNull(_cursorIndexOfBgm)) {
          _result.bgm = null;
        } else {
          _result.bgm = _cursor.getString(_cursorIndexOfBgm);
        }
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _result.time = null;
        } else {
          _result.time = _cursor.getString(_cursorIndexOfTime);
        }
        if (_cursor.isNull(_cursorIndexOfSound)) {
          _result.sound = null;
        } else {
          _result.sound = _cursor.getString(_cursorIndexOfSound);
        }
        if (_cursor.isNull(_cursorIndexOfHide)) {
          _result.hide = null;
        } else {
          _result.hide = _cursor.getString(_cursorIndexOfHide);
        }
      } else {
        // A missing wheel yields null rather than an exception, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Unlike the LiveData queries, this query runs once, so it is released in finally right
      // after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public WheelSection getWheelSectionById(final int sectionId) {
    // Single-row lookup like getWheelById; returns null when no section has that id.
    final String _sql = "SELECT * FROM wheel_sections WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, sectionId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWheelId = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final WheelSection _result;
      if (_cursor.moveToFirst()) {
        _result = new WheelSection();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.wheelId = _cursor.getInt(_cursorIndexOfWheelId);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _result.text = null;
        } else {
          _result.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _result.color = null;
        } else {
          _result.color = _cursor.getString(_cursorIndexOfColor);
        }
        // weight is read as an int without a null check, matching the insert path, which always
        // binds it as a long.
        _result.weight = _cursor.getInt(_cursorIndexOfWeight);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WheelSection> getSectionsByWheelId(final int wheelId) {
    // No ORDER BY, so the order of sections is whatever SQLite returns; callers that need a stable
    // order must sort the list themselves.
    final String _sql = "SELECT * FROM wheel_sections WHERE wheelId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wheelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfWheelId = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      // A wheel with no sections yields an empty list.
      final List<WheelSection> _result = new ArrayList<WheelSection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WheelSection _item;
        _item = new WheelSection();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.wheelId = _cursor.getInt(_cursorIndexOfWheelId);
        if (_cursor.isNull(_cursorIndexOfText)) {
          _item.text = null;
        } else {
          _item.text = _cursor.getString(_cursorIndexOfText);
        }
        if (_cursor.isNull(_cursorIndexOfColor)) {
          _item.color = null;
        } else {
          _item.color = _cursor.getString(_cursorIndexOfColor);
        }
        _item.weight = _cursor.getInt(_cursorIndexOfWeight);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<SpinHistory>> getSpinHistoryByWheelId(final int wheelId) {
    // Only entries of one wheel, newest first by the stored timestamp; NULL timestamps sort after
    // all others in descending order under SQLite rules.
    final String _sql = "SELECT * FROM spin_history WHERE wheelId = ? ORDER BY dateTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wheelId);
    // Watches spin_history only, so inserting or deleting history re-runs this query, while
    // changes to wheels do not.
    return __db.getInvalidationTracker().createLiveData(new String[]{"spin_history"}, false, new Callable<List<SpinHistory>>() {
      @Override
      public List<SpinHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWheelId = CursorUtil.getColumnIndexOrThrow(_cursor, "wheelId");
          final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "dateTime");
          final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
          final List<SpinHistory> _result = new ArrayList<SpinHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SpinHistory _item;
            _item = new SpinHistory();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.wheelId = _cursor.getInt(_cursorIndexOfWheelId);
            final Long _tmp;
            // A NULL dateTime column is passed to DateConverter as null rather than as 0, so a
            // missing date is not turned into the epoch.
            if (_cursor.isNull(_cursorIndexOfDateTime)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateTime);
            }
            _item.dateTime = com.torvalin.spinthewheel.DateConverter.fromTimestamp(_tmp);
            if (_cursor.isNull(_cursorIndexOfResult)) {
              _item.result = null;
            } else {
              _item.result = _cursor.getString(_cursorIndexOfResult);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Released only when the Callable is finalized, because each LiveData refresh reuses the
        // bound query.
        _statement.release();
      }
    });
  }

  @Override
  public int getSpinCountByWheelId(final int wheelId) {
    // COUNT(*) always yields one row; for a wheel with three history entries it returns 3, and for
    // an unknown wheelId it returns 0.
    final String _sql = "SELECT COUNT(*) FROM spin_history WHERE wheelId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wheelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The fallback to 0 only applies if the cursor is unexpectedly empty; normally column 0
      // holds the count.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because DateConverter is only called through its static methods above, so no converter
  // instance needs to be supplied.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
