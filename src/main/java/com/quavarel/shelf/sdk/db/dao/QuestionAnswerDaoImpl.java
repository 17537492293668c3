package com.quavarel.shelf.sdk.db.dao;

import android.arch.persistence.room.b_2;
import android.arch.persistence.room.c_2;
import android.arch.persistence.room.f;
import android.arch.persistence.room.i;
import android.database.Cursor;

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionAnswer;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps IDTQuestionAnswer objects to and from the `IDTQuestionAnswer` table. Delete and update
 * identify a row by five columns together: planItemId, taskCode, questionNaireId, questionId and
 * questionType. status, time and questionAnswer are payload only. Write methods use the same f/h/g
 * pattern, where h runs only after the adapter returns normally and g always runs in finally.
 */
public class QuestionAnswerDaoImpl extends QuestionAnswerDao {
  private final f __db;

  private final c_2<IDTQuestionAnswer> __insertionAdapter;

  private final b_2<IDTQuestionAnswer> __deletionAdapter;

  private final b_2<IDTQuestionAnswer> __updateAdapter;

  public QuestionAnswerDaoImpl(f __db) {
    this.__db = __db;
    this.__insertionAdapter = new c_2<IDTQuestionAnswer>(__db) {
      @Override
      public void a(android.arch.persistence.a.f stmt, IDTQuestionAnswer value) {
        // Only planItemId, taskCode and questionAnswer can be null. The int and long fields are
        // always bound with a value.
        if (value.getPlanItemId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getTaskCode());
        }
        stmt.a(3, value.getQuestionNaireId());
        stmt.a(4, value.getQuestionId());
        stmt.a(5, value.getQuestionType());
        stmt.a(6, value.getStatus());
        stmt.a(7, value.getTime());
        if (value.getQuestionAnswer() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getQuestionAnswer());
        }
      }

      @Override
      public String a() {
        // With OR REPLACE, an insert that conflicts on a unique key replaces the existing row
        // instead of failing.
        return "INSERT OR REPLACE INTO `IDTQuestionAnswer`(`planItemId`,`taskCode`,`questionNaireId`,`questionId`,`questionType`,`status`,`time`,`questionAnswer`) VALUES (?,?,?,?,?,?,?,?)";
      }
    };
    // Only the five key fields are bound, in the order of the WHERE clause. status, time and
    // questionAnswer take no part in matching.
    this.__deletionAdapter = new b_2<IDTQuestionAnswer>(__db) {
      @Override
      public void a(android.arch.persistence.a.f stmt, IDTQuestionAnswer value) {
        if (value.getPlanItemId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getTaskCode());
        }
        stmt.a(3, value.getQuestionNaireId());
        stmt.a(4, value.getQuestionId());
        stmt.a(5, value.getQuestionType());
      }

      @Override
      public String a() {
        // A null planItemId or taskCode binds NULL, and `= NULL` is never true in SQL. Such an
        // object deletes nothing and contributes 0 to the count.
        return "DELETE FROM `IDTQuestionAnswer` WHERE `planItemId` = ? AND `taskCode` = ? AND `questionNaireId` = ? AND `questionId` = ? AND `questionType` = ?";
      }
    };
    // Indices 1 to 8 are the SET values, and 9 to 13 repeat the five key fields for the WHERE
    // clause. Both sets come from the same object, so key columns are rewritten with the values
    // used to find the row. A changed key on the object therefore matches no row at all rather
    // than moving one.
    this.__updateAdapter = new b_2<IDTQuestionAnswer>(__db) {
      @Override
      public void a(android.arch.persistence.a.f stmt, IDTQuestionAnswer value) {
        if (value.getPlanItemId() == null) {
          stmt.a(1);
        } else {
          stmt.a(1, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.a(2);
        } else {
          stmt.a(2, value.getTaskCode());
        }
        stmt.a(3, value.getQuestionNaireId());
        stmt.a(4, value.getQuestionId());
        stmt.a(5, value.getQuestionType());
        stmt.a(6, value.getStatus());
        stmt.a(7, value.getTime());
        if (value.getQuestionAnswer() == null) {
          stmt.a(8);
        } else {
          stmt.a(8, value.getQuestionAnswer());
        }
        if (value.getPlanItemId() == null) {
          stmt.a(9);
        } else {
          stmt.a(9, value.getPlanItemId());
        }
        if (value.getTaskCode() == null) {
          stmt.a(10);
        } else {
          stmt.a(10, value.getTaskCode());
        }
        stmt.a(11, value.getQuestionNaireId());
        stmt.a(12, value.getQuestionId());
        stmt.a(13, value.getQuestionType());
      }

      @Override
      public String a() {
        // With OR ABORT, a constraint conflict aborts the statement instead of replacing a row.
        return "UPDATE OR ABORT `IDTQuestionAnswer` SET `planItemId` = ?,`taskCode` = ?,`questionNaireId` = ?,`questionId` = ?,`questionType` = ?,`status` = ?,`time` = ?,`questionAnswer` = ? WHERE `planItemId` = ? AND `taskCode` = ? AND `questionNaireId` = ? AND `questionId` = ? AND `questionType` = ?";
      }
    };
  }

  @Override
  public long[] insert(IDTQuestionAnswer... answers) {
    __db.f();
    try {
      long[] _result = __insertionAdapter.a(answers);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int delete(IDTQuestionAnswer... answers) {
    // The count starts at 0, so the result is exactly what the deletion adapter reports.
    int _result = 0;
    __db.f();
    try {
      _result += __deletionAdapter.a(answers);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public int update(IDTQuestionAnswer... answers) {
    int _result = 0;
    __db.f();
    try {
      _result += __updateAdapter.a(answers);
      __db.h();
      return _result;
    } finally {
      __db.g();
    }
  }

  @Override
  public IDTQuestionAnswer findAnswer(String planItemId, String taskCode, int questionNaireId,
      int questionId, int questionType) {
    // The placeholders put questionId before questionNaireId, the reverse of the parameter order.
    // The binds below follow the SQL, so index 3 gets questionId and index 4 gets questionNaireId.
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=? and questionId=? and questionNaireId=? and questionType=?";
    final i _statement = i.a(_sql, 5);
    // A null planItemId or taskCode binds NULL, and `=?` never matches NULL, so the query then
    // returns no row.
    if (planItemId == null) {
      _statement.a(1);
    } else {
      _statement.a(1, planItemId);
    }
    if (taskCode == null) {
      _statement.a(2);
    } else {
      _statement.a(2, taskCode);
    }
    // Swapping these two binds to match the method signature would look up a different
    // questionnaire and question pair.
    _statement.a(3, questionId);
    _statement.a(4, questionNaireId);
    _statement.a(5, questionType);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
      final IDTQuestionAnswer _result;
      // Only the first matching row is read, and null is returned when none match. If several rows
      // match, the query does not fix which one comes first.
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
        _result = new IDTQuestionAnswer(_tmpPlanItemId,_tmpTaskCode,_tmpQuestionNaireId,_tmpQuestionId,_tmpQuestionType,_tmpStatus,_tmpTime,_tmpQuestionAnswer);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<IDTQuestionAnswer> findByQuestionnaire(String lessonItemId, String taskCode,
      int questionnaireId) {
    // lessonItemId is matched against the planItemId column, as it is in findByTask and
    // findAnswersByGroup.
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=? and questionNaireId=?";
    final i _statement = i.a(_sql, 3);
    if (lessonItemId == null) {
      _statement.a(1);
    } else {
      _statement.a(1, lessonItemId);
    }
    if (taskCode == null) {
      _statement.a(2);
    } else {
      _statement.a(2, taskCode);
    }
    _statement.a(3, questionnaireId);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
      // The list is presized from getCount(). It may be empty but is never null.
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
      // Runs whether the mapping loop finishes or a column lookup throws.
      _cursor.close();
      _statement.b();
    }
  }

  @Override
  public List<IDTQuestionAnswer> findByTask(String lessonItemId, String taskCode) {
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=?";
    final i _statement = i.a(_sql, 2);
    if (lessonItemId == null) {
      _statement.a(1);
    } else {
      _statement.a(1, lessonItemId);
    }
    if (taskCode == null) {
      _statement.a(2);
    } else {
      _statement.a(2, taskCode);
    }
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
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
      _statement.b();
    }
  }

  @Override
  public List<IDTQuestionAnswer> findAnswersByGroup(String lessonItemId, String taskCode,
      int questionGroupId) {
    // The third argument is compared with status using !=. Every row of the plan item and task is
    // returned except those whose status equals questionGroupId.
    final String _sql = "select * from IDTQuestionAnswer where planItemId=? and taskCode=? and status!=?";
    final i _statement = i.a(_sql, 3);
    if (lessonItemId == null) {
      _statement.a(1);
    } else {
      _statement.a(1, lessonItemId);
    }
    if (taskCode == null) {
      _statement.a(2);
    } else {
      _statement.a(2, taskCode);
    }
    _statement.a(3, questionGroupId);
    final Cursor _cursor = __db.a(_statement);
    try {
      final int _cursorIndexOfPlanItemId = _cursor.getColumnIndexOrThrow("planItemId");
      final int _cursorIndexOfTaskCode = _cursor.getColumnIndexOrThrow("taskCode");
      final int _cursorIndexOfQuestionNaireId = _cursor.getColumnIndexOrThrow("questionNaireId");
      final int _cursorIndexOfQuestionId = _cursor.getColumnIndexOrThrow("questionId");
      final int _cursorIndexOfQuestionType = _cursor.getColumnIndexOrThrow("questionType");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfQuestionAnswer = _cursor.getColumnIndexOrThrow("questionAnswer");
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
      _statement.b();
    }
  }
}
