/*
 * Writes and reads IDTQuestion rows in a Room database, matching rows on the three columns id,
 * infoId and type. The constructor builds one insertion adapter and two deletion/update adapters.
 * Each adapter's bind method fills its statement's placeholders in the same order as the columns
 * in its SQL. The `fields` value goes through the shared MapConverter as a JSON string on the way
 * in and out. Every write method runs its adapter inside a transaction so a batch commits or rolls
 * back as a unit, while the two finders map cursor columns by name back into new IDTQuestion
 * objects.
 */
package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestion;
import com.quavarel.shelf.sdk.db.converter.MapConverter;

import java.util.ArrayList;
import java.util.List;

public class IdtQuestionDao extends QuestionDao {
    /**
     * Shared by the insert and update binders and by both finders, so the JSON text written to the
     * `fields` column is parsed back by the same converter.
     */
    private final MapConverter converter = new MapConverter();

    /**
     * Owns the transactions and query execution for every adapter and finder in this class.
     */
    private final android.arch.persistence.room.RoomDatabase database;
    private final android.arch.persistence.room.EntityInsertionAdapter<IDTQuestion> insertAdapter;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestion> deleteAdapter;
    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestion> updateAdapter;

    public IdtQuestionDao(android.arch.persistence.room.RoomDatabase database) {
        this.database = database;
        // Placeholders 1 to 9 follow the column list in createQuery one for one, so reordering
        // either side alone would store values in the wrong columns. Object-typed values are
        // checked and written as SQL NULL when absent, while int values are bound directly.
        this.insertAdapter = new android.arch.persistence.room.EntityInsertionAdapter<IDTQuestion>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, IDTQuestion entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getRemark() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getRemark());
                }
                statement.bindLong(4, entity.getType());
                statement.bindLong(5, entity.getInfoId());
                if (entity.getErrorTip() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getErrorTip());
                }
                statement.bindLong(7, entity.getWeight());
                statement.bindLong(8, entity.getRequired());
                String _tmp;
                // `fields` is serialized to JSON before binding, and if the converter yields null
                // the column is stored as NULL.
                _tmp = converter.toJson(entity.getFields());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, SQLite deletes any existing row that conflicts on a uniqueness
                // constraint before inserting, so saving a question that is already stored
                // overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `IDTQuestion`(`id`,`title`,`remark`,`type`,`infoId`,`errorTip`,`weight`,`isRequired`,`fields`) VALUES (?,?,?,?,?,?,?,?,?)";
            }
        };
        // Binds the three match values in the order of the WHERE clause below, and no other field
        // of the entity affects which row is removed.
        this.deleteAdapter = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestion>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, IDTQuestion entity) {
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getInfoId());
                statement.bindLong(3, entity.getType());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `IDTQuestion` WHERE `id` = ? AND `infoId` = ? AND `type` = ?";
            }
        };
        // Placeholders 1 to 9 carry the new column values, and 10 to 12 carry the match values,
        // all taken from the same entity. For example, an entity with id 3, infoId 7 and type 1
        // updates only the row already holding 3, 7 and 1. Changing one of those three fields on
        // the object therefore makes the update look for the new values, not the old row.
        this.updateAdapter = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestion>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, IDTQuestion entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getTitle() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTitle());
                }
                if (entity.getRemark() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getRemark());
                }
                statement.bindLong(4, entity.getType());
                statement.bindLong(5, entity.getInfoId());
                if (entity.getErrorTip() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getErrorTip());
                }
                statement.bindLong(7, entity.getWeight());
                statement.bindLong(8, entity.getRequired());
                String _tmp;
                _tmp = converter.toJson(entity.getFields());
                if (_tmp == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, _tmp);
                }
                statement.bindLong(10, entity.getId());
                statement.bindLong(11, entity.getInfoId());
                statement.bindLong(12, entity.getType());
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict abort this statement and throw. The
                // exception skips setTransactionSuccessful in update, so the whole batch is rolled
                // back.
                return "UPDATE OR ABORT `IDTQuestion` SET `id` = ?,`title` = ?,`remark` = ?,`type` = ?,`infoId` = ?,`errorTip` = ?,`weight` = ?,`isRequired` = ?,`fields` = ? WHERE `id` = ? AND `infoId` = ? AND `type` = ?";
            }
        };
    }

    @Override
    public long[] insert(final IDTQuestion... t) {
        // If the adapter throws, setTransactionSuccessful is never reached and endTransaction
        // rolls the inserts back. On success the result holds one row id per entity, in argument
        // order.
        database.beginTransaction();
        try {
            long[] _result = insertAdapter.insertAndReturnIdsArray(t);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Uses the OR REPLACE insert, so listed questions overwrite stored rows that conflict with
     * them. Stored rows that are absent from the list are left in place. An empty list commits an
     * empty transaction.
     */
    @Override
    public void replaceAll(final List<IDTQuestion> questions) {
        database.beginTransaction();
        try {
            insertAdapter.insert(questions);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(IDTQuestion... obj) {
        int total = 0;
        database.beginTransaction();
        try {
            // handleMultiple returns the number of rows the delete statements changed, which is
            // zero when nothing matched.
            total += deleteAdapter.handleMultiple(obj) + total;
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }

    @Override
    public int update(IDTQuestion... t) {
        int total = 0;
        database.beginTransaction();
        try {
            // The count is the number of rows changed by the update statements, and is zero when
            // no stored row carries the entity's id, infoId and type.
            total += updateAdapter.handleMultiple(t) + total;
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }

    @Override
    public IDTQuestion findQuestion(int infoId, int id, int type) {
        // The arguments arrive as infoId, id, type but are bound in SQL order. For example,
        // findQuestion(7, 3, 1) binds 3 to id, 7 to infoId and 1 to type.
        final String _sql = "select * from IDTQuestion where id=? and infoId=? and type=?";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        _statement.bindLong(_argIndex, infoId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, type);
        final android.database.Cursor _cursor = database.query(_statement);
        try {
            // Column positions are looked up once by name before reading rows, and
            // getColumnIndexOrThrow throws if the table lacks a column.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfInfoId = _cursor.getColumnIndexOrThrow("infoId");
            final int _cursorIndexOfErrorTip = _cursor.getColumnIndexOrThrow("errorTip");
            final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
            final int _cursorIndexOfRequired = _cursor.getColumnIndexOrThrow("isRequired");
            final int _cursorIndexOfFields = _cursor.getColumnIndexOrThrow("fields");
            final IDTQuestion _result;
            // Only the first row is mapped, and null is returned when no row matches.
            if(_cursor.moveToFirst()) {
                _result = new IDTQuestion();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
                _result.setType(_cursor.getInt(_cursorIndexOfType));
                _result.setInfoId(_cursor.getInt(_cursorIndexOfInfoId));
                _result.setErrorTip(_cursor.getString(_cursorIndexOfErrorTip));
                _result.setWeight(_cursor.getInt(_cursorIndexOfWeight));
                _result.setRequired(_cursor.getInt(_cursorIndexOfRequired));
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfFields);
                // `fields` is rebuilt from the stored JSON text through the same converter used
                // when writing.
                _result.setFields(converter.fromJson(_tmp));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the acquired query is released back to Room's pool even
            // when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<IDTQuestion> findByGroup(int infoId) {
        // Rows come back heaviest first. For example, weights 5, 10 and 1 are returned as 10, 5,
        // 1, and SQL leaves the order of equal weights unspecified.
        final String _sql = "select * from IDTQuestion where infoId=? order by weight desc";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, infoId);
        final android.database.Cursor _cursor = database.query(_statement);
        try {
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            final int _cursorIndexOfInfoId = _cursor.getColumnIndexOrThrow("infoId");
            final int _cursorIndexOfErrorTip = _cursor.getColumnIndexOrThrow("errorTip");
            final int _cursorIndexOfWeight = _cursor.getColumnIndexOrThrow("weight");
            final int _cursorIndexOfRequired = _cursor.getColumnIndexOrThrow("isRequired");
            final int _cursorIndexOfFields = _cursor.getColumnIndexOrThrow("fields");
            // Presized to the row count, and returned as an empty list rather than null when the
            // group has no questions.
            final List<IDTQuestion> _result = new ArrayList<IDTQuestion>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final IDTQuestion _item;
                _item = new IDTQuestion();
                _item.setId(_cursor.getInt(_cursorIndexOfId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setRemark(_cursor.getString(_cursorIndexOfRemark));
                _item.setType(_cursor.getInt(_cursorIndexOfType));
                _item.setInfoId(_cursor.getInt(_cursorIndexOfInfoId));
                _item.setErrorTip(_cursor.getString(_cursorIndexOfErrorTip));
                _item.setWeight(_cursor.getInt(_cursorIndexOfWeight));
                _item.setRequired(_cursor.getInt(_cursorIndexOfRequired));
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfFields);
                // Each item's `fields` is parsed from JSON just as in findQuestion.
                _item.setFields(converter.fromJson(_tmp));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

    }
}
