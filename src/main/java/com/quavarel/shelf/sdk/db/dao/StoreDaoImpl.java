/*
 * Stores and loads IDTStore rows through a Room database by pairing three prepared-statement
 * adapters with two hand-written lookup queries. The constructor builds an insert-or-replace
 * adapter, a delete-by-id adapter and an update adapter, and each one binds entity getters to
 * numbered placeholders. The write methods run those adapters inside one transaction, so a batch
 * either commits together or is rolled back if anything throws. The two finders bind one string
 * argument into a pooled RoomSQLiteQuery, read at most the first cursor row into a new IDTStore,
 * and close the cursor and release the statement in a finally block.
 */
package com.quavarel.shelf.sdk.db.dao;

import android.database.Cursor;

import com.quavarel.shelf.sdk.bean.plan.db.IDTStore;

import java.util.List;

public class StoreDaoImpl extends StoreDao {
  /**
   * The database shared by every adapter and query here; each write method opens and ends its
   * transaction on this instance.
   */
  private final android.arch.persistence.room.RoomDatabase __db;
  private final android.arch.persistence.room.EntityInsertionAdapter __insertionAdapterOfIDTStore;
  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __deletionAdapterOfIDTStore;
  private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter __updateAdapterOfIDTStore;

  public StoreDaoImpl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIDTStore = new android.arch.persistence.room.EntityInsertionAdapter<IDTStore>(__db) {
      @Override
      public String createQuery() {
        // The column order in this statement fixes placeholder positions 1 to 13, which bind below
        // must follow. OR REPLACE means an entity whose key already exists overwrites that row
        // instead of failing the batch.
        return "INSERT OR REPLACE INTO `IDTStore`(`id`,`name`,`address`,`imagePath`,`remark`,`latitude`,`longitude`,`pixelSetting`,`status`,`storeCode`,`clientName`,`clientCode`,`moldCodeEXT`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTStore value) {
        // id, pixelSetting and status are bound with bindLong and no null check, so they always
        // reach the table as numbers; every other column is a string that becomes SQL NULL when
        // its getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemark());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLongitude());
        }
        // Positions 8 and 9 are the two numeric columns between the string groups; shifting either
        // index would write values into the wrong columns.
        stmt.bindLong(8, value.getPixelSetting());
        stmt.bindLong(9, value.getStatus());
        if (value.getStoreCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStoreCode());
        }
        if (value.getClientName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClientName());
        }
        if (value.getClientCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getClientCode());
        }
        if (value.getMoldCodeEXT() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMoldCodeEXT());
        }
      }
    };
    this.__deletionAdapterOfIDTStore = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTStore>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so every other field of the passed entity is ignored.
        return "DELETE FROM `IDTStore` WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTStore value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfIDTStore = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTStore>(__db) {
      @Override
      public String createQuery() {
        // Fourteen placeholders: 1 to 13 set every column, including id itself, and 14 is the
        // WHERE key taken from the same entity, so a row keeps its id. OR ABORT makes a constraint
        // conflict abort this statement instead of replacing rows.
        return "UPDATE OR ABORT `IDTStore` SET `id` = ?,`name` = ?,`address` = ?,`imagePath` = ?,`remark` = ?,`latitude` = ?,`longitude` = ?,`pixelSetting` = ?,`status` = ?,`storeCode` = ?,`clientName` = ?,`clientCode` = ?,`moldCodeEXT` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTStore value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        if (value.getImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImagePath());
        }
        if (value.getRemark() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRemark());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLongitude());
        }
        stmt.bindLong(8, value.getPixelSetting());
        stmt.bindLong(9, value.getStatus());
        if (value.getStoreCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getStoreCode());
        }
        if (value.getClientName() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getClientName());
        }
        if (value.getClientCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getClientCode());
        }
        if (value.getMoldCodeEXT() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getMoldCodeEXT());
        }
        // The WHERE key comes from the same getId as position 1. An entity whose id has no row
        // changes nothing and adds 0 to the count.
        stmt.bindLong(14, value.getId());
      }
    };
  }

  @Override
  public long[] insert(final IDTStore... idtStores) {
    // If any bind or insert throws, setTransactionSuccessful is skipped and endTransaction rolls
    // back every row of the batch, not just the failing one.
    __db.beginTransaction();
    try {
      // Returns one row id per entity, in the same order as the arguments.
      long[] _result = __insertionAdapterOfIDTStore.insertAndReturnIdsArray(idtStores);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAll(final List<IDTStore> idtStores) {
    __db.beginTransaction();
    try {
      // Runs the same insert-or-replace statement as insert but discards the row ids; an empty
      // list commits an empty transaction.
      __insertionAdapterOfIDTStore.insert(idtStores);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(final IDTStore... idtStores) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handleMultiple adds up the rows each entity's delete affected. For example, deleting three
      // stores when only two of their ids exist returns 2.
      _total += __deletionAdapterOfIDTStore.handleMultiple(idtStores);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(final IDTStore... idtStores) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // The count works the same way as in delete: updating two stores when one id has no row
      // returns 1.
      _total += __updateAdapterOfIDTStore.handleMultiple(idtStores);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IDTStore findById(final String id) {
    // This matches the primary key column `id`, so the String argument is compared against the
    // integer id stored by the adapters.
    final String _sql = "select * from IDTStore where id=?";
    // acquire hands out a pooled query sized for one argument. release in the finally block
    // returns it to the pool, so it must not be touched after this method returns.
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds SQL NULL, and `id = NULL` is never true in SQL, so the cursor is empty and
    // the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws if the result lacks a column, so a schema mismatch fails before an entity is built.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfPixelSetting = _cursor.getColumnIndexOrThrow("pixelSetting");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfStoreCode = _cursor.getColumnIndexOrThrow("storeCode");
      final int _cursorIndexOfClientName = _cursor.getColumnIndexOrThrow("clientName");
      final int _cursorIndexOfClientCode = _cursor.getColumnIndexOrThrow("clientCode");
      final int _cursorIndexOfMoldCodeEXT = _cursor.getColumnIndexOrThrow("moldCodeEXT");
      final IDTStore _result;
      // Only the first row is read; any further matches are ignored, and an empty cursor yields
      // null rather than an exception.
      if(_cursor.moveToFirst()) {
        final IDTStore _tmpResult;
        _tmpResult = new IDTStore();
        // id is read back with getInt, a 32-bit read, although the adapters write it with
        // bindLong.
        _tmpResult.setId(_cursor.getInt(_cursorIndexOfId));
        _tmpResult.setName(_cursor.getString(_cursorIndexOfName));
        _tmpResult.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _tmpResult.setImagePath(_cursor.getString(_cursorIndexOfImagePath));
        _tmpResult.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _tmpResult.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
        _tmpResult.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
        _tmpResult.setPixelSetting(_cursor.getInt(_cursorIndexOfPixelSetting));
        _tmpResult.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _tmpResult.setStoreCode(_cursor.getString(_cursorIndexOfStoreCode));
        _tmpResult.setClientName(_cursor.getString(_cursorIndexOfClientName));
        _tmpResult.setClientCode(_cursor.getString(_cursorIndexOfClientCode));
        _tmpResult.setMoldCodeEXT(_cursor.getString(_cursorIndexOfMoldCodeEXT));
        _result = _tmpResult;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both resources are freed on every path, including when a column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IDTStore findByStoreCode(final String storeCode) {
    // The query has no ORDER BY, so when several rows share a storeCode the one returned is
    // whichever SQLite yields first.
    final String _sql = "select * from IDTStore where storeCode=?";
    final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in findById, a null storeCode binds SQL NULL, which matches no row, so the result is
    // null.
    if (storeCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Each column index is taken by name from this cursor, so the order of columns in the table
      // does not matter here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfImagePath = _cursor.getColumnIndexOrThrow("imagePath");
      final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfPixelSetting = _cursor.getColumnIndexOrThrow("pixelSetting");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfStoreCode = _cursor.getColumnIndexOrThrow("storeCode");
      final int _cursorIndexOfClientName = _cursor.getColumnIndexOrThrow("clientName");
      final int _cursorIndexOfClientCode = _cursor.getColumnIndexOrThrow("storeCode");
      final int _cursorIndexOfMoldCodeEXT = _cursor.getColumnIndexOrThrow("moldCodeEXT");
      final IDTStore _result;
      // The row is copied into a fresh IDTStore through its setters, in the same order as in
      // findById, so later changes to the returned object do not affect the database until it is
      // passed to update or insert.
      if(_cursor.moveToFirst()) {
        final IDTStore _tmpResult;
        _tmpResult = new IDTStore();
        _tmpResult.setId(_cursor.getInt(_cursorIndexOfId));
        _tmpResult.setName(_cursor.getString(_cursorIndexOfName));
        _tmpResult.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _tmpResult.setImagePath(_cursor.getString(_cursorIndexOfImagePath));
        _tmpResult.setRemark(_cursor.getString(_cursorIndexOfRemark));
        _tmpResult.setLatitude(_cursor.getString(_cursorIndexOfLatitude));
        _tmpResult.setLongitude(_cursor.getString(_cursorIndexOfLongitude));
        _tmpResult.setPixelSetting(_cursor.getInt(_cursorIndexOfPixelSetting));
        _tmpResult.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _tmpResult.setStoreCode(_cursor.getString(_cursorIndexOfStoreCode));
        _tmpResult.setClientName(_cursor.getString(_cursorIndexOfClientName));
        _tmpResult.setClientCode(_cursor.getString(_cursorIndexOfClientCode));
        _tmpResult.setMoldCodeEXT(_cursor.getString(_cursorIndexOfMoldCodeEXT));
        _result = _tmpResult;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the statement goes back to the pool, on both the found and the
      // not-found path.
      _cursor.close();
      _statement.release();
    }
  }
}
