/*
 * Stores app log records in the IDTAppLog table and reads back the ones not yet uploaded. The
 * constructor builds three statement adapters on the shared RoomDatabase. Each adapter pairs an
 * SQL string with a bind method that copies entity getters into numbered placeholders. insert,
 * delete, deleteAll and update each hand their arguments to one adapter inside a transaction.
 * loadAll runs a fixed query and rebuilds each row through the no-argument constructor and
 * setters. The upload flag is written as 1 or 0 and read back as nonzero meaning true, which is
 * what lets loadAll pick pending rows with upload = 0.
 */
package com.quavarel.shelf.sdk.db.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavarel.shelf.sdk.bean.log.IDTAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps IDTAppLog objects to and from the `IDTAppLog` table. Every write method wraps its adapter
 * call in the same beginTransaction/setTransactionSuccessful/endTransaction pattern.
 * setTransactionSuccessful is reached only when the adapter call returns normally, while
 * endTransaction runs in finally on every path, including a throw.
 */
public class AppLogDaoImpl extends AppLogDao {
  /**
   * Shared by all three adapters and by the loadAll query; each write method opens and ends its
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts with OR REPLACE, so a row that collides on a unique key replaces the stored row
   * instead of raising a constraint error.
   */
  private final EntityInsertionAdapter<IDTAppLog> __insertionAdapter;

  /**
   * Deletes by id alone, so id is the only getter its bind method reads.
   */
  private final EntityDeletionOrUpdateAdapter<IDTAppLog> __deletionAdapter;

  /**
   * Rewrites every column of the row whose id matches; the statement has nine placeholders because
   * id appears both in SET and in WHERE.
   */
  private final EntityDeletionOrUpdateAdapter<IDTAppLog> __updateAdapter;

  public AppLogDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<IDTAppLog>(__db) {
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTAppLog value) {
        // For nullable fields the one-argument bindNull(index) form is used when the getter returns null.
        // time, upload and userId are always bound with a value.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getTime());
        if (value.getLevel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLevel());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEvent());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventType());
        }
        if (value.getEventTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventTag());
        }
        // Booleans are stored as integers, true as 1 and false as 0, which matches the upload = 0
        // filter in loadAll and the != 0 check when reading.
        stmt.bindLong(7, (long) (value.getUpload() ? 1 : 0));
        stmt.bindLong(8, value.getUserId());
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `IDTAppLog`(`id`,`time`,`level`,`event`,`eventType`,`eventTag`,`upload`,`userId`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<IDTAppLog>(__db) {
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTAppLog value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `IDTAppLog` WHERE `id` = ?";
      }
    };
    this.__updateAdapter = new EntityDeletionOrUpdateAdapter<IDTAppLog>(__db) {
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTAppLog value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getTime());
        if (value.getLevel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLevel());
        }
        if (value.getEvent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getEvent());
        }
        if (value.getEventType() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getEventType());
        }
        if (value.getEventTag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getEventTag());
        }
        stmt.bindLong(7, (long) (value.getUpload() ? 1 : 0));
        stmt.bindLong(8, value.getUserId());
        // Placeholder 9 is the WHERE id and takes the same getId value as placeholder 1, so id is
        // set to what it already was. If id is null, the WHERE compares id = NULL, which SQL never
        // treats as true, so no row changes and the count is 0.
        if (value.getId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getId());
        }
      }

      @Override
      public String createQuery() {
        // OR ABORT turns a constraint violation into an exception. update then skips
        // setTransactionSuccessful, and endTransaction ends the transaction without commit, so
        // rows already updated in the same call are not kept.
        return "UPDATE OR ABORT `IDTAppLog` SET `id` = ?,`time` = ?,`level` = ?,`event` = ?,`eventType` = ?,`eventTag` = ?,`upload` = ?,`userId` = ? WHERE `id` = ?";
      }
    };
  }

  @Override
  public long[] insert(IDTAppLog... appLogs) {
    __db.beginTransaction();
    try {
      // Returns one row id per argument, in argument order; an empty varargs array yields an empty
      // array.
      long[] _result = __insertionAdapter.insertAndReturnIdsArray(appLogs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(IDTAppLog... appLogs) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per entity and sums the changed-row counts, so an
      // entity whose id is already gone adds 0. For example, deleting three logs of which one was
      // removed earlier returns 2.
      _result += __deletionAdapter.handleMultiple(appLogs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<IDTAppLog> appLogs) {
    __db.beginTransaction();
    try {
      // Runs the same per-entity DELETE as delete, but the summed count is discarded.
      __deletionAdapter.handleMultiple(appLogs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(IDTAppLog... appLogs) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // Summed the same way as delete; an entity with no matching id contributes 0 rather than
      // failing.
      _result += __updateAdapter.handleMultiple(appLogs);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IDTAppLog> loadAll() {
    // Returns at most 1000 rows whose upload flag is 0. There is no ORDER BY, so when more rows
    // are pending, SQLite decides which 1000 come back. Nothing is bound, hence acquire with 0
    // arguments.
    final String _sql = "select * from IDTAppLog where upload = 0 limit 1000 offset 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once before the loop; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, before any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfEventTag = _cursor.getColumnIndexOrThrow("eventTag");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final List<IDTAppLog> _result = new ArrayList<IDTAppLog>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTAppLog _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpLevel;
        _tmpLevel = _cursor.getString(_cursorIndexOfLevel);
        final String _tmpEvent;
        _tmpEvent = _cursor.getString(_cursorIndexOfEvent);
        final String _tmpEventType;
        _tmpEventType = _cursor.getString(_cursorIndexOfEventType);
        final String _tmpEventTag;
        _tmpEventTag = _cursor.getString(_cursorIndexOfEventTag);
        final boolean _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload) != 0;
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _item = new IDTAppLog();
        _item.setId(_tmpId);
        _item.setTime(_tmpTime);
        _item.setLevel(_tmpLevel);
        _item.setEvent(_tmpEvent);
        _item.setEventType(_tmpEventType);
        _item.setEventTag(_tmpEventTag);
        _item.setUpload(_tmpUpload);
        _item.setUserId(_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every path, including a throw while reading. release returns the statement to
      // RoomSQLiteQuery's shared pool, so _statement must not be used after it.
      _cursor.close();
      _statement.release();
    }
  }
}
