/*
 * Writes and reads rows of the IDTQuestionNaireInfo table, matching rows on the single id column.
 * The constructor builds an insertion adapter plus deletion and update adapters whose bind methods
 * fill placeholders in the column order of their SQL. insert, delete and update each run their
 * adapter inside one transaction, so a failure partway through rolls back the whole batch.
 * findById maps at most one cursor row back into a new IDTQuestionNaireInfo.
 */
package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionNaireInfo;

public class IdtQuestionNaireInfoDao extends QuestionNaireInfoDao {

    /**
     * Owns the transactions and query execution for all three adapters and the finder.
     */
    private final android.arch.persistence.room.RoomDatabase database;

    private final android.arch.persistence.room.EntityInsertionAdapter<IDTQuestionNaireInfo> insertAdapter;

    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestionNaireInfo> deleteAdapter;

    private final android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestionNaireInfo> updateAdapter;

    public IdtQuestionNaireInfoDao(android.arch.persistence.room.RoomDatabase database) {
        this.database = database;
        // Placeholders 1 to 14 follow the column list in createQuery one for one. Text fields,
        // including updateAt and createAt, are stored as strings and written as NULL when absent,
        // while int fields are bound directly.
        this.insertAdapter = new android.arch.persistence.room.EntityInsertionAdapter<IDTQuestionNaireInfo>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, IDTQuestionNaireInfo entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getRemark() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getRemark());
                }
                if (entity.getCreator() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCreator());
                }
                if (entity.getUpdateAt() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUpdateAt());
                }
                statement.bindLong(6, entity.getUpdateBy());
                if (entity.getCreateAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCreateAt());
                }
                statement.bindLong(8, entity.getCreateBy());
                if (entity.getSystemName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSystemName());
                }
                if (entity.getSystemCode() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSystemCode());
                }
                if (entity.getProjectCode() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getProjectCode());
                }
                if (entity.getProjectName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getProjectName());
                }
                statement.bindLong(13, entity.getStatus());
                statement.bindLong(14, entity.getVersion());
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete a row that conflicts on a uniqueness constraint
                // before inserting, so saving an existing record overwrites it rather than
                // throwing.
                return "INSERT OR REPLACE INTO `IDTQuestionNaireInfo`(`id`,`name`,`remark`,`creator`,`updateAt`,`updateBy`,`createAt`,`createBy`,`systemName`,`systemCode`,`projectCode`,`projectName`,`status`,`version`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // Only id is bound, so every other field of the passed object is ignored when choosing the
        // row to delete.
        this.deleteAdapter = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestionNaireInfo>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, IDTQuestionNaireInfo entity) {
                statement.bindLong(1, entity.getId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `IDTQuestionNaireInfo` WHERE `id` = ?";
            }
        };
        // Placeholders 1 to 14 hold the new values and placeholder 15 repeats the entity's id for
        // the WHERE clause. The row located is therefore the one whose id equals the object's
        // current id.
        this.updateAdapter = new android.arch.persistence.room.EntityDeletionOrUpdateAdapter<IDTQuestionNaireInfo>(database) {
            @Override
            public void bind(android.arch.persistence.db.SupportSQLiteStatement statement, IDTQuestionNaireInfo entity) {
                statement.bindLong(1, entity.getId());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getRemark() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getRemark());
                }
                if (entity.getCreator() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCreator());
                }
                if (entity.getUpdateAt() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getUpdateAt());
                }
                statement.bindLong(6, entity.getUpdateBy());
                if (entity.getCreateAt() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCreateAt());
                }
                statement.bindLong(8, entity.getCreateBy());
                if (entity.getSystemName() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSystemName());
                }
                if (entity.getSystemCode() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSystemCode());
                }
                if (entity.getProjectCode() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getProjectCode());
                }
                if (entity.getProjectName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getProjectName());
                }
                statement.bindLong(13, entity.getStatus());
                statement.bindLong(14, entity.getVersion());
                statement.bindLong(15, entity.getId());
            }

            @Override
            public String createQuery() {
                // OR ABORT throws on a constraint conflict. The exception skips
                // setTransactionSuccessful in update, so every update in that call is rolled back.
                return "UPDATE OR ABORT `IDTQuestionNaireInfo` SET `id` = ?,`name` = ?,`remark` = ?,`creator` = ?,`updateAt` = ?,`updateBy` = ?,`createAt` = ?,`createBy` = ?,`systemName` = ?,`systemCode` = ?,`projectCode` = ?,`projectName` = ?,`status` = ?,`version` = ? WHERE `id` = ?";
            }
        };
    }

    @Override
    public long[] insert(final IDTQuestionNaireInfo... t) {
        database.beginTransaction();
        try {
            // Returns one row id per entity, in argument order. An exception leaves the
            // transaction unmarked, so endTransaction rolls it back.
            long[] _result = insertAdapter.insertAndReturnIdsArray(t);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(final IDTQuestionNaireInfo... obj) {
        int total = 0;
        database.beginTransaction();
        try {
            // handleMultiple returns the number of rows deleted, which is zero when no stored row
            // has any of the given ids.
            total += deleteAdapter.handleMultiple(obj) + total;
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }

    @Override
    public int update(final IDTQuestionNaireInfo... obj) {
        int total = 0;
        database.beginTransaction();
        try {
            // The count is the number of rows changed, and is zero when no stored row has the
            // entity's id.
            total += updateAdapter.handleMultiple(obj) + total;
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return total;
    }

    @Override
    public IDTQuestionNaireInfo findById(String id) {
        // The id is bound as text, or as NULL when null. Because `id = NULL` matches nothing in
        // SQL, a null id always yields a null result.
        final String _sql = "select * from IDTQuestionNaireInfo where id=?";
        final android.arch.persistence.room.RoomSQLiteQuery _statement = android.arch.persistence.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (id == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, id);
        }
        final android.database.Cursor _cursor = database.query(_statement);
        try {
            // Column positions are resolved once by name, and getColumnIndexOrThrow throws if a
            // column is missing from the table.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfRemark = _cursor.getColumnIndexOrThrow("remark");
            final int _cursorIndexOfCreator = _cursor.getColumnIndexOrThrow("creator");
            final int _cursorIndexOfUpdateAt = _cursor.getColumnIndexOrThrow("updateAt");
            final int _cursorIndexOfUpdateBy = _cursor.getColumnIndexOrThrow("updateBy");
            final int _cursorIndexOfCreateAt = _cursor.getColumnIndexOrThrow("createAt");
            final int _cursorIndexOfCreateBy = _cursor.getColumnIndexOrThrow("createBy");
            final int _cursorIndexOfSystemName = _cursor.getColumnIndexOrThrow("systemName");
            final int _cursorIndexOfSystemCode = _cursor.getColumnIndexOrThrow("systemCode");
            final int _cursorIndexOfProjectCode = _cursor.getColumnIndexOrThrow("projectCode");
            final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
            final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
            final IDTQuestionNaireInfo _result;
            // Only the first row is mapped, and null is returned when nothing matches.
            if (_cursor.moveToFirst()) {
                _result = new IDTQuestionNaireInfo();
                _result.setId(_cursor.getInt(_cursorIndexOfId));
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setRemark(_cursor.getString(_cursorIndexOfRemark));
                _result.setCreator(_cursor.getString(_cursorIndexOfCreator));
                _result.setUpdateAt(_cursor.getString(_cursorIndexOfUpdateAt));
                _result.setUpdateBy(_cursor.getInt(_cursorIndexOfUpdateBy));
                _result.setCreateAt(_cursor.getString(_cursorIndexOfCreateAt));
                _result.setCreateBy(_cursor.getInt(_cursorIndexOfCreateBy));
                _result.setSystemName(_cursor.getString(_cursorIndexOfSystemName));
                _result.setSystemCode(_cursor.getString(_cursorIndexOfSystemCode));
                _result.setProjectCode(_cursor.getString(_cursorIndexOfProjectCode));
                _result.setProjectName(_cursor.getString(_cursorIndexOfProjectName));
                _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
                _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even if reading a column throws.
            _cursor.close();
            _statement.release();
        }
    }
}
