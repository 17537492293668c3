/*
 * Stores photo records as rows of the IDTPhoto table and reads them back as IDTPhoto objects,
 * running all SQL against the single RoomDatabase passed to the constructor. Writes go through
 * three entity adapters and two reusable statements, and each write method opens and closes its
 * own transaction. The entity adapters are insert-or-replace, delete by id and full-row update by
 * id. The reusable statements delete by a six-field position or set status and contentId by id.
 * Every read binds its arguments to a pooled query, keeps only rows whose `delete` column is 0,
 * and builds each row into a new IDTPhoto through its 22-argument constructor. The column order in
 * the insert and update text, the bind indices and the constructor argument order must stay in
 * step.
 */
package com.quavarel.shelf.sdk.db.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the abstract PhotoDao; savePhoto is the one method here that calls the base class,
 * and it wraps that call in a transaction.
 */
public class PhotoDaoImpl extends PhotoDao {
  /**
   * Every adapter, statement holder and query below is built on this database, and its
   * beginTransaction/endTransaction pairs bracket each write method.
   */
  private final RoomDatabase __db;
  /**
   * Writes all 22 IDTPhoto fields with INSERT OR REPLACE; used by insertPhotos.
   */
  private final EntityInsertionAdapter<IDTPhoto> __insertionAdapterOfIDTPhoto;
  /**
   * Used by deletePhotos; handleMultiple runs its statement once for each array element and adds
   * up the rows removed.
   */
  private final EntityDeletionOrUpdateAdapter<IDTPhoto> __deletionAdapterOfIDTPhoto;
  /**
   * Rewrites every column of the row found by id; used by updatePhotos.
   */
  private final EntityDeletionOrUpdateAdapter<IDTPhoto> __updateAdapterOfIDTPhoto;
  /**
   * Deletes by the six position fields; deleteByPosition acquires and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByKeys;
  /**
   * Sets status to 1 and stores a contentId for one id; countByTask acquires and releases it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatus;
  private final SharedSQLiteStatement __preparedStmtOfDeletePhoto;

  /**
   * Nothing is queried here: each holder only receives __db and supplies its SQL text through
   * createQuery().
   */
  public PhotoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIDTPhoto = new EntityInsertionAdapter<IDTPhoto>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with an existing row on a unique or primary key
        // makes SQLite delete the old row first. Re-inserting a photo with an existing key
        // therefore overwrites it instead of failing. The 22 placeholders follow the column list
        // in order.
        return "INSERT OR REPLACE INTO `IDTPhoto`(`id`,`planItemId`,`taskCode`,`questionNaireId`,`questionId`,`questionType`,`groupId`,`name`,`x`,`y`,`md5`,`latitude`,`longitude`,`verticalDegree`,`horizontalDegree`,`orientation`,`contentId`,`time`,`stitchingParams`,`status`,`delete`,`actionErrorMsg`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder n takes the nth column named in the INSERT text, so adding or reordering a
      // column means changing both the text and these indices together. Object-typed fields are
      // bound as SQL NULL when null, and primitive fields always go in through bindLong.
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTPhoto value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPlanItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskCode());
        }
        // These int getters cannot return null, so they are widened to long and bound directly
        // with no null branch.
        stmt.bindLong(4, value.getQuestionNaireId());
        stmt.bindLong(5, value.getQuestionId());
        stmt.bindLong(6, value.getQuestionType());
        stmt.bindLong(7, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        stmt.bindLong(9, value.getX());
        stmt.bindLong(10, value.getY());
        if (value.getMd5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMd5());
        }
        // Latitude and longitude are boxed Doubles, so a photo without a position is stored as
        // NULL rather than 0.0; the isNull checks on read keep that difference.
        if (value.getLatitude() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLongitude());
        }
        stmt.bindLong(14, value.getVerticalDegree());
        stmt.bindLong(15, value.getHorizontalDegree());
        stmt.bindLong(16, value.getOrientation());
        if (value.getContentId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getContentId());
        }
        // time is a long and is stored unchanged, so no precision is lost.
        stmt.bindLong(18, value.getTime());
        if (value.getStitchingParams() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStitchingParams());
        }
        stmt.bindLong(20, value.getStatus());
        // The `delete` flag is written from the object like any other field, so inserting an
        // object whose flag is 1 stores a row that every read here skips.
        stmt.bindLong(21, value.getDelete());
        if (value.getActionErrorMsg() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getActionErrorMsg());
        }
      }
    };
    this.__deletionAdapterOfIDTPhoto = new EntityDeletionOrUpdateAdapter<IDTPhoto>(__db) {
      @Override
      public String createQuery() {
        // Only id is used to pick the row; every other field of the passed object is ignored. This
        // removes the row, unlike the `delete` flag update.
        return "DELETE FROM `IDTPhoto` WHERE `id` = ?";
      }

      // A null id binds NULL, and `id` = NULL is never true in SQL, so such an element removes
      // nothing and adds 0 to the total.
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTPhoto value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfIDTPhoto = new EntityDeletionOrUpdateAdapter<IDTPhoto>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw for that statement. In updatePhotos the
        // exception also skips setTransactionSuccessful, so earlier elements of the same batch are
        // rolled back too. The 23rd placeholder is the WHERE id.
        return "UPDATE OR ABORT `IDTPhoto` SET `id` = ?,`planItemId` = ?,`taskCode` = ?,`questionNaireId` = ?,`questionId` = ?,`questionType` = ?,`groupId` = ?,`name` = ?,`x` = ?,`y` = ?,`md5` = ?,`latitude` = ?,`longitude` = ?,`verticalDegree` = ?,`horizontalDegree` = ?,`orientation` = ?,`contentId` = ?,`time` = ?,`stitchingParams` = ?,`status` = ?,`delete` = ?,`actionErrorMsg` = ? WHERE `id` = ?";
      }

      // Indices 1 to 22 match the insert binding field for field; only index 23 is added.
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTPhoto value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPlanItemId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTaskCode());
        }
        stmt.bindLong(4, value.getQuestionNaireId());
        stmt.bindLong(5, value.getQuestionId());
        stmt.bindLong(6, value.getQuestionType());
        stmt.bindLong(7, value.getGroupId());
        if (value.getName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getName());
        }
        stmt.bindLong(9, value.getX());
        stmt.bindLong(10, value.getY());
        if (value.getMd5() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMd5());
        }
        if (value.getLatitude() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindDouble(12, value.getLatitude());
        }
        if (value.getLongitude() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getLongitude());
        }
        stmt.bindLong(14, value.getVerticalDegree());
        stmt.bindLong(15, value.getHorizontalDegree());
        stmt.bindLong(16, value.getOrientation());
        if (value.getContentId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getContentId());
        }
        stmt.bindLong(18, value.getTime());
        if (value.getStitchingParams() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getStitchingParams());
        }
        stmt.bindLong(20, value.getStatus());
        stmt.bindLong(21, value.getDelete());
        if (value.getActionErrorMsg() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getActionErrorMsg());
        }
        // The WHERE id comes from the same getter as the SET id, so this update cannot move a row
        // to a different id. The row found is written back with its own id, and an object whose id
        // has no row changes nothing rather than inserting one.
        if (value.getId() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getId());
        }
      }
    };
    // These three statement holders are built once per DAO instance and reused on each call to
    // their methods. No method runs the `delete` flag update at present.
    this.__preparedStmtOfDeleteByKeys = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding NULL for planItemId or taskCode makes `=?` false for every row, so such calls
        // delete nothing. This statement does not test `delete`, so rows flagged as deleted at the
        // same position are removed as well.
        final String _query = "delete from IDTPhoto where planItemId=? and taskCode=? and questionNaireId=? and questionId=? and questionType=? and groupId=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement does not touch `delete`, so a flagged row still receives the new status
        // and contentId.
        final String _query = "update IDTPhoto set status=1,contentId=? where id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePhoto = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // `delete` is quoted because DELETE is an SQL keyword and would not parse as a bare column
        // name.
        final String _query = "update IDTPhoto set `delete`=1 where id=?";
        return _query;
      }
    };
  }

  /**
   * Writes all given photos in one transaction, so either every row is inserted or, if one insert
   * throws, none are.
   */
  @Override
  public long[] insertPhotos(IDTPhoto... data) {
    // Every write follows the same bracket: beginTransaction() first, setTransactionSuccessful()
    // only after the call returns without throwing, and endTransaction() in finally on every exit.
    // An exception skips setTransactionSuccessful() and then propagates.
    __db.beginTransaction();
    try {
      // insertAndReturnIdsArray returns one SQLite row id for each element, in argument order.
      long[] _result = __insertionAdapterOfIDTPhoto.insertAndReturnIdsArray(data);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes rows by the id of each given photo, all in one transaction.
   */
  @Override
  public int deletePhotos(IDTPhoto... data) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // The result can be lower than data.length, because ids with no row add 0 to the sum.
      _total +=__deletionAdapterOfIDTPhoto.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites whole rows for the given photos in one transaction and returns how many rows changed
   * in total.
   */
  @Override
  public int updatePhotos(IDTPhoto... data) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // An element whose id matches no row adds 0 and is not inserted, so a caller that needs the
      // row to exist must insert it first.
      _total +=__updateAdapterOfIDTPhoto.handleMultiple(data);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes that the base method makes through this DAO's other methods nest inside this
   * transaction. If the base method throws, they are all rolled back together.
   */
  @Override
  public int savePhoto(IDTPhoto photo) {
    // Runs the base implementation inside a transaction.
    __db.beginTransaction();
    try {
      int result = super.savePhoto(photo);
      // setTransactionSuccessful() is reached only when the base call returns normally. An
      // exception skips it and leaves through endTransaction().
      __db.setTransactionSuccessful();
      return result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every row matching all six position values and returns how many were removed.
   */
  @Override
  public int deleteByPosition(String planItemId, String taskCode, int questionnaireId,
      int questionId, int questionType, int groupId) {
    // The statement is taken before beginTransaction() and handed back with release(_stmt) in
    // finally after endTransaction(), on every exit including exceptions.
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByKeys.acquire();
    __db.beginTransaction();
    try {
      // Bind indices follow the placeholder order of the DELETE text: planItemId, taskCode,
      // questionNaireId, questionId, questionType, groupId.
      int _argIndex = 1;
      if (planItemId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, planItemId);
      }
      _argIndex = 2;
      if (taskCode == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskCode);
      }
      _argIndex = 3;
      _stmt.bindLong(_argIndex, questionnaireId);
      _argIndex = 4;
      _stmt.bindLong(_argIndex, questionId);
      _argIndex = 5;
      _stmt.bindLong(_argIndex, questionType);
      _argIndex = 6;
      _stmt.bindLong(_argIndex, groupId);
      // executeUpdateDelete returns the number of rows the DELETE removed, or 0 when no row
      // matches all six values.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByKeys.release(_stmt);
    }
  }

  /**
   * Runs the status update, not a count query. It sets status to 1, the value countUploadedPhotos
   * counts, stores contentId on the row with this id, and returns the number of rows changed. It
   * returns 0 when no row has the id or id is null.
   */
  @Override
  public int countByTask(String id, String contentId) {
    final android.arch.persistence.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    __db.beginTransaction();
    try {
      // contentId goes to placeholder 1 and id to placeholder 2, the reverse of the parameter
      // order, because SET comes before WHERE in the statement text.
      int _argIndex = 1;
      // A null contentId writes NULL into the column; it does not keep the old value.
      if (contentId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, contentId);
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
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  /**
   * Counts the photos of one plan item that are not flagged as deleted. 0 when it has none.
   */
  @Override
  public int countByPlanItem(String planItemId) {
    final String _sql = "select count(*) from IDTPhoto where planItemId=? and `delete`=0";
    // acquire takes a pooled query sized for one argument, and release in finally returns it to
    // the pool. The query must not be used after the method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null planItemId, planItemId=NULL is never true in SQL, so the count is 0. It is not
    // the number of rows that have no plan item.
    if (planItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, planItemId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always yields exactly one row, even when nothing matches, so the else branch runs
      // only if the cursor itself is empty.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on every exit, including when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the photos of one plan item that are uploaded (status 1) and not flagged as deleted.
   */
  @Override
  public int countUploadedPhotos(String planItemId) {
    // Example: rows of the plan item with (status, delete) of (1,0), (0,0) and (1,1) give 1, since
    // only the first passes both tests.
    final String _sql = "select count(*) from IDTPhoto where planItemId=? and status=1 and `delete`=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (planItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, planItemId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // The single count(*) row holds the answer in column 0.
      if(_cursor.moveToFirst()) {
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

  /**
   * Returns the undeleted photos of one group under one question, ordered by grid position.
   */
  @Override
  public List<IDTPhoto> findByGroup(String planItemId, String taskCode, int questionnaireId,
      int questionId, int questionType, int groupId) {
    // `delete`==0 is SQLite's other spelling of =. order by x,y sorts ascending by x, then by y:
    // rows at (1,0), (0,1) and (0,0) come back as (0,0), (0,1), (1,0).
    final String _sql = "select * from IDTPhoto where planItemId=? and taskCode=? and questionNaireId=? and questionId=? and questionType=? and groupId=? and `delete`==0 order by x,y";
    // 6 is the number of placeholders and must change whenever the SQL text gains or loses one.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (planItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, planItemId);
    }
    _argIndex = 2;
    if (taskCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskCode);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, questionnaireId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, questionId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, questionType);
    _argIndex = 6;
    _statement.bindLong(_argIndex, groupId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indices are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so select * must still return all 22 names.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfX = _cursor.getColumnIndexOrThrow("x");
      final int _cursorIndexOfY = _cursor.getColumnIndexOrThrow("y");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfVerticalDegree = _cursor.getColumnIndexOrThrow("verticalDegree");
      final int _cursorIndexOfHorizontalDegree = _cursor.getColumnIndexOrThrow("horizontalDegree");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStitchingParams = _cursor.getColumnIndexOrThrow("stitchingParams");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDelete = _cursor.getColumnIndexOrThrow("delete");
      final int _cursorIndexOfActionErrorMsg = _cursor.getColumnIndexOrThrow("actionErrorMsg");
      // getCount() presizes the list. The cursor starts before the first row, so moveToNext visits
      // every row from the first.
      final List<IDTPhoto> _result = new ArrayList<IDTPhoto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTPhoto _item;
        final String _tmpId;
        // getString returns null for a NULL column, so nullable text fields need no isNull check.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpPlanItemId;
        _tmpPlanItemId = _cursor.getString(_cursorIndexOfPlanItemId);
        final String _tmpTaskCode;
        _tmpTaskCode = _cursor.getString(_cursorIndexOfTaskCode);
        final int _tmpQuestionNaireId;
        // getInt reads a NULL column as 0, so for int fields a stored NULL and a stored 0 look the
        // same.
        _tmpQuestionNaireId = _cursor.getInt(_cursorIndexOfQuestionNaireId);
        final int _tmpQuestionId;
        _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        final int _tmpQuestionType;
        _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpX;
        _tmpX = _cursor.getInt(_cursorIndexOfX);
        final int _tmpY;
        _tmpY = _cursor.getInt(_cursorIndexOfY);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        final Double _tmpLatitude;
        // isNull is checked first because getDouble would read NULL as 0.0, turning a missing
        // coordinate into a real one.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final int _tmpVerticalDegree;
        _tmpVerticalDegree = _cursor.getInt(_cursorIndexOfVerticalDegree);
        final int _tmpHorizontalDegree;
        _tmpHorizontalDegree = _cursor.getInt(_cursorIndexOfHorizontalDegree);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        final String _tmpContentId;
        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpStitchingParams;
        _tmpStitchingParams = _cursor.getString(_cursorIndexOfStitchingParams);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpDelete;
        _tmpDelete = _cursor.getInt(_cursorIndexOfDelete);
        final String _tmpActionErrorMsg;
        _tmpActionErrorMsg = _cursor.getString(_cursorIndexOfActionErrorMsg);
        // Constructor arguments follow table column order. Putting two same-typed values in the
        // wrong place, such as x and y, would compile and give wrong objects.
        _item = new IDTPhoto(_tmpId,_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpGroupId,_tmpName,_tmpX,_tmpY,_tmpMd5,_tmpLatitude,_tmpLongitude,_tmpVerticalDegree,_tmpHorizontalDegree,_tmpOrientation,_tmpContentId,_tmpTime,_tmpStitchingParams,_tmpStatus,_tmpDelete,_tmpActionErrorMsg);
        _result.add(_item);
      }
      // An empty list, never null, when nothing matches, including when planItemId or taskCode is
      // null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the undeleted photos of one question across all its groups.
   */
  @Override
  public List<IDTPhoto> findByQuestion(String planItemId, String taskCode, int questionnaireId,
      int questionId, int questionType) {
    // The filter is the same as in findByGroup without groupId, so photos of every group come back
    // in one list sorted by x then y, with groups mixed together by position.
    final String _sql = "select * from IDTPhoto where planItemId=? and taskCode=? and questionNaireId=? and questionId=? and questionType=? and `delete`==0 order by x,y";
    // 5 placeholders, bound in WHERE-clause order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (planItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, planItemId);
    }
    _argIndex = 2;
    if (taskCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskCode);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, questionnaireId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, questionId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, questionType);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfX = _cursor.getColumnIndexOrThrow("x");
      final int _cursorIndexOfY = _cursor.getColumnIndexOrThrow("y");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfVerticalDegree = _cursor.getColumnIndexOrThrow("verticalDegree");
      final int _cursorIndexOfHorizontalDegree = _cursor.getColumnIndexOrThrow("horizontalDegree");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStitchingParams = _cursor.getColumnIndexOrThrow("stitchingParams");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDelete = _cursor.getColumnIndexOrThrow("delete");
      final int _cursorIndexOfActionErrorMsg = _cursor.getColumnIndexOrThrow("actionErrorMsg");
      // The list is presized to the row count and filled in cursor order, which the query sets by
      // x then y.
      final List<IDTPhoto> _result = new ArrayList<IDTPhoto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTPhoto _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpPlanItemId;
        _tmpPlanItemId = _cursor.getString(_cursorIndexOfPlanItemId);
        final String _tmpTaskCode;
        _tmpTaskCode = _cursor.getString(_cursorIndexOfTaskCode);
        final int _tmpQuestionNaireId;
        _tmpQuestionNaireId = _cursor.getInt(_cursorIndexOfQuestionNaireId);
        final int _tmpQuestionId;
        _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        final int _tmpQuestionType;
        _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpX;
        _tmpX = _cursor.getInt(_cursorIndexOfX);
        final int _tmpY;
        _tmpY = _cursor.getInt(_cursorIndexOfY);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final int _tmpVerticalDegree;
        _tmpVerticalDegree = _cursor.getInt(_cursorIndexOfVerticalDegree);
        final int _tmpHorizontalDegree;
        _tmpHorizontalDegree = _cursor.getInt(_cursorIndexOfHorizontalDegree);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        final String _tmpContentId;
        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpStitchingParams;
        _tmpStitchingParams = _cursor.getString(_cursorIndexOfStitchingParams);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpDelete;
        _tmpDelete = _cursor.getInt(_cursorIndexOfDelete);
        final String _tmpActionErrorMsg;
        _tmpActionErrorMsg = _cursor.getString(_cursorIndexOfActionErrorMsg);
        // Each row becomes a new IDTPhoto, so changing a returned object does not change the table
        // until it is written back.
        _item = new IDTPhoto(_tmpId,_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpGroupId,_tmpName,_tmpX,_tmpY,_tmpMd5,_tmpLatitude,_tmpLongitude,_tmpVerticalDegree,_tmpHorizontalDegree,_tmpOrientation,_tmpContentId,_tmpTime,_tmpStitchingParams,_tmpStatus,_tmpDelete,_tmpActionErrorMsg);
        _result.add(_item);
      }
      // An empty list when no photo of the question is undeleted.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every undeleted photo of one plan item, across all tasks, questions and groups.
   */
  @Override
  public List<IDTPhoto> findByPlanItem(String planItemId) {
    // There is no order by here, so row order is whatever SQLite yields and callers should not
    // rely on it.
    final String _sql = "select * from IDTPhoto where planItemId=? and `delete`=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (planItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, planItemId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfX = _cursor.getColumnIndexOrThrow("x");
      final int _cursorIndexOfY = _cursor.getColumnIndexOrThrow("y");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfVerticalDegree = _cursor.getColumnIndexOrThrow("verticalDegree");
      final int _cursorIndexOfHorizontalDegree = _cursor.getColumnIndexOrThrow("horizontalDegree");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStitchingParams = _cursor.getColumnIndexOrThrow("stitchingParams");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDelete = _cursor.getColumnIndexOrThrow("delete");
      final int _cursorIndexOfActionErrorMsg = _cursor.getColumnIndexOrThrow("actionErrorMsg");
      // The list is sized to the number of matching rows before the loop fills it.
      final List<IDTPhoto> _result = new ArrayList<IDTPhoto>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTPhoto _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpPlanItemId;
        _tmpPlanItemId = _cursor.getString(_cursorIndexOfPlanItemId);
        final String _tmpTaskCode;
        _tmpTaskCode = _cursor.getString(_cursorIndexOfTaskCode);
        final int _tmpQuestionNaireId;
        _tmpQuestionNaireId = _cursor.getInt(_cursorIndexOfQuestionNaireId);
        final int _tmpQuestionId;
        _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        final int _tmpQuestionType;
        _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpX;
        _tmpX = _cursor.getInt(_cursorIndexOfX);
        final int _tmpY;
        _tmpY = _cursor.getInt(_cursorIndexOfY);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final int _tmpVerticalDegree;
        _tmpVerticalDegree = _cursor.getInt(_cursorIndexOfVerticalDegree);
        final int _tmpHorizontalDegree;
        _tmpHorizontalDegree = _cursor.getInt(_cursorIndexOfHorizontalDegree);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        final String _tmpContentId;
        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpStitchingParams;
        _tmpStitchingParams = _cursor.getString(_cursorIndexOfStitchingParams);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpDelete;
        _tmpDelete = _cursor.getInt(_cursorIndexOfDelete);
        final String _tmpActionErrorMsg;
        _tmpActionErrorMsg = _cursor.getString(_cursorIndexOfActionErrorMsg);
        _item = new IDTPhoto(_tmpId,_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpGroupId,_tmpName,_tmpX,_tmpY,_tmpMd5,_tmpLatitude,_tmpLongitude,_tmpVerticalDegree,_tmpHorizontalDegree,_tmpOrientation,_tmpContentId,_tmpTime,_tmpStitchingParams,_tmpStatus,_tmpDelete,_tmpActionErrorMsg);
        _result.add(_item);
      }
      // An empty list, never null, when the plan item has no undeleted photos or planItemId is
      // null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a single undeleted photo by its position fields and grid cell.
   */
  @Override
  public IDTPhoto findPhoto(String planItemId, String taskCode, int questionNaireId, int questionId,
      int groupId, int x, int y) {
    // Seven fields are compared, and questionType is not one of them, so photos that differ only
    // in questionType all match.
    final String _sql = "select * from IDTPhoto where planItemId=? and taskCode=? and questionNaireId=? and questionId=?  and groupId=? and x=? and y=? and `delete`==0";
    // 7 placeholders, in the order planItemId, taskCode, questionNaireId, questionId, groupId, x,
    // y.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 7);
    int _argIndex = 1;
    if (planItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, planItemId);
    }
    _argIndex = 2;
    if (taskCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskCode);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, questionNaireId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, questionId);
    _argIndex = 5;
    // groupId takes index 5 here, where the other position queries bind questionType.
    _statement.bindLong(_argIndex, groupId);
    _argIndex = 6;
    _statement.bindLong(_argIndex, x);
    _argIndex = 7;
    _statement.bindLong(_argIndex, y);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfGroupId = _cursor.getColumnIndexOrThrow("groupId");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfX = _cursor.getColumnIndexOrThrow("x");
      final int _cursorIndexOfY = _cursor.getColumnIndexOrThrow("y");
      final int _cursorIndexOfMd5 = _cursor.getColumnIndexOrThrow("md5");
      final int _cursorIndexOfLatitude = _cursor.getColumnIndexOrThrow("latitude");
      final int _cursorIndexOfLongitude = _cursor.getColumnIndexOrThrow("longitude");
      final int _cursorIndexOfVerticalDegree = _cursor.getColumnIndexOrThrow("verticalDegree");
      final int _cursorIndexOfHorizontalDegree = _cursor.getColumnIndexOrThrow("horizontalDegree");
      final int _cursorIndexOfOrientation = _cursor.getColumnIndexOrThrow("orientation");
      final int _cursorIndexOfContentId = _cursor.getColumnIndexOrThrow("contentId");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStitchingParams = _cursor.getColumnIndexOrThrow("stitchingParams");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfDelete = _cursor.getColumnIndexOrThrow("delete");
      final int _cursorIndexOfActionErrorMsg = _cursor.getColumnIndexOrThrow("actionErrorMsg");
      final IDTPhoto _result;
      // Only the first row is read. When several rows match, the rest are ignored, and with no
      // order by, the query does not fix which one comes first.
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpPlanItemId;
        _tmpPlanItemId = _cursor.getString(_cursorIndexOfPlanItemId);
        final String _tmpTaskCode;
        _tmpTaskCode = _cursor.getString(_cursorIndexOfTaskCode);
        final int _tmpQuestionNaireId;
        _tmpQuestionNaireId = _cursor.getInt(_cursorIndexOfQuestionNaireId);
        final int _tmpQuestionId;
        _tmpQuestionId = _cursor.getInt(_cursorIndexOfQuestionId);
        final int _tmpQuestionType;
        _tmpQuestionType = _cursor.getInt(_cursorIndexOfQuestionType);
        final int _tmpGroupId;
        _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpX;
        _tmpX = _cursor.getInt(_cursorIndexOfX);
        final int _tmpY;
        _tmpY = _cursor.getInt(_cursorIndexOfY);
        final String _tmpMd5;
        _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
        final Double _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        }
        final Double _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        }
        final int _tmpVerticalDegree;
        _tmpVerticalDegree = _cursor.getInt(_cursorIndexOfVerticalDegree);
        final int _tmpHorizontalDegree;
        _tmpHorizontalDegree = _cursor.getInt(_cursorIndexOfHorizontalDegree);
        final int _tmpOrientation;
        _tmpOrientation = _cursor.getInt(_cursorIndexOfOrientation);
        final String _tmpContentId;
        _tmpContentId = _cursor.getString(_cursorIndexOfContentId);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpStitchingParams;
        _tmpStitchingParams = _cursor.getString(_cursorIndexOfStitchingParams);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmpDelete;
        _tmpDelete = _cursor.getInt(_cursorIndexOfDelete);
        final String _tmpActionErrorMsg;
        _tmpActionErrorMsg = _cursor.getString(_cursorIndexOfActionErrorMsg);
        _result = new IDTPhoto(_tmpId,_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpGroupId,_tmpName,_tmpX,_tmpY,_tmpMd5,_tmpLatitude,_tmpLongitude,_tmpVerticalDegree,_tmpHorizontalDegree,_tmpOrientation,_tmpContentId,_tmpTime,_tmpStitchingParams,_tmpStatus,_tmpDelete,_tmpActionErrorMsg);
      } else {
        // null, not an exception, when nothing matches, including when planItemId or taskCode is
        // null.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query happen on every exit, including an
      // exception while building the object.
      _cursor.close();
      _statement.release();
    }
  }
}
