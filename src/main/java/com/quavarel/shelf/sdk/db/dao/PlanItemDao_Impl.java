/*
 * Stores and reads IDTPlanItem rows in the SQLite table IDTPlanItem through Room's runtime
 * classes, using one database handle kept for the object's life. Whole-entity writes go through
 * three adapters built in the constructor: insert-or-replace, delete by id, and update-or-abort by
 * id. Single-column writes use shared prepared statements. Each one is acquired, run inside a
 * begin, mark-successful and end transaction, and released in finally. Every read selects all 25
 * columns and maps each row the same way into the IDTPlanItem constructor. The columns commitTime,
 * startExecuTime, commitStatus and upload decide which query returns a row, so the setters move
 * rows between those result sets.
 */
package com.quavarel.shelf.sdk.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.quavarel.shelf.sdk.bean.LocationErrorReport;
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem;
import com.quavarel.shelf.sdk.bean.plan.db.IDTStoreTask;
import com.quavarel.shelf.sdk.db.converter.LocationErrorReportConverter;
import com.quavarel.shelf.sdk.db.converter.StoreTaskConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method works on the single handle __db. The adapters, converters and statements are final
 * and built once, so one instance serves all calls. Reads run without an explicit transaction,
 * while each write opens its own. Several writes made one after another therefore commit
 * separately, unless the caller wraps them in an outer transaction; then SQLite commits only when
 * that outer one ends successfully.
 */
public class PlanItemDao_Impl extends PlanItemDao {
    /**
     * The database type is written out in full, as android.arch.persistence.room.RoomDatabase.
     */
    private final android.arch.persistence.room.RoomDatabase __db;
    /**
     * Shared by insertPlanItems and updateAll. The SQL is INSERT OR REPLACE, so an item that
     * collides with a unique or primary key already in the table makes SQLite delete the old row
     * and insert the new one. Every column then takes the item's value, and nothing from the old
     * row survives.
     */
    private final EntityInsertionAdapter<IDTPlanItem> __insertionAdapterOfIDTPlanItem;
    /**
     * Used only by deletePlanItems. Its bind reads nothing but getId(), so the other fields of the
     * passed items have no effect on which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<IDTPlanItem> __deletionAdapterOfIDTPlanItem;
    /**
     * Used only by updatePlanItems. It rewrites all 25 columns of the row whose id matches. An
     * item with no matching row is skipped without error and is not inserted, unlike with the
     * insertion adapter.
     */
    private final EntityDeletionOrUpdateAdapter<IDTPlanItem> __updateAdapterOfIDTPlanItem;
    /**
     * Both converters are created once per DAO. The entity binders use them on the way in, and
     * every reader uses them on the way out. countByTaskCode and countByStore write their columns
     * without them, so the whole-entity path is the only one that serialises objects.
     */
    private final StoreTaskConverter __storeTaskConverter = new StoreTaskConverter();
    private final LocationErrorReportConverter __locationErrorReportConverter = new LocationErrorReportConverter();
    /**
     * Each SharedSQLiteStatement keeps one compiled statement for its query. A method takes it
     * with acquire(), binds fresh arguments, runs it and hands it back with release(_stmt) in
     * finally. The next call then reuses the same compiled statement instead of building a new
     * one.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateVersionAndPlan;
    private final SharedSQLiteStatement __preparedStmtOfUpdateActionId;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCommitStatus;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCommitTime;
    private final SharedSQLiteStatement __preparedStmtOfUpdateTasks;
    private final SharedSQLiteStatement __preparedStmtOfUpdateFlag;
    private final SharedSQLiteStatement __preparedStmtOfUpdateVersion;
    private final SharedSQLiteStatement __preparedStmtOfUpdateStartExecuTime;
    private final SharedSQLiteStatement __preparedStmtOfUpdateReportLocation;
    private final SharedSQLiteStatement __preparedStmtOfMarkUploaded;

  /**
   * Only creates objects. Each createQuery() merely returns SQL text, and Room compiles it when
   * the statement is first acquired, so no SQL runs while the DAO is being built.
   */
  public PlanItemDao_Impl(android.arch.persistence.room.RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIDTPlanItem = new EntityInsertionAdapter<IDTPlanItem>(__db) {
      public String createQuery() {
        // The 25 column names and the 25 placeholders are in the same order. Position n in bind
        // below always refers to the nth name here, so a column added in the middle shifts every
        // later position.
        return "INSERT OR REPLACE INTO `IDTPlanItem`(`id`,`planId`,`visibleDate`,`planType`,`planStartTime`,`storeId`,`version`,`userId`,`executableDate`,`planDate`,`planConfigId`,`projectCode`,`planEndTime`,`userType`,`status`,`tasks`,`commitStatus`,`lostVisitStatus`,`startExecuTime`,`commitTime`,`actionId`,`upload`,`reportLocation`,`retakeActionId`,`flag`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Each position follows the INSERT column list. Only the getters checked for null take the
      // bindNull branch. The columns bound straight from their getters are read back with
      // getInt or getLong. Adding, removing or reordering a column means changing this binder, the
      // update binder, every reader and the constructor call together.
      public void bind(SupportSQLiteStatement stmt, IDTPlanItem value) {
        // A null id is stored as SQL NULL. The delete adapter, the update adapter and findById all
        // compare with id = ?, and NULL = NULL is not true in SQL, so none of them can ever match
        // such a row afterwards.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        // Numeric fields are bound with bindLong. An int getter value is widened, so planId 42 is
        // stored as the integer 42 and read back by getInt as 42.
        stmt.bindLong(2, value.getPlanId());
        stmt.bindLong(3, value.getVisibleDate());
        stmt.bindLong(4, value.getPlanType());
        stmt.bindLong(5, value.getPlanStartTime());
        stmt.bindLong(6, value.getStoreId());
        stmt.bindLong(7, value.getVersion());
        stmt.bindLong(8, value.getUserId());
        // executableDate and planEndTime (position 13) bound the window that findAll() tests after
        // dividing each by 1000. They are stored as given. If executableDate/1000 is at or above
        // planEndTime/1000, the row can never pass that clause through its dates.
        stmt.bindLong(9, value.getExecutableDate());
        // planDate, projectCode, userType, actionId and retakeActionId are plain text columns.
        // Each takes the same null check, so a null field is stored as SQL NULL rather than as
        // text.
        if (value.getPlanDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlanDate());
        }
        stmt.bindLong(11, value.getPlanConfigId());
        if (value.getProjectCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProjectCode());
        }
        stmt.bindLong(13, value.getPlanEndTime());
        if (value.getUserType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserType());
        }
        // findAll(), findById(String) and findUnsynced() return the row only while status is 0.
        // findPending(), getAll(), findByTaskCode(String) and findByStoreCode(String) do not look
        // at status.
        stmt.bindLong(15, value.getStatus());
        final String _tmp;
        // tasks is stored as the text toJson returns. When that is null, position 16 takes the
        // one-argument path.
        _tmp = __storeTaskConverter.toJson(value.getTasks());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        // These values feed the read filters directly. An item inserted with commitTime 5 and with
        // status, commitStatus and upload all 0 is returned by findUnsynced() at once, with no
        // setter call needed.
        stmt.bindLong(17, value.getCommitStatus());
        // Only findAll() tests lostVisitStatus, and any nonzero value is enough on its own to keep
        // the row out of it.
        stmt.bindLong(18, value.getLostVisitStatus());
        stmt.bindLong(19, value.getStartExecuTime());
        stmt.bindLong(20, value.getCommitTime());
        if (value.getActionId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getActionId());
        }
        // An item inserted with upload 1 goes straight into getAll(). It is left out of findAll(),
        // findUnsynced() and findPending(), which all require upload = 0.
        stmt.bindLong(22, value.getUpload());
          final String _tmp_1;
          // reportLocation is never stored as an object. The converter's text is written, and
          // every reader turns it back with fromJson, so toJson and fromJson must keep the same
          // format.
          _tmp_1 = __locationErrorReportConverter.toJson(value.getReportLocation());
          if (_tmp_1 == null) {
              stmt.bindNull(23);
          } else {
              stmt.bindString(23, _tmp_1);
          }

          // findByStoreCode(String) matches this column with = ?, so an item stored with a null
          // retakeActionId can never be found by it.
          if (value.getRetakeActionId() == null) {
              stmt.bindNull(24);
          } else {
              stmt.bindString(24, value.getRetakeActionId());
          }

        // flag is written and read back, but no query in this class filters on it.
        stmt.bindLong(25, value.getFlag());
      }
    };

    // handleMultiple binds and runs this DELETE once per item. Deleting three items executes it
    // three times inside the caller's transaction.
    this.__deletionAdapterOfIDTPlanItem = new EntityDeletionOrUpdateAdapter<IDTPlanItem>(__db) {
      public String createQuery() {
        return "DELETE FROM `IDTPlanItem` WHERE `id` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, IDTPlanItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };

    // Like the deletion adapter, handleMultiple runs this UPDATE once per item, so its cost grows
    // with the number of items, not with the table size.
    this.__updateAdapterOfIDTPlanItem = new EntityDeletionOrUpdateAdapter<IDTPlanItem>(__db) {
      public String createQuery() {
        // OR ABORT means a constraint violation stops this statement, undoes its own changes and
        // raises an error. updatePlanItems then skips setTransactionSuccessful(), so
        // endTransaction() also rolls back the items already updated earlier in the same call. The
        // SET list includes id, bound from the same getId() as the WHERE, so the key is rewritten
        // to its own value.
        return "UPDATE OR ABORT `IDTPlanItem` SET `id` = ?,`planId` = ?,`visibleDate` = ?,`planType` = ?,`planStartTime` = ?,`storeId` = ?,`version` = ?,`userId` = ?,`executableDate` = ?,`planDate` = ?,`planConfigId` = ?,`projectCode` = ?,`planEndTime` = ?,`userType` = ?,`status` = ?,`tasks` = ?,`commitStatus` = ?,`lostVisitStatus` = ?,`startExecuTime` = ?,`commitTime` = ?,`actionId` = ?,`upload` = ?,`reportLocation` = ?,`retakeActionId` = ?,`flag` = ? WHERE `id` = ?";
      }

      // Positions 1 to 25 repeat the insertion binder line for line, both converters included;
      // only position 26 is new. A change to one binder must be copied to the other.
      public void bind(SupportSQLiteStatement stmt, IDTPlanItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        stmt.bindLong(2, value.getPlanId());
        stmt.bindLong(3, value.getVisibleDate());
        stmt.bindLong(4, value.getPlanType());
        stmt.bindLong(5, value.getPlanStartTime());
        stmt.bindLong(6, value.getStoreId());
        stmt.bindLong(7, value.getVersion());
        stmt.bindLong(8, value.getUserId());
        stmt.bindLong(9, value.getExecutableDate());
        if (value.getPlanDate() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlanDate());
        }
        stmt.bindLong(11, value.getPlanConfigId());
        if (value.getProjectCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getProjectCode());
        }
        stmt.bindLong(13, value.getPlanEndTime());
        if (value.getUserType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUserType());
        }
        stmt.bindLong(15, value.getStatus());
        final String _tmp;
        _tmp = __storeTaskConverter.toJson(value.getTasks());
        if (_tmp == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp);
        }
        stmt.bindLong(17, value.getCommitStatus());
        stmt.bindLong(18, value.getLostVisitStatus());
        stmt.bindLong(19, value.getStartExecuTime());
        stmt.bindLong(20, value.getCommitTime());
        if (value.getActionId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getActionId());
        }
        stmt.bindLong(22, value.getUpload());
          final String _tmp_1;
          _tmp_1 = __locationErrorReportConverter.toJson(value.getReportLocation());
          if (_tmp_1 == null) {
              stmt.bindNull(23);
          } else {
              stmt.bindString(23, _tmp_1);
          }

          if (value.getRetakeActionId() == null) {
              stmt.bindNull(24);
          } else {
              stmt.bindString(24, value.getRetakeActionId());
          }

        stmt.bindLong(25, value.getFlag());
        // Position 26 fills WHERE id = ?. A null id binds NULL here, so that item updates no row
        // and adds 0 to the total.
        if (value.getId() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getId());
        }
      }
    };
    this.__preparedStmtOfUpdateVersionAndPlan = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // Placeholder order is version, planId, then id, and updateStatusAndCountById(String, int,
        // int) binds in exactly this order.
        final String _query = "update IDTPlanItem set version=?,planId=? where id=?";
        return _query;
      }
    };
    // This statement and the setters after it each change one column and keep id as the last
    // placeholder. Their methods bind the new value at index 1 and the id at index 2, in that
    // order.
    this.__preparedStmtOfUpdateActionId = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "update IDTPlanItem set actionId=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCommitStatus = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "update IDTPlanItem set commitStatus=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCommitTime = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "update IDTPlanItem set commitTime=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateTasks = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // tasks is written exactly as passed and does not go through StoreTaskConverter. Every
        // read, however, runs this column through fromJson. The caller must therefore pass text
        // in the form that converter reads back, or later reads of the row will see whatever
        // fromJson makes of it.
        final String _query = "update IDTPlanItem set tasks=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFlag = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "update IDTPlanItem set flag=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateVersion = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "update IDTPlanItem set version=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStartExecuTime = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "update IDTPlanItem set startExecuTime=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReportLocation = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "update IDTPlanItem set reportLocation=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkUploaded = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        // The only placeholder is the id. The three new values are literals in the SQL, so the
        // caller cannot choose them: every call writes upload 1, commitStatus 1 and NULL.
        final String _query = "update IDTPlanItem set upload=1,commitStatus=1,retakeActionId=NULL where id=?";
        return _query;
      }
    };
  }

  /**
   * The whole varargs batch runs after beginTransaction() and before setTransactionSuccessful(). If
   * the adapter throws, setTransactionSuccessful() is skipped, and endTransaction() in finally runs
   * either way. The returned array comes straight from the insertion adapter.
   */
  @Override
  public long[] insertPlanItems(final IDTPlanItem... participants) {
    __db.beginTransaction();
    try {
      // insertAndReturnIdsArray returns one entry per item, in argument order. A call with no
      // items returns an empty array after committing an empty transaction.
      long[] _result = __insertionAdapterOfIDTPlanItem.insertAndReturnIdsArray(participants);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

    /**
     * The list goes through the insertion adapter, not the update adapter. Each item's row is
     * replaced whole, or inserted if absent, and nothing is returned. Unlike updatePlanItems, an
     * item whose id is not yet stored is added. An empty list commits an empty transaction.
     */
    @Override
    public void updateAll(List<IDTPlanItem> planItems) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfIDTPlanItem.insert(planItems);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

  /**
   * _total starts at 0 and takes the single result from the deletion adapter. It is returned only
   * after setTransactionSuccessful() has been reached. Otherwise the exception propagates and only
   * endTransaction() runs.
   */
  @Override
  public int deletePlanItems(final IDTPlanItem... participants) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handleMultiple adds up the rows each DELETE removed. For three items where one id is not
      // stored, the result is 2, and an item that matches nothing is not an error.
      _total +=__deletionAdapterOfIDTPlanItem.handleMultiple(participants);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same shape as deletePlanItems(...), but each item goes through the UPDATE OR ABORT adapter. A
   * constraint failure therefore propagates without setTransactionSuccessful() being called.
   */
  @Override
  public int updatePlanItems(final IDTPlanItem... participants) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // Each item adds the number of rows its UPDATE changed. Two items with stored ids and one
      // with an unknown id give 2, and the unknown one is not inserted.
      _total +=__updateAdapterOfIDTPlanItem.handleMultiple(participants);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes version and planId of the row with this id in a single statement. The method returns
   * void, so unlike the int-returning setters below, the caller cannot tell whether any row
   * matched.
   */
  @Override
  public void updateStatusAndCountById(final String id, final int version, final int planId) {
    // acquire() runs before beginTransaction() and outside try. If it throws, no transaction has
    // been opened and nothing needs releasing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVersionAndPlan.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, version);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, planId);
      _argIndex = 3;
      // A null id binds NULL, and id=NULL is never true in SQL, so the statement runs, changes
      // nothing and still commits.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // setTransactionSuccessful() is reached only when executeUpdateDelete() returns without
      // throwing. The finally block always calls endTransaction() and then passes _stmt back to the
      // same SharedSQLiteStatement it came from. This holds on success and on failure alike.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVersionAndPlan.release(_stmt);
    }
  }

  /**
   * updateTaskCodeById(String, String) sets actionId; findById(String) is the lookup by id, not an
   * update. Both strings here are bound through bindNull when null, and a NULL id
   * changes no row.
   */
  @Override
  public void updateTaskCodeById(final String id, final String actionId) {
    // Follows the same acquire, bind, execute and release steps as the method above. The change
    // count from executeUpdateDelete() is dropped, because this method returns void.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateActionId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null actionId writes NULL. findByTaskCode(String) can then no longer reach the row,
      // since actionId=? is never true for NULL.
      if (actionId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, actionId);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateActionId.release(_stmt);
    }
  }

  /**
   * updateStatusById(String, int) sets commitStatus. Setting commitStatus to 1 here brings the row
   * into getAll() and removes it from findAll() and findUnsynced().
   */
  @Override
  public void updateStatusById(final String id, final int commitStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCommitStatus.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Any value other than 0 takes the row out of findAll() and findUnsynced(), but only exactly
      // 1 adds it to getAll(). With commitStatus 2 and upload 0, the row is in neither list,
      // though findPending() can still return it.
      _stmt.bindLong(_argIndex, commitStatus);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCommitStatus.release(_stmt);
    }
  }

  /**
   * Writes commitTime. The commitStatus setter is updateStatusById(String, int); a commit time
   * held in an int variable is widened to long here.
   */
  @Override
  public int updateTimeById(final String id, final long commitTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCommitTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // findUnsynced() and findByTaskCode(String) both need a nonzero commitTime, and writing 0
      // takes the row back out of both. For example, commitTime 1200 on a row whose status,
      // commitStatus and upload are 0 puts it into findUnsynced().
      _stmt.bindLong(_argIndex, commitTime);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Returns the number of rows whose id matched: 0 for an unknown or null id. The caller can
      // use this to detect an update that hit nothing.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCommitTime.release(_stmt);
    }
  }

  /**
   * tasks text is bound as given, without toJson. The one-argument path is used when tasks is
   * null.
   */
  @Override
  public int countByTaskCode(final String id, final String tasks) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTasks.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (tasks == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, tasks);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // The result is how many rows took the new tasks text, not a count of tasks. It is 0 when
      // the id is unknown or null.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateTasks.release(_stmt);
    }
  }

  /**
   * countByStatus(String, int) sets flag. countByTaskCode(String, String) sets tasks, and
   * findByTaskCode(String) is the lookup by actionId.
   */
  @Override
  public int countByStatus(final String id, final int flag) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFlag.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // flag is stored without any range check. Any int, negative values included, is written as a
      // long and read back unchanged by getInt in every reader.
      _stmt.bindLong(_argIndex, flag);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFlag.release(_stmt);
    }
  }

  /**
   * countByFlag(String, int) sets version. countByStore(String, String) sets reportLocation, and
   * findByStoreCode(String) is the lookup by retakeActionId.
   */
  @Override
  public int countByFlag(final String id, final int version) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVersion.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Writes the same version column as updateStatusAndCountById(String, int, int), but leaves
      // planId untouched and returns the change count where that method returns nothing.
      _stmt.bindLong(_argIndex, version);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVersion.release(_stmt);
    }
  }

  /**
   * Writes startExecuTime. The flag setter is countByStatus(String, int); a start time held in an
   * int is widened to long here.
   */
  @Override
  public int updateStartTime(final String id, final long startExecuTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStartExecuTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A nonzero startExecuTime lets the row pass findAll()'s time clause on its own, whatever
      // executableDate and planEndTime hold. It also puts the row into findPending() while upload
      // is 0. Writing 0 drops the row from findPending() and leaves findAll() to the date window
      // alone.
      _stmt.bindLong(_argIndex, startExecuTime);
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStartExecuTime.release(_stmt);
    }
  }

  /**
   * Writes the reportLocation text as passed, without LocationErrorReportConverter.toJson, yet
   * every reader feeds this column to fromJson. The caller's text must therefore already be in the
   * form that converter reads. The result is the number of rows changed.
   */
  @Override
  public int countByStore(final String id, final String reportLocation) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReportLocation.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null argument stores SQL NULL. What a later read gets for that row depends on what
      // fromJson returns for a null string.
      if (reportLocation == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, reportLocation);
      }
      _argIndex = 2;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReportLocation.release(_stmt);
    }
  }

  /**
   * One statement sets upload=1 and commitStatus=1 and clears retakeActionId. Afterwards the row
   * leaves findAll(), findUnsynced() and findPending(), which all require upload=0, and it enters
   * getAll(). It can also no longer be found by findByStoreCode(String) under its old
   * retakeActionId, because that column is now NULL.
   */
  @Override
  public int deleteById(final String id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkUploaded.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      // Nothing is deleted: the row stays in the table with the three new values, and the result
      // counts the rows updated. Only deletePlanItems(...) issues a DELETE.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkUploaded.release(_stmt);
    }
  }

  @Override
  public List<IDTPlanItem> findAll() {
    // The middle clause keeps a row whose window contains the present, or whose startExecuTime is
    // nonzero. Both times are divided by 1000 with integer division and compared with
    // strftime('%s','now'), the current Unix time in whole seconds. Say now is 1000:
    // executableDate 900000 and planEndTime 1500000 give 900 < 1000 and 1500 > 1000, so the row
    // passes. planEndTime 1000999 gives 1000, which is not > 1000, so that row fails unless
    // startExecuTime is nonzero.
    final String _sql = "select * from IDTPlanItem where status=0 and ((executableDate/1000 < cast(strftime('%s','now') as int) and planEndTime/1000>cast(strftime('%s','now') as int)) or startExecuTime!=0) and commitStatus=0 and lostVisitStatus=0 and upload=0";
    // Besides the window, status, commitStatus, lostVisitStatus and upload must all be 0. The
    // query has no placeholders, so acquire(_sql, 0) is used, and SQLite reads the clock again
    // each time the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once, before the loop, so the column order of select * does
      // not matter. getColumnIndexOrThrow throws if a name is missing, and the finally block still
      // closes the cursor.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("planId");
      final int _cursorIndexOfVisibleDate = _cursor.getColumnIndexOrThrow("visibleDate");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("planType");
      final int _cursorIndexOfPlanStartTime = _cursor.getColumnIndexOrThrow("planStartTime");
      final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("storeId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExecutableDate = _cursor.getColumnIndexOrThrow("executableDate");
      final int _cursorIndexOfPlanDate = _cursor.getColumnIndexOrThrow("planDate");
      final int _cursorIndexOfPlanConfigId = _cursor.getColumnIndexOrThrow("planConfigId");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
      final int _cursorIndexOfPlanEndTime = _cursor.getColumnIndexOrThrow("planEndTime");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      final int _cursorIndexOfCommitStatus = _cursor.getColumnIndexOrThrow("commitStatus");
      final int _cursorIndexOfLostVisitStatus = _cursor.getColumnIndexOrThrow("lostVisitStatus");
      final int _cursorIndexOfStartExecuTime = _cursor.getColumnIndexOrThrow("startExecuTime");
      final int _cursorIndexOfCommitTime = _cursor.getColumnIndexOrThrow("commitTime");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
        final int _cursorIndexOfReportLocation = _cursor.getColumnIndexOrThrow("reportLocation");
        final int _cursorIndexOfRetakeActionId = _cursor.getColumnIndexOrThrow("retakeActionId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      // The list is sized from getCount(). A query that matches nothing returns an empty list,
      // never null.
      final List<IDTPlanItem> _result = new ArrayList<IDTPlanItem>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext() visits each row once. The order is
      // whatever SQLite returns, since there is no ORDER BY.
      while(_cursor.moveToNext()) {
        final IDTPlanItem _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpPlanId;
        // Each integer column is read with getInt or getLong to match the local's type. That type
        // must line up with the constructor parameter at the same position.
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        final long _tmpVisibleDate;
        _tmpVisibleDate = _cursor.getLong(_cursorIndexOfVisibleDate);
        final int _tmpPlanType;
        _tmpPlanType = _cursor.getInt(_cursorIndexOfPlanType);
        final long _tmpPlanStartTime;
        _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final long _tmpExecutableDate;
        _tmpExecutableDate = _cursor.getLong(_cursorIndexOfExecutableDate);
        final String _tmpPlanDate;
        _tmpPlanDate = _cursor.getString(_cursorIndexOfPlanDate);
        final int _tmpPlanConfigId;
        _tmpPlanConfigId = _cursor.getInt(_cursorIndexOfPlanConfigId);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        final long _tmpPlanEndTime;
        _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final List<IDTStoreTask> _tmpTasks;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTasks);
          // tasks text goes through fromJson, the counterpart of toJson in the binders. The two
          // must stay paired.
          _tmpTasks = __storeTaskConverter.fromJson(_tmp);
        final int _tmpCommitStatus;
        _tmpCommitStatus = _cursor.getInt(_cursorIndexOfCommitStatus);
        final int _tmpLostVisitStatus;
        _tmpLostVisitStatus = _cursor.getInt(_cursorIndexOfLostVisitStatus);
        final long _tmpStartExecuTime;
        _tmpStartExecuTime = _cursor.getLong(_cursorIndexOfStartExecuTime);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final String _tmpActionId;
        _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        final int _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
          final LocationErrorReport _tmpReportLocation;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfReportLocation);
          // reportLocation goes through fromJson, the counterpart of toJson in both binders. What
          // a NULL column becomes is up to that converter.
          _tmpReportLocation = __locationErrorReportConverter.fromJson(_tmp_1);

          final String _tmpRetakeActionId;
          // retakeActionId is read as plain text with no converter, the same way the binders write
          // it.
          _tmpRetakeActionId = _cursor.getString(_cursorIndexOfRetakeActionId);

        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        // All 25 arguments are positional and follow the INSERT column order. Swapping two locals
        // of the same type would still compile but put values into the wrong fields.
        _item = new IDTPlanItem(_tmpId,_tmpPlanId,_tmpVisibleDate,_tmpPlanType,_tmpPlanStartTime,_tmpStoreId,_tmpVersion,_tmpUserId,_tmpExecutableDate,_tmpPlanDate,_tmpPlanConfigId,_tmpProjectCode,_tmpPlanEndTime,_tmpUserType,_tmpStatus,_tmpTasks,_tmpCommitStatus,_tmpLostVisitStatus,_tmpStartExecuTime,_tmpCommitTime,_tmpActionId,_tmpUpload, _tmpReportLocation,_tmpRetakeActionId,_tmpFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and _statement.release() is called even when a getter or converter throws
      // partway through a row.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IDTPlanItem findById(final String id) {
    // Returns a row only while its status is 0. A matching id with any other status gives null,
    // the same result as an unknown id.
    final String _sql = "select * from IDTPlanItem where id=? and status=0";
    // acquire(_sql, 1) takes a pooled query with room for one argument. It is filled before
    // query() runs and released in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("planId");
      final int _cursorIndexOfVisibleDate = _cursor.getColumnIndexOrThrow("visibleDate");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("planType");
      final int _cursorIndexOfPlanStartTime = _cursor.getColumnIndexOrThrow("planStartTime");
      final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("storeId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExecutableDate = _cursor.getColumnIndexOrThrow("executableDate");
      final int _cursorIndexOfPlanDate = _cursor.getColumnIndexOrThrow("planDate");
      final int _cursorIndexOfPlanConfigId = _cursor.getColumnIndexOrThrow("planConfigId");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
      final int _cursorIndexOfPlanEndTime = _cursor.getColumnIndexOrThrow("planEndTime");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      final int _cursorIndexOfCommitStatus = _cursor.getColumnIndexOrThrow("commitStatus");
      final int _cursorIndexOfLostVisitStatus = _cursor.getColumnIndexOrThrow("lostVisitStatus");
      final int _cursorIndexOfStartExecuTime = _cursor.getColumnIndexOrThrow("startExecuTime");
      final int _cursorIndexOfCommitTime = _cursor.getColumnIndexOrThrow("commitTime");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
        final int _cursorIndexOfReportLocation = _cursor.getColumnIndexOrThrow("reportLocation");
        final int _cursorIndexOfRetakeActionId = _cursor.getColumnIndexOrThrow("retakeActionId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final IDTPlanItem _result;
      // Only the first row is mapped, and any further rows are ignored. An empty cursor gives
      // null.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpPlanId;
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        final long _tmpVisibleDate;
        _tmpVisibleDate = _cursor.getLong(_cursorIndexOfVisibleDate);
        final int _tmpPlanType;
        _tmpPlanType = _cursor.getInt(_cursorIndexOfPlanType);
        final long _tmpPlanStartTime;
        _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final long _tmpExecutableDate;
        _tmpExecutableDate = _cursor.getLong(_cursorIndexOfExecutableDate);
        final String _tmpPlanDate;
        _tmpPlanDate = _cursor.getString(_cursorIndexOfPlanDate);
        final int _tmpPlanConfigId;
        _tmpPlanConfigId = _cursor.getInt(_cursorIndexOfPlanConfigId);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        final long _tmpPlanEndTime;
        _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final List<IDTStoreTask> _tmpTasks;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTasks);
          _tmpTasks = __storeTaskConverter.fromJson(_tmp);
        final int _tmpCommitStatus;
        _tmpCommitStatus = _cursor.getInt(_cursorIndexOfCommitStatus);
        final int _tmpLostVisitStatus;
        _tmpLostVisitStatus = _cursor.getInt(_cursorIndexOfLostVisitStatus);
        final long _tmpStartExecuTime;
        _tmpStartExecuTime = _cursor.getLong(_cursorIndexOfStartExecuTime);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final String _tmpActionId;
        _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        final int _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
          final LocationErrorReport _tmpReportLocation;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfReportLocation);
          _tmpReportLocation = __locationErrorReportConverter.fromJson(_tmp_1);

          final String _tmpRetakeActionId;
          _tmpRetakeActionId = _cursor.getString(_cursorIndexOfRetakeActionId);

        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        // _result is final and assigned on both branches, so every path that reaches the return
        // yields either a full object or null.
        _result = new IDTPlanItem(_tmpId,_tmpPlanId,_tmpVisibleDate,_tmpPlanType,_tmpPlanStartTime,_tmpStoreId,_tmpVersion,_tmpUserId,_tmpExecutableDate,_tmpPlanDate,_tmpPlanConfigId,_tmpProjectCode,_tmpPlanEndTime,_tmpUserType,_tmpStatus,_tmpTasks,_tmpCommitStatus,_tmpLostVisitStatus,_tmpStartExecuTime,_tmpCommitTime,_tmpActionId,_tmpUpload, _tmpReportLocation,_tmpRetakeActionId,_tmpFlag);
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
  public List<IDTPlanItem> findUnsynced() {
    // Selects rows that have a commit time but still have status, commitStatus and upload all at
    // 0. updateTimeById(String, long) moves a row in by setting commitTime. deleteById(String)
    // moves it out by setting upload and commitStatus.
    final String _sql = "select * from IDTPlanItem where commitTime!=0 and status=0 and commitStatus=0 and upload=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Unlike findAll(), there is no date window and lostVisitStatus is not checked. A row with
    // nonzero lostVisitStatus still appears here once its commitTime is set.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("planId");
      final int _cursorIndexOfVisibleDate = _cursor.getColumnIndexOrThrow("visibleDate");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("planType");
      final int _cursorIndexOfPlanStartTime = _cursor.getColumnIndexOrThrow("planStartTime");
      final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("storeId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExecutableDate = _cursor.getColumnIndexOrThrow("executableDate");
      final int _cursorIndexOfPlanDate = _cursor.getColumnIndexOrThrow("planDate");
      final int _cursorIndexOfPlanConfigId = _cursor.getColumnIndexOrThrow("planConfigId");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
      final int _cursorIndexOfPlanEndTime = _cursor.getColumnIndexOrThrow("planEndTime");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      final int _cursorIndexOfCommitStatus = _cursor.getColumnIndexOrThrow("commitStatus");
      final int _cursorIndexOfLostVisitStatus = _cursor.getColumnIndexOrThrow("lostVisitStatus");
      final int _cursorIndexOfStartExecuTime = _cursor.getColumnIndexOrThrow("startExecuTime");
      final int _cursorIndexOfCommitTime = _cursor.getColumnIndexOrThrow("commitTime");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
        final int _cursorIndexOfReportLocation = _cursor.getColumnIndexOrThrow("reportLocation");
        final int _cursorIndexOfRetakeActionId = _cursor.getColumnIndexOrThrow("retakeActionId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final List<IDTPlanItem> _result = new ArrayList<IDTPlanItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTPlanItem _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpPlanId;
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        final long _tmpVisibleDate;
        _tmpVisibleDate = _cursor.getLong(_cursorIndexOfVisibleDate);
        final int _tmpPlanType;
        _tmpPlanType = _cursor.getInt(_cursorIndexOfPlanType);
        final long _tmpPlanStartTime;
        _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final long _tmpExecutableDate;
        _tmpExecutableDate = _cursor.getLong(_cursorIndexOfExecutableDate);
        final String _tmpPlanDate;
        _tmpPlanDate = _cursor.getString(_cursorIndexOfPlanDate);
        final int _tmpPlanConfigId;
        _tmpPlanConfigId = _cursor.getInt(_cursorIndexOfPlanConfigId);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        final long _tmpPlanEndTime;
        _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final List<IDTStoreTask> _tmpTasks;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTasks);
          // tasks is rebuilt through fromJson for each row, so this query runs the converter once
          // per row.
          _tmpTasks = __storeTaskConverter.fromJson(_tmp);
        final int _tmpCommitStatus;
        _tmpCommitStatus = _cursor.getInt(_cursorIndexOfCommitStatus);
        final int _tmpLostVisitStatus;
        _tmpLostVisitStatus = _cursor.getInt(_cursorIndexOfLostVisitStatus);
        final long _tmpStartExecuTime;
        _tmpStartExecuTime = _cursor.getLong(_cursorIndexOfStartExecuTime);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final String _tmpActionId;
        _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        final int _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
          final LocationErrorReport _tmpReportLocation;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfReportLocation);
          _tmpReportLocation = __locationErrorReportConverter.fromJson(_tmp_1);

          final String _tmpRetakeActionId;
          _tmpRetakeActionId = _cursor.getString(_cursorIndexOfRetakeActionId);

        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _item = new IDTPlanItem(_tmpId,_tmpPlanId,_tmpVisibleDate,_tmpPlanType,_tmpPlanStartTime,_tmpStoreId,_tmpVersion,_tmpUserId,_tmpExecutableDate,_tmpPlanDate,_tmpPlanConfigId,_tmpProjectCode,_tmpPlanEndTime,_tmpUserType,_tmpStatus,_tmpTasks,_tmpCommitStatus,_tmpLostVisitStatus,_tmpStartExecuTime,_tmpCommitTime,_tmpActionId,_tmpUpload, _tmpReportLocation,_tmpRetakeActionId,_tmpFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IDTPlanItem> findPending() {
    // Filters on startExecuTime and upload only. Unlike findAll(), it also returns rows whose status,
    // commitStatus or lostVisitStatus is nonzero, provided upload is still 0.
    final String _sql = "select * from IDTPlanItem where startExecuTime!=0 and upload = 0";
    // The result can overlap getAll(). For example, a row with startExecuTime 300, upload 0 and
    // commitStatus 1 is listed here and also by getAll(), because this query does not test
    // commitStatus.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("planId");
      final int _cursorIndexOfVisibleDate = _cursor.getColumnIndexOrThrow("visibleDate");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("planType");
      final int _cursorIndexOfPlanStartTime = _cursor.getColumnIndexOrThrow("planStartTime");
      final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("storeId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExecutableDate = _cursor.getColumnIndexOrThrow("executableDate");
      final int _cursorIndexOfPlanDate = _cursor.getColumnIndexOrThrow("planDate");
      final int _cursorIndexOfPlanConfigId = _cursor.getColumnIndexOrThrow("planConfigId");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
      final int _cursorIndexOfPlanEndTime = _cursor.getColumnIndexOrThrow("planEndTime");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      final int _cursorIndexOfCommitStatus = _cursor.getColumnIndexOrThrow("commitStatus");
      final int _cursorIndexOfLostVisitStatus = _cursor.getColumnIndexOrThrow("lostVisitStatus");
      final int _cursorIndexOfStartExecuTime = _cursor.getColumnIndexOrThrow("startExecuTime");
      final int _cursorIndexOfCommitTime = _cursor.getColumnIndexOrThrow("commitTime");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
        final int _cursorIndexOfReportLocation = _cursor.getColumnIndexOrThrow("reportLocation");
        final int _cursorIndexOfRetakeActionId = _cursor.getColumnIndexOrThrow("retakeActionId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final List<IDTPlanItem> _result = new ArrayList<IDTPlanItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTPlanItem _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpPlanId;
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        final long _tmpVisibleDate;
        _tmpVisibleDate = _cursor.getLong(_cursorIndexOfVisibleDate);
        final int _tmpPlanType;
        _tmpPlanType = _cursor.getInt(_cursorIndexOfPlanType);
        final long _tmpPlanStartTime;
        _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final long _tmpExecutableDate;
        _tmpExecutableDate = _cursor.getLong(_cursorIndexOfExecutableDate);
        final String _tmpPlanDate;
        _tmpPlanDate = _cursor.getString(_cursorIndexOfPlanDate);
        final int _tmpPlanConfigId;
        _tmpPlanConfigId = _cursor.getInt(_cursorIndexOfPlanConfigId);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        final long _tmpPlanEndTime;
        _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final List<IDTStoreTask> _tmpTasks;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTasks);
          _tmpTasks = __storeTaskConverter.fromJson(_tmp);
        final int _tmpCommitStatus;
        _tmpCommitStatus = _cursor.getInt(_cursorIndexOfCommitStatus);
        final int _tmpLostVisitStatus;
        _tmpLostVisitStatus = _cursor.getInt(_cursorIndexOfLostVisitStatus);
        final long _tmpStartExecuTime;
        _tmpStartExecuTime = _cursor.getLong(_cursorIndexOfStartExecuTime);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final String _tmpActionId;
        _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        final int _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
          final LocationErrorReport _tmpReportLocation;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfReportLocation);
          _tmpReportLocation = __locationErrorReportConverter.fromJson(_tmp_1);

          final String _tmpRetakeActionId;
          _tmpRetakeActionId = _cursor.getString(_cursorIndexOfRetakeActionId);

        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        // This is the same 25-argument mapping as in the other six readers. A change to the column
        // set must be made in all seven, as well as in both binders.
        _item = new IDTPlanItem(_tmpId,_tmpPlanId,_tmpVisibleDate,_tmpPlanType,_tmpPlanStartTime,_tmpStoreId,_tmpVersion,_tmpUserId,_tmpExecutableDate,_tmpPlanDate,_tmpPlanConfigId,_tmpProjectCode,_tmpPlanEndTime,_tmpUserType,_tmpStatus,_tmpTasks,_tmpCommitStatus,_tmpLostVisitStatus,_tmpStartExecuTime,_tmpCommitTime,_tmpActionId,_tmpUpload, _tmpReportLocation,_tmpRetakeActionId,_tmpFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IDTPlanItem> getAll() {
    // Either flag alone is enough. deleteById(String) sets both. updateStatusById(String, int) with
    // commitStatus 1 sets only commitStatus, and that alone brings the row into this list even
    // while upload is 0.
    final String _sql = "select * from IDTPlanItem where commitStatus=1 or upload=1";
    // No status, lostVisitStatus or time condition applies, so a row of any status appears once
    // either column is exactly 1. A value of 2 in either column does not count.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("planId");
      final int _cursorIndexOfVisibleDate = _cursor.getColumnIndexOrThrow("visibleDate");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("planType");
      final int _cursorIndexOfPlanStartTime = _cursor.getColumnIndexOrThrow("planStartTime");
      final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("storeId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExecutableDate = _cursor.getColumnIndexOrThrow("executableDate");
      final int _cursorIndexOfPlanDate = _cursor.getColumnIndexOrThrow("planDate");
      final int _cursorIndexOfPlanConfigId = _cursor.getColumnIndexOrThrow("planConfigId");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
      final int _cursorIndexOfPlanEndTime = _cursor.getColumnIndexOrThrow("planEndTime");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      final int _cursorIndexOfCommitStatus = _cursor.getColumnIndexOrThrow("commitStatus");
      final int _cursorIndexOfLostVisitStatus = _cursor.getColumnIndexOrThrow("lostVisitStatus");
      final int _cursorIndexOfStartExecuTime = _cursor.getColumnIndexOrThrow("startExecuTime");
      final int _cursorIndexOfCommitTime = _cursor.getColumnIndexOrThrow("commitTime");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
        final int _cursorIndexOfReportLocation = _cursor.getColumnIndexOrThrow("reportLocation");
        final int _cursorIndexOfRetakeActionId = _cursor.getColumnIndexOrThrow("retakeActionId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final List<IDTPlanItem> _result = new ArrayList<IDTPlanItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTPlanItem _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpPlanId;
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        final long _tmpVisibleDate;
        _tmpVisibleDate = _cursor.getLong(_cursorIndexOfVisibleDate);
        final int _tmpPlanType;
        _tmpPlanType = _cursor.getInt(_cursorIndexOfPlanType);
        final long _tmpPlanStartTime;
        _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final long _tmpExecutableDate;
        _tmpExecutableDate = _cursor.getLong(_cursorIndexOfExecutableDate);
        final String _tmpPlanDate;
        _tmpPlanDate = _cursor.getString(_cursorIndexOfPlanDate);
        final int _tmpPlanConfigId;
        _tmpPlanConfigId = _cursor.getInt(_cursorIndexOfPlanConfigId);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        final long _tmpPlanEndTime;
        _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final List<IDTStoreTask> _tmpTasks;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTasks);
          _tmpTasks = __storeTaskConverter.fromJson(_tmp);
        final int _tmpCommitStatus;
        _tmpCommitStatus = _cursor.getInt(_cursorIndexOfCommitStatus);
        final int _tmpLostVisitStatus;
        _tmpLostVisitStatus = _cursor.getInt(_cursorIndexOfLostVisitStatus);
        final long _tmpStartExecuTime;
        _tmpStartExecuTime = _cursor.getLong(_cursorIndexOfStartExecuTime);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final String _tmpActionId;
        _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        final int _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
          final LocationErrorReport _tmpReportLocation;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfReportLocation);
          _tmpReportLocation = __locationErrorReportConverter.fromJson(_tmp_1);

          final String _tmpRetakeActionId;
          _tmpRetakeActionId = _cursor.getString(_cursorIndexOfRetakeActionId);

        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _item = new IDTPlanItem(_tmpId,_tmpPlanId,_tmpVisibleDate,_tmpPlanType,_tmpPlanStartTime,_tmpStoreId,_tmpVersion,_tmpUserId,_tmpExecutableDate,_tmpPlanDate,_tmpPlanConfigId,_tmpProjectCode,_tmpPlanEndTime,_tmpUserType,_tmpStatus,_tmpTasks,_tmpCommitStatus,_tmpLostVisitStatus,_tmpStartExecuTime,_tmpCommitTime,_tmpActionId,_tmpUpload, _tmpReportLocation,_tmpRetakeActionId,_tmpFlag);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IDTPlanItem findByTaskCode(final String actionId) {
    // A row is found by actionId only once its commitTime is nonzero. An actionId written through
    // updateTaskCodeById(String, String) stays invisible here until updateTimeById(String, long)
    // records a nonzero commit time.
    // There is no ORDER BY, so duplicate actionIds give an undetermined pick.
    final String _sql = "select * from IDTPlanItem where actionId=? and commitTime!=0";
    // acquire(_sql, 1) declares the single placeholder for actionId, and release() in finally
    // returns the query to Room's pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null actionId binds NULL and matches nothing, so null is returned whatever commitTime
    // holds.
    if (actionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actionId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("planId");
      final int _cursorIndexOfVisibleDate = _cursor.getColumnIndexOrThrow("visibleDate");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("planType");
      final int _cursorIndexOfPlanStartTime = _cursor.getColumnIndexOrThrow("planStartTime");
      final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("storeId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExecutableDate = _cursor.getColumnIndexOrThrow("executableDate");
      final int _cursorIndexOfPlanDate = _cursor.getColumnIndexOrThrow("planDate");
      final int _cursorIndexOfPlanConfigId = _cursor.getColumnIndexOrThrow("planConfigId");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
      final int _cursorIndexOfPlanEndTime = _cursor.getColumnIndexOrThrow("planEndTime");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      final int _cursorIndexOfCommitStatus = _cursor.getColumnIndexOrThrow("commitStatus");
      final int _cursorIndexOfLostVisitStatus = _cursor.getColumnIndexOrThrow("lostVisitStatus");
      final int _cursorIndexOfStartExecuTime = _cursor.getColumnIndexOrThrow("startExecuTime");
      final int _cursorIndexOfCommitTime = _cursor.getColumnIndexOrThrow("commitTime");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
        final int _cursorIndexOfReportLocation = _cursor.getColumnIndexOrThrow("reportLocation");
        final int _cursorIndexOfRetakeActionId = _cursor.getColumnIndexOrThrow("retakeActionId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final IDTPlanItem _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpPlanId;
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        final long _tmpVisibleDate;
        _tmpVisibleDate = _cursor.getLong(_cursorIndexOfVisibleDate);
        final int _tmpPlanType;
        _tmpPlanType = _cursor.getInt(_cursorIndexOfPlanType);
        final long _tmpPlanStartTime;
        _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final long _tmpExecutableDate;
        _tmpExecutableDate = _cursor.getLong(_cursorIndexOfExecutableDate);
        final String _tmpPlanDate;
        _tmpPlanDate = _cursor.getString(_cursorIndexOfPlanDate);
        final int _tmpPlanConfigId;
        _tmpPlanConfigId = _cursor.getInt(_cursorIndexOfPlanConfigId);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        final long _tmpPlanEndTime;
        _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final List<IDTStoreTask> _tmpTasks;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTasks);
          _tmpTasks = __storeTaskConverter.fromJson(_tmp);
        final int _tmpCommitStatus;
        _tmpCommitStatus = _cursor.getInt(_cursorIndexOfCommitStatus);
        final int _tmpLostVisitStatus;
        _tmpLostVisitStatus = _cursor.getInt(_cursorIndexOfLostVisitStatus);
        final long _tmpStartExecuTime;
        _tmpStartExecuTime = _cursor.getLong(_cursorIndexOfStartExecuTime);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final String _tmpActionId;
        _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        final int _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
          final LocationErrorReport _tmpReportLocation;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfReportLocation);
          _tmpReportLocation = __locationErrorReportConverter.fromJson(_tmp_1);

          final String _tmpRetakeActionId;
          _tmpRetakeActionId = _cursor.getString(_cursorIndexOfRetakeActionId);

        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _result = new IDTPlanItem(_tmpId,_tmpPlanId,_tmpVisibleDate,_tmpPlanType,_tmpPlanStartTime,_tmpStoreId,_tmpVersion,_tmpUserId,_tmpExecutableDate,_tmpPlanDate,_tmpPlanConfigId,_tmpProjectCode,_tmpPlanEndTime,_tmpUserType,_tmpStatus,_tmpTasks,_tmpCommitStatus,_tmpLostVisitStatus,_tmpStartExecuTime,_tmpCommitTime,_tmpActionId,_tmpUpload, _tmpReportLocation,_tmpRetakeActionId,_tmpFlag);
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
  public IDTPlanItem findByStoreCode(final String retakeActionId) {
    // Matches on retakeActionId alone, with no status, upload or commit condition.
    // deleteById(String) sets this column to NULL, so the row is no longer found here after that
    // call. With no ORDER BY, when several rows share the value, the result is whichever row
    // SQLite returns first.
    final String _sql = "select * from IDTPlanItem where retakeActionId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument binds NULL, and retakeActionId=NULL is never true, so rows whose column is
    // NULL can never be returned.
    if (retakeActionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, retakeActionId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanId = _cursor.getColumnIndexOrThrow("planId");
      final int _cursorIndexOfVisibleDate = _cursor.getColumnIndexOrThrow("visibleDate");
      final int _cursorIndexOfPlanType = _cursor.getColumnIndexOrThrow("planType");
      final int _cursorIndexOfPlanStartTime = _cursor.getColumnIndexOrThrow("planStartTime");
      final int _cursorIndexOfStoreId = _cursor.getColumnIndexOrThrow("storeId");
      final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
      final int _cursorIndexOfExecutableDate = _cursor.getColumnIndexOrThrow("executableDate");
      final int _cursorIndexOfPlanDate = _cursor.getColumnIndexOrThrow("planDate");
      final int _cursorIndexOfPlanConfigId = _cursor.getColumnIndexOrThrow("planConfigId");
      final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
      final int _cursorIndexOfPlanEndTime = _cursor.getColumnIndexOrThrow("planEndTime");
      final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTasks = _cursor.getColumnIndexOrThrow("tasks");
      final int _cursorIndexOfCommitStatus = _cursor.getColumnIndexOrThrow("commitStatus");
      final int _cursorIndexOfLostVisitStatus = _cursor.getColumnIndexOrThrow("lostVisitStatus");
      final int _cursorIndexOfStartExecuTime = _cursor.getColumnIndexOrThrow("startExecuTime");
      final int _cursorIndexOfCommitTime = _cursor.getColumnIndexOrThrow("commitTime");
      final int _cursorIndexOfActionId = _cursor.getColumnIndexOrThrow("actionId");
      final int _cursorIndexOfUpload = _cursor.getColumnIndexOrThrow("upload");
        final int _cursorIndexOfReportLocation = _cursor.getColumnIndexOrThrow("reportLocation");
        final int _cursorIndexOfRetakeActionId = _cursor.getColumnIndexOrThrow("retakeActionId");
      final int _cursorIndexOfFlag = _cursor.getColumnIndexOrThrow("flag");
      final IDTPlanItem _result;
      // An empty cursor yields null, so callers must check the result before using it.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final int _tmpPlanId;
        _tmpPlanId = _cursor.getInt(_cursorIndexOfPlanId);
        final long _tmpVisibleDate;
        _tmpVisibleDate = _cursor.getLong(_cursorIndexOfVisibleDate);
        final int _tmpPlanType;
        _tmpPlanType = _cursor.getInt(_cursorIndexOfPlanType);
        final long _tmpPlanStartTime;
        _tmpPlanStartTime = _cursor.getLong(_cursorIndexOfPlanStartTime);
        final int _tmpStoreId;
        _tmpStoreId = _cursor.getInt(_cursorIndexOfStoreId);
        final int _tmpVersion;
        _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        final long _tmpExecutableDate;
        _tmpExecutableDate = _cursor.getLong(_cursorIndexOfExecutableDate);
        final String _tmpPlanDate;
        _tmpPlanDate = _cursor.getString(_cursorIndexOfPlanDate);
        final int _tmpPlanConfigId;
        _tmpPlanConfigId = _cursor.getInt(_cursorIndexOfPlanConfigId);
        final String _tmpProjectCode;
        _tmpProjectCode = _cursor.getString(_cursorIndexOfProjectCode);
        final long _tmpPlanEndTime;
        _tmpPlanEndTime = _cursor.getLong(_cursorIndexOfPlanEndTime);
        final String _tmpUserType;
        _tmpUserType = _cursor.getString(_cursorIndexOfUserType);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
          final List<IDTStoreTask> _tmpTasks;
          final String _tmp;
          _tmp = _cursor.getString(_cursorIndexOfTasks);
          _tmpTasks = __storeTaskConverter.fromJson(_tmp);
        final int _tmpCommitStatus;
        _tmpCommitStatus = _cursor.getInt(_cursorIndexOfCommitStatus);
        final int _tmpLostVisitStatus;
        _tmpLostVisitStatus = _cursor.getInt(_cursorIndexOfLostVisitStatus);
        final long _tmpStartExecuTime;
        _tmpStartExecuTime = _cursor.getLong(_cursorIndexOfStartExecuTime);
        final long _tmpCommitTime;
        _tmpCommitTime = _cursor.getLong(_cursorIndexOfCommitTime);
        final String _tmpActionId;
        _tmpActionId = _cursor.getString(_cursorIndexOfActionId);
        final int _tmpUpload;
        _tmpUpload = _cursor.getInt(_cursorIndexOfUpload);
          final LocationErrorReport _tmpReportLocation;
          final String _tmp_1;
          _tmp_1 = _cursor.getString(_cursorIndexOfReportLocation);
          _tmpReportLocation = __locationErrorReportConverter.fromJson(_tmp_1);

          final String _tmpRetakeActionId;
          _tmpRetakeActionId = _cursor.getString(_cursorIndexOfRetakeActionId);

        final int _tmpFlag;
        _tmpFlag = _cursor.getInt(_cursorIndexOfFlag);
        _result = new IDTPlanItem(_tmpId,_tmpPlanId,_tmpVisibleDate,_tmpPlanType,_tmpPlanStartTime,_tmpStoreId,_tmpVersion,_tmpUserId,_tmpExecutableDate,_tmpPlanDate,_tmpPlanConfigId,_tmpProjectCode,_tmpPlanEndTime,_tmpUserType,_tmpStatus,_tmpTasks,_tmpCommitStatus,_tmpLostVisitStatus,_tmpStartExecuTime,_tmpCommitTime,_tmpActionId,_tmpUpload, _tmpReportLocation,_tmpRetakeActionId,_tmpFlag);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // release() returns the RoomSQLiteQuery to Room's shared pool for reuse, so _statement must
      // not be used after this line.
      _cursor.close();
      _statement.release();
    }
  }
}
