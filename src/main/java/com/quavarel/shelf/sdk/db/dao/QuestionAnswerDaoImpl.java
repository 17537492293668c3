/*
 * Stores questionnaire answers in the IDTQuestionAnswer table and looks them up by plan item and
 * task, optionally narrowed by questionnaire or question. The constructor wires three statement
 * adapters to the shared RoomDatabase. Each bind method copies entity getters into numbered
 * placeholders in exactly the order its SQL names the columns. The four finders take a
 * RoomSQLiteQuery from the pool, bind their arguments and read every column by name. They rebuild
 * rows through the eight-argument IDTQuestionAnswer constructor, then close the cursor and release
 * the statement in finally. Null string arguments are bound as SQL NULL, and since NULL compared
 * with = is never true, such a lookup finds no rows.
 */
package com.quavarel.shelf.sdk.db.dao;

import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps IDTQuestionAnswer objects to and from the `IDTQuestionAnswer` table. Delete and update
 * identify a row by five columns together: planItemId, taskCode, questionNaireId, questionId and
 * questionType. status, time and questionAnswer are payload only. Write methods use the same
 * beginTransaction/setTransactionSuccessful/endTransaction pattern, where setTransactionSuccessful
 * runs only after the adapter returns normally and endTransaction always runs in finally.
 */
public class QuestionAnswerDaoImpl extends QuestionAnswerDao {
  /**
   * Shared by the adapters and all four finders; write methods open and end their transactions on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts all eight columns with OR REPLACE, so an insert that collides on a unique key replaces
   * the stored row, including its status, time and questionAnswer.
   */
  private final EntityInsertionAdapter<IDTQuestionAnswer> __insertionAdapter;

  /**
   * Binds only the five key columns, at positions 1 to 5, in the order of the DELETE's WHERE
   * clause.
   */
  private final EntityDeletionOrUpdateAdapter<IDTQuestionAnswer> __deletionAdapter;

  /**
   * Binds 13 placeholders: the eight SET columns first, then the five key columns again for the
   * WHERE clause, all read from the same entity.
   */
  private final EntityDeletionOrUpdateAdapter<IDTQuestionAnswer> __updateAdapter;

  public QuestionAnswerDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapter = new EntityInsertionAdapter<IDTQuestionAnswer>(__db) {
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTQuestionAnswer value) {
        // planItemId and taskCode are the only nullable binds here; the six numeric columns go in
        // with bindLong unconditionally.
        if (value.getPlanItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskCode());
        }
        // Positions 3 to 5 follow questionNaireId, questionId and questionType as named in the
        // INSERT column list; reordering these binds without the SQL would store values in the
        // wrong columns.
        stmt.bindLong(3, value.getQuestionNaireId());
        stmt.bindLong(4, value.getQuestionId());
        stmt.bindLong(5, value.getQuestionType());
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getTime());
        if (value.getQuestionAnswer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuestionAnswer());
        }
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `IDTQuestionAnswer`(`planItemId`,`taskCode`,`questionNaireId`,`questionId`,`questionType`,`status`,`time`,`questionAnswer`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<IDTQuestionAnswer>(__db) {
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTQuestionAnswer value) {
        if (value.getPlanItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskCode());
        }
        stmt.bindLong(3, value.getQuestionNaireId());
        stmt.bindLong(4, value.getQuestionId());
        stmt.bindLong(5, value.getQuestionType());
      }

      @Override
      public String createQuery() {
        return "DELETE FROM `IDTQuestionAnswer` WHERE `planItemId` = ? AND `taskCode` = ? AND `questionNaireId` = ? AND `questionId` = ? AND `questionType` = ?";
      }
    };
    this.__updateAdapter = new EntityDeletionOrUpdateAdapter<IDTQuestionAnswer>(__db) {
      @Override
      public void bind(android.arch.persistence.db.SupportSQLiteStatement stmt, IDTQuestionAnswer value) {
        if (value.getPlanItemId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskCode());
        }
        stmt.bindLong(3, value.getQuestionNaireId());
        stmt.bindLong(4, value.getQuestionId());
        stmt.bindLong(5, value.getQuestionType());
        stmt.bindLong(6, value.getStatus());
        stmt.bindLong(7, value.getTime());
        if (value.getQuestionAnswer() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuestionAnswer());
        }
        // Placeholders 9 to 13 repeat the key getters used for 1 to 5, so the key columns are
        // written back unchanged and only status, time and questionAnswer can differ. A null
        // planItemId or taskCode makes the WHERE comparison never true, so that entity updates no
        // row.
        if (value.getPlanItemId() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTaskCode());
        }
        stmt.bindLong(11, value.getQuestionNaireId());
        stmt.bindLong(12, value.getQuestionId());
        stmt.bindLong(13, value.getQuestionType());
      }

      @Override
      public String createQuery() {
        // OR ABORT turns a constraint violation into an exception. update then skips
        // setTransactionSuccessful, and endTransaction ends without commit, so answers already
        // updated in the call are not kept.
        return "UPDATE OR ABORT `IDTQuestionAnswer` SET `planItemId` = ?,`taskCode` = ?,`questionNaireId` = ?,`questionId` = ?,`questionType` = ?,`status` = ?,`time` = ?,`questionAnswer` = ? WHERE `planItemId` = ? AND `taskCode` = ? AND `questionNaireId` = ? AND `questionId` = ? AND `questionType` = ?";
      }
    };
  }

  @Override
  public long[] insert(IDTQuestionAnswer... answers) {
    __db.beginTransaction();
    try {
      // Returns one row id per answer, in argument order.
      long[] _result = __insertionAdapter.insertAndReturnIdsArray(answers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(IDTQuestionAnswer... answers) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // handleMultiple executes the DELETE once per answer and adds up the changed rows. An answer
      // whose five key values match no stored row adds 0, so deleting three answers of which one
      // is absent returns 2.
      _result += __deletionAdapter.handleMultiple(answers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(IDTQuestionAnswer... answers) {
    int _result = 0;
    __db.beginTransaction();
    try {
      // Counted the same way as delete; an answer with no row matching all five key values
      // contributes 0 rather than throwing.
      _result += __updateAdapter.handleMultiple(answers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public IDTQuestionAnswer findAnswer(String planItemId, String taskCode, int questionNaireId,
      int questionId, int questionType) {
    // The SQL lists questionId before questionNaireId, the reverse of the parameter order. The
    // binds below therefore put questionId at 3 and questionNaireId at 4; swapping them would
    // search with the two ids exchanged.
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=? and questionId=? and questionNaireId=? and questionType=?";
    // 5 is the number of ? placeholders; acquire takes a statement from RoomSQLiteQuery's shared
    // pool with room for that many arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    if (planItemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, planItemId);
    }
    if (taskCode == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, taskCode);
    }
    _statement.bindLong(3, questionId);
    _statement.bindLong(4, questionNaireId);
    _statement.bindLong(5, questionType);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved by name once; getColumnIndexOrThrow throws
      // IllegalArgumentException if the table lacks a column, before any row is read.
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
      final IDTQuestionAnswer _result;
      // Only the first matching row becomes an object and any further matches are ignored. An
      // empty result yields null, so callers must check for it.
      if(_cursor.moveToFirst()) {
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
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpQuestionAnswer;
        _tmpQuestionAnswer = _cursor.getString(_cursorIndexOfQuestionAnswer);
        // Values go straight into the constructor in the table's column order; a NULL string
        // column arrives as null from getString.
        _result = new IDTQuestionAnswer(_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpStatus,_tmpTime,_tmpQuestionAnswer);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including a throw while reading; the statement goes back to the shared
      // pool and must not be touched afterwards.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IDTQuestionAnswer> findByQuestionnaire(String lessonItemId, String taskCode,
      int questionnaireId) {
    // Filters on the first three key columns, so it returns the answer to every question within
    // one questionnaire of one task. The lessonItemId argument is matched against the planItemId
    // column.
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=? and questionNaireId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (lessonItemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, lessonItemId);
    }
    if (taskCode == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, taskCode);
    }
    // The only numeric filter in this query; the int is widened to long for binding.
    _statement.bindLong(3, questionnaireId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
      // The cursor count only presizes the list. When nothing matches, the method returns an empty
      // list, never null.
      final List<IDTQuestionAnswer> _result = new ArrayList<IDTQuestionAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTQuestionAnswer _item;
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
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpQuestionAnswer;
        _tmpQuestionAnswer = _cursor.getString(_cursorIndexOfQuestionAnswer);
        _item = new IDTQuestionAnswer(_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpStatus,_tmpTime,_tmpQuestionAnswer);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IDTQuestionAnswer> findByTask(String lessonItemId, String taskCode) {
    // The broadest finder: every answer stored for one plan item and task, across all
    // questionnaires.
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (lessonItemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, lessonItemId);
    }
    if (taskCode == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, taskCode);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
      // Returns an empty list, not null, when no row matches, including when either argument is
      // null.
      final List<IDTQuestionAnswer> _result = new ArrayList<IDTQuestionAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTQuestionAnswer _item;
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
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpQuestionAnswer;
        _tmpQuestionAnswer = _cursor.getString(_cursorIndexOfQuestionAnswer);
        _item = new IDTQuestionAnswer(_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpStatus,_tmpTime,_tmpQuestionAnswer);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<IDTQuestionAnswer> findAnswersByGroup(String lessonItemId, String taskCode,
      int questionGroupId) {
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=? and status!=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (lessonItemId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, lessonItemId);
    }
    if (taskCode == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, taskCode);
    }
    _statement.bindLong(3, questionGroupId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
      // Like the other list finders, this returns an empty list rather than null when no row
      // passes the filter.
      final List<IDTQuestionAnswer> _result = new ArrayList<IDTQuestionAnswer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IDTQuestionAnswer _item;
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
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpQuestionAnswer;
        _tmpQuestionAnswer = _cursor.getString(_cursorIndexOfQuestionAnswer);
        _item = new IDTQuestionAnswer(_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpStatus,_tmpTime,_tmpQuestionAnswer);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs whether the loop finishes or throws, so the cursor is never left open and the pooled
      // statement is always returned.
      _cursor.close();
      _statement.release();
    }
  }
}
