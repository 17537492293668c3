package com.quavarel.shelf.sdk.db.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.f;
import android.arch.persistence.room.i;
import android.database.Cursor;

import com.quavarel.shelf.sdk.bean.log.IDTAppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps IDTAppLog objects to and from the `IDTAppLog` table. Every write method wraps its adapter
 * call in the same f/h/g pattern. h is reached only when the adapter call returns normally, while
 * g runs in finally on every path, including a throw.
 */
public class AppLogDaoImpl extends AppLogDao {
  private final f __db;

  private final c_2<IDTAppLog> __insertionAdapter;

  private final b_2<IDTAppLog> __deletionAdapter;

  private final b_2<IDTAppLog> __updateAdapter;

  public AppLogDaoImpl(f __db) {
    this.__db = __db;
    // Bind indices 1 to 8 follow the column list in the INSERT string. Reordering one side without
    // the other writes values into the wrong columns.
    this.__insertionAdapter = new c_2<IDTAppLog>(__db) {
      @Override
      public void a(android.arch.persistence.a.f stmt, IDTAppLog value) {
        // For nullable fields the one-argument a(index) form is used when the getter returns null.
        // time, upload and userId are always bound with a value.
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        stmt.a(2, value.getTime());
        if (value.getLevel() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getLevel());
        }
        if (value.getEvent() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getEvent());
        }
        if (value.getEventType() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getEventType());
        }
        if (value.getEventTag() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getEventTag());
        }
        // upload is written as 1 or 0, and loadAll reads any nonzero value back as true.
        stmt.a(7, (long) (value.getUpload() ? 1 : 0));
        stmt.a(8, value.getUserId());
      }

      @Override
      public String a() {
        // With OR REPLACE, a row that conflicts on a unique key is replaced instead of failing the
        // insert.
        return "INSERT OR REPLACE INTO `IDTAppLog`(`id`,`time`,`level`,`event`,`eventType`,`eventTag`,`upload`,`userId`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapter = new b_2<IDTAppLog>(__db) {
      @Override
      public void a(android.arch.persistence.a.f stmt, IDTAppLog value) {
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
      }

      @Override
      public String a() {
        return "DELETE FROM `IDTAppLog` WHERE `id` = ?";
      }
    };
    // Index 9 binds id a second time, for the WHERE clause. Both binds come from getId(), so the
    // id column is rewritten with its current value and the row is matched by that same value.
    this.__updateAdapter = new b_2<IDTAppLog>(__db) {
      @Override
      public void a(android.arch.persistence.a.f stmt, IDTAppLog value) {
        if (value.getId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getId());
        }
        stmt.a(2, value.getTime());
        if (value.getLevel() == null) {
          stmt.a(3);
        } else {
          stmt.a(3, value.getLevel());
        }
        if (value.getEvent() == null) {
          stmt.a(4);
        } else {
          stmt.a(4, value.getEvent());
        }
        if (value.getEventType() == null) {
          stmt.a(5);
        } else {
          stmt.a(5, value.getEventType());
        }
        if (value.getEventTag() == null) {
          stmt.a(6);
        } else {
          stmt.a(6, value.getEventTag());
        }
        stmt.a(7, (long) (value.getUpload() ? 1 : 0));
        stmt.a(8, value.getUserId());
        if (value.getId() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getId());
        }
      }

      @Override
      public String a() {
        // With OR ABORT, a constraint conflict aborts this statement rather than replacing or
        // skipping the row.
        return "UPDATE OR ABORT `IDTAppLog` SET `id` = ?,`time` = ?,`level` = ?,`event` = ?,`eventType` = ?,`eventTag` = ?,`upload` = ?,`userId` = ? WHERE `id` = ?";
      }
    };
  }

  @Override
  public long[] insert(IDTAppLog... appLogs) {
    __db.f();
    try {
      long[] _result = __insertionAdapter.a(appLogs);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int delete(IDTAppLog... appLogs) {
    // The sum starts at 0, so the returned count is exactly what the deletion adapter reports.
    int _result = 0;
    __db.f();
    try {
      _result += __deletionAdapter.a(appLogs);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public void saveAll(final List<IDTAppLog> appLogs) {
    __db.f();
    try {
      __deletionAdapter.a(appLogs);
      __db.h();
    } finally {
      __db.g();
    }
  }

  @Override
  public int update(IDTAppLog... appLogs) {
    int _result = 0;
    __db.f();
    try {
      _result += __updateAdapter.a(appLogs);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public List<IDTAppLog> loadAll() {
    // Only rows with upload = 0 are read, at most 1000 per call. There is no ORDER BY, so when
    // more than 1000 rows are pending, SQLite does not fix which of them make up a batch.
    final String _sql = "select * from IDTAppLog where upload = 0 limit 1000 offset 0";
    final i _statement = i.a(_sql, 0);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfLevel = _cursor.getColumnIndexOrThrow("level");
      final int _cursorIndexOfEvent = _cursor.getColumnIndexOrThrow("event");
      final int _cursorIndexOfEventType = _cursor.getColumnIndexOrThrow("eventType");
      final int _cursorIndexOfEventTag = _cursor.getColumnIndexOrThrow("eventTag");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      // getCount() only presizes the list. The loop still walks the cursor from before the first
      // row, and an empty result gives an empty list, never null.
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
        // Any nonzero stored value maps to true, which matches the 1/0 written by the adapters.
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
      _cursor.close();
      _statement.b();
    }
  }
}
