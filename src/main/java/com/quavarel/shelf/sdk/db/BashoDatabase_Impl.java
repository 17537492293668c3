/*
 * Describes a seven-table SQLite schema and hands out lazily created DAOs that all work on this
 * database. createOpenHelper wraps an anonymous delegate in a RoomOpenHelper and asks the factory
 * in the configuration for a SQLite helper. Once that helper opens the file, the delegate creates,
 * drops or checks the tables and runs the registered callbacks. onOpen stores the connection in
 * mDatabase and starts the invalidation tracker, which watches the tables named in
 * createInvalidationTracker. Each DAO getter passes this object to its DAO constructor, so every
 * DAO shares one database instance and one monitor lock.
 */
package com.quavarel.shelf.sdk.db;

import com.quavarel.shelf.sdk.db.dao.PhotoDao;
import com.quavarel.shelf.sdk.db.dao.PhotoDaoImpl;
import com.quavarel.shelf.sdk.db.dao.PlanItemDao;
import com.quavarel.shelf.sdk.db.dao.PlanItemDao_Impl;
import com.quavarel.shelf.sdk.db.dao.QuestionAnswerDao;
import com.quavarel.shelf.sdk.db.dao.QuestionAnswerDaoImpl;
import com.quavarel.shelf.sdk.db.dao.QuestionDao;
import com.quavarel.shelf.sdk.db.dao.IdtQuestionDao;
import com.quavarel.shelf.sdk.db.dao.QuestionNaireInfoDao;
import com.quavarel.shelf.sdk.db.dao.IdtQuestionNaireInfoDao;
import com.quavarel.shelf.sdk.db.dao.StoreDao;
import com.quavarel.shelf.sdk.db.dao.StoreDaoImpl;
import com.quavarel.shelf.sdk.db.dao.AppLogDao;
import com.quavarel.shelf.sdk.db.dao.AppLogDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete BashoDatabase for seven tables. Each table name appears in four places in this class:
 * the CREATE block, the DROP block, the checks in validateMigration, and the list built in
 * createInvalidationTracker(). Adding or renaming a table means changing all four.
 */
public class BashoDatabase_Impl extends BashoDatabase {
    /**
     * Each DAO field starts null and is set at most once, by its getter further down, inside
     * synchronized(this). Because it is volatile, a thread that takes the lock-free path in a
     * getter sees the reference only after the DAO's constructor has finished. The same holds for
     * the six fields below.
     */
    private volatile PlanItemDao _planItemDao;

    private volatile QuestionDao _questionDao;

    private volatile QuestionAnswerDao _questionAnswerDao;

    private volatile PhotoDao _photoDao;

    private volatile StoreDao _storeDao;

    private volatile QuestionNaireInfoDao _questionNaireInfoDao;

    private volatile AppLogDao _appLogDao;
    /**
     * Builds and returns the helper but opens nothing. The delegate's methods run only when the
     * returned helper first opens the database. This method keeps no reference to the helper, so
     * whoever calls it owns the result.
     */
    @Override
    protected android.arch.persistence.db.SupportSQLiteOpenHelper createOpenHelper(android.arch.persistence.room.DatabaseConfiguration config) {
        // The delegate is given the version 9, and the same string that createAllTables writes
        // into room_master_table is passed after the delegate as RoomOpenHelper's last argument.
        // The two copies of that string must stay identical: RoomOpenHelper compares the stored
        // value with its own argument when it opens the database.
        final android.arch.persistence.room.RoomOpenHelper _openCallback = new android.arch.persistence.room.RoomOpenHelper(config,
                new android.arch.persistence.room.RoomOpenHelper.Delegate(9) {
            // Passes to execSQL the CREATE statements for all seven tables, then the single bookkeeping
            // row. Only columns without NOT NULL, such as userType, actionId, moldCodeEXT and the
            // photo coordinates, may hold null.
            @Override
            public void createAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // IF NOT EXISTS leaves an existing table untouched even when its columns differ
                // from this statement. Such a mismatch is only caught by the checks in validateMigration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IDTPlanItem` (`id` TEXT NOT NULL, `planId` INTEGER NOT NULL, `visibleDate` INTEGER NOT NULL, `planType` INTEGER NOT NULL, `planStartTime` INTEGER NOT NULL, `storeId` INTEGER NOT NULL, `version` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `executableDate` INTEGER NOT NULL, `planDate` TEXT NOT NULL, `planConfigId` INTEGER NOT NULL, `projectCode` TEXT NOT NULL, `planEndTime` INTEGER NOT NULL, `userType` TEXT, `status` INTEGER NOT NULL, `tasks` TEXT NOT NULL, `commitStatus` INTEGER NOT NULL, `lostVisitStatus` INTEGER NOT NULL, `startExecuTime` INTEGER NOT NULL, `commitTime` INTEGER NOT NULL, `actionId` TEXT, `upload` INTEGER NOT NULL, `reportLocation` TEXT, `retakeActionId` TEXT, `flag` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The key has three parts, so one id may appear many times as long as infoId or
                // type differs. Rows (id 5, infoId 1, type 0) and (id 5, infoId 2, type 0) can
                // both exist. A second row with (5, 1, 0) breaks the primary key and is rejected.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IDTQuestion` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `remark` TEXT NOT NULL, `type` INTEGER NOT NULL, `infoId` INTEGER NOT NULL, `errorTip` TEXT NOT NULL, `weight` INTEGER NOT NULL, `isRequired` INTEGER NOT NULL, `fields` TEXT NOT NULL, PRIMARY KEY(`id`, `infoId`, `type`))");
                // latitude and longitude are TEXT and NOT NULL here. In IDTPhoto, columns with the
                // same names are nullable REAL, so values copied between the two tables change
                // type.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IDTStore` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `address` TEXT NOT NULL, `imagePath` TEXT NOT NULL, `remark` TEXT NOT NULL, `latitude` TEXT NOT NULL, `longitude` TEXT NOT NULL, `pixelSetting` INTEGER NOT NULL, `status` INTEGER NOT NULL, `storeCode` TEXT NOT NULL, `clientName` TEXT NOT NULL, `clientCode` TEXT NOT NULL, `moldCodeEXT` TEXT, PRIMARY KEY(`id`))");
                // The backticks around every name let the column `delete` exist even though DELETE
                // is an SQL keyword; any hand-written query on this table needs the same quoting.
                // x and y are NOT NULL, while latitude, longitude, stitchingParams and
                // actionErrorMsg accept null.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IDTPhoto` (`id` TEXT NOT NULL, `planItemId` TEXT NOT NULL, `taskCode` TEXT NOT NULL, `questionNaireId` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `questionType` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `name` TEXT NOT NULL, `x` INTEGER NOT NULL, `y` INTEGER NOT NULL, `md5` TEXT NOT NULL, `latitude` REAL, `longitude` REAL, `verticalDegree` INTEGER NOT NULL, `horizontalDegree` INTEGER NOT NULL, `orientation` INTEGER NOT NULL, `contentId` TEXT NOT NULL, `time` INTEGER NOT NULL, `stitchingParams` TEXT, `status` INTEGER NOT NULL, `delete` INTEGER NOT NULL, `actionErrorMsg` TEXT, PRIMARY KEY(`id`))");
                // Only id forms the key. The two At columns are TEXT and the two By columns are
                // INTEGER, so these are not one pair of types stored twice.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IDTQuestionNaireInfo` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `remark` TEXT NOT NULL, `creator` TEXT NOT NULL, `updateAt` TEXT NOT NULL, `updateBy` INTEGER NOT NULL, `createAt` TEXT NOT NULL, `createBy` INTEGER NOT NULL, `systemName` TEXT NOT NULL, `systemCode` TEXT NOT NULL, `projectCode` TEXT NOT NULL, `projectName` TEXT NOT NULL, `status` INTEGER NOT NULL, `version` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // The key covers five columns in the order listed. Two answers with the same
                // planItemId but different taskCode are separate rows, and only an exact match on
                // all five collides. Only status, time and questionAnswer lie outside the key.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IDTQuestionAnswer` (`planItemId` TEXT NOT NULL, `taskCode` TEXT NOT NULL, `questionNaireId` INTEGER NOT NULL, `questionId` INTEGER NOT NULL, `questionType` INTEGER NOT NULL, `status` INTEGER NOT NULL, `time` INTEGER NOT NULL, `questionAnswer` TEXT NOT NULL, PRIMARY KEY(`planItemId`, `taskCode`, `questionNaireId`, `questionId`, `questionType`))");
                // id is TEXT, so uniqueness rests on the strings the caller supplies. Every
                // column, including upload and userId, is NOT NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `IDTAppLog` (`id` TEXT NOT NULL, `time` INTEGER NOT NULL, `level` TEXT NOT NULL, `event` TEXT NOT NULL, `eventType` TEXT NOT NULL, `eventTag` TEXT NOT NULL, `upload` INTEGER NOT NULL, `userId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // This bookkeeping table has no backticks and no NOT NULL, and IF NOT EXISTS keeps
                // an existing copy with its row.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 together with INSERT OR REPLACE keeps a single row. If
                // createAllTables runs again, for example after dropAllTables, the row is
                // overwritten rather than duplicated.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"54c3c292d2efa9ff82043fc6ff42f3ac\")");
            }

            // Removes the seven tables but not room_master_table, so its row survives until
            // createAllTables replaces it. No CREATE statement declares a FOREIGN KEY, so the drop
            // order carries no dependency. IF EXISTS makes a table that is already absent a no-op
            // rather than an error.
            @Override
            public void dropAllTables(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `IDTPlanItem`");
                _db.execSQL("DROP TABLE IF EXISTS `IDTQuestion`");
                _db.execSQL("DROP TABLE IF EXISTS `IDTStore`");
                _db.execSQL("DROP TABLE IF EXISTS `IDTPhoto`");
                _db.execSQL("DROP TABLE IF EXISTS `IDTQuestionNaireInfo`");
                _db.execSQL("DROP TABLE IF EXISTS `IDTQuestionAnswer`");
                _db.execSQL("DROP TABLE IF EXISTS `IDTAppLog`");
            }

            // Calls onCreate(_db) on each entry of mCallbacks in list order. A null list means nothing
            // runs, and the size is read once before the loop starts.
            @Override
            protected void onCreate(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                if (BashoDatabase_Impl.this.mCallbacks != null) {
                    // Because size is cached, a callback added to mCallbacks while this loop runs
                    // is not called in this pass.
                    for (int i = 0, size = BashoDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        BashoDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            // Stores _db in the field mDatabase before calling internalInitInvalidationTracker(_db)
            // and before each entry of mCallbacks gets onOpen(_db), so all of those calls run with
            // the field already set. A null mCallbacks skips the loop.
            @Override
            public void onOpen(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // mDatabase belongs to the enclosing database object and is reached through
                // BashoDatabase_Impl.this, because the delegate is an anonymous inner class.
                BashoDatabase_Impl.this.mDatabase = _db;
                // The tracker is handed the same connection before the onOpen callbacks run, so
                // each callback sees it already set up on this connection.
                BashoDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (BashoDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0, size = BashoDatabase_Impl.this.mCallbacks.size(); i < size; i++) {
                        BashoDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            // Checks each of the seven tables against a description built here. It throws
            // IllegalStateException at the first table that differs, so the tables after it are
            // not checked. Each expected description is kept in step by hand with its CREATE
            // statement in createAllTables: same column names, types, nullability and key positions.
            @Override
            protected void validateMigration(android.arch.persistence.db.SupportSQLiteDatabase _db) {
                // Expected columns of IDTPlanItem; the capacity 25 equals its column count. In
                // each Column, the third argument is true exactly where the CREATE statement says NOT
                // NULL. The fourth is the column's position in the PRIMARY KEY, or 0 when the
                // column is outside it. Here only id is in the key, so it alone gets 1.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIDTPlanItem = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(25);
                _columnsIDTPlanItem.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsIDTPlanItem.put("planId", new android.arch.persistence.room.util.TableInfo.Column("planId", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("visibleDate", new android.arch.persistence.room.util.TableInfo.Column("visibleDate", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("planType", new android.arch.persistence.room.util.TableInfo.Column("planType", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("planStartTime", new android.arch.persistence.room.util.TableInfo.Column("planStartTime", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("storeId", new android.arch.persistence.room.util.TableInfo.Column("storeId", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("version", new android.arch.persistence.room.util.TableInfo.Column("version", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("userId", new android.arch.persistence.room.util.TableInfo.Column("userId", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("executableDate", new android.arch.persistence.room.util.TableInfo.Column("executableDate", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("planDate", new android.arch.persistence.room.util.TableInfo.Column("planDate", "TEXT", true, 0));
                _columnsIDTPlanItem.put("planConfigId", new android.arch.persistence.room.util.TableInfo.Column("planConfigId", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("projectCode", new android.arch.persistence.room.util.TableInfo.Column("projectCode", "TEXT", true, 0));
                _columnsIDTPlanItem.put("planEndTime", new android.arch.persistence.room.util.TableInfo.Column("planEndTime", "INTEGER", true, 0));
                // userType, actionId, reportLocation and retakeActionId are the only columns
                // without NOT NULL in IDTPlanItem's CREATE statement. They are the four entries
                // here whose third argument is false.
                _columnsIDTPlanItem.put("userType", new android.arch.persistence.room.util.TableInfo.Column("userType", "TEXT", false, 0));
                _columnsIDTPlanItem.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("tasks", new android.arch.persistence.room.util.TableInfo.Column("tasks", "TEXT", true, 0));
                _columnsIDTPlanItem.put("commitStatus", new android.arch.persistence.room.util.TableInfo.Column("commitStatus", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("lostVisitStatus", new android.arch.persistence.room.util.TableInfo.Column("lostVisitStatus", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("startExecuTime", new android.arch.persistence.room.util.TableInfo.Column("startExecuTime", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("commitTime", new android.arch.persistence.room.util.TableInfo.Column("commitTime", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("actionId", new android.arch.persistence.room.util.TableInfo.Column("actionId", "TEXT", false, 0));
                _columnsIDTPlanItem.put("upload", new android.arch.persistence.room.util.TableInfo.Column("upload", "INTEGER", true, 0));
                _columnsIDTPlanItem.put("reportLocation", new android.arch.persistence.room.util.TableInfo.Column("reportLocation", "TEXT", false, 0));
                _columnsIDTPlanItem.put("retakeActionId", new android.arch.persistence.room.util.TableInfo.Column("retakeActionId", "TEXT", false, 0));
                _columnsIDTPlanItem.put("flag", new android.arch.persistence.room.util.TableInfo.Column("flag", "INTEGER", true, 0));
                // Both sets are empty because the CREATE statement declares no foreign keys and no
                // indices. The 0 passed in is only the initial capacity.
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIDTPlanItem = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIDTPlanItem = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                // The expected description combines the table name, the column map and the two
                // empty sets. Column entries are looked up by name, so the order of the put calls
                // above does not matter.
                final android.arch.persistence.room.util.TableInfo _infoIDTPlanItem = new android.arch.persistence.room.util.TableInfo("IDTPlanItem", _columnsIDTPlanItem, _foreignKeysIDTPlanItem, _indicesIDTPlanItem);
                // Reads the table's current shape from the open database, to compare with the
                // description built above.
                final android.arch.persistence.room.util.TableInfo _existingIDTPlanItem = android.arch.persistence.room.util.TableInfo.read(_db, "IDTPlanItem");
                // One differing field in any column, such as its type string, its nullability or
                // its key position, makes equals false. The exception text prints both
                // descriptions so the difference can be seen side by side, and the name in
                // parentheses only labels the message.
                if (! _infoIDTPlanItem.equals(_existingIDTPlanItem)) {
                    throw new IllegalStateException("Migration didn't properly handle IDTPlanItem(com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem).\n"
                            + " Expected:\n" + _infoIDTPlanItem + "\n"
                            + " Found:\n" + _existingIDTPlanItem);
                }
                // The capacity 9 matches the nine columns. The key positions come from PRIMARY
                // KEY(`id`, `infoId`, `type`): id is 1, infoId is 2 and type is 3. That is why
                // type, put earlier in the code, still carries 3.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIDTQuestion = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(9);
                _columnsIDTQuestion.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsIDTQuestion.put("title", new android.arch.persistence.room.util.TableInfo.Column("title", "TEXT", true, 0));
                _columnsIDTQuestion.put("remark", new android.arch.persistence.room.util.TableInfo.Column("remark", "TEXT", true, 0));
                // Position 3 makes type the third key column. Swapping it with infoId's 2 would
                // fail the check even though both columns are in the key.
                _columnsIDTQuestion.put("type", new android.arch.persistence.room.util.TableInfo.Column("type", "INTEGER", true, 3));
                _columnsIDTQuestion.put("infoId", new android.arch.persistence.room.util.TableInfo.Column("infoId", "INTEGER", true, 2));
                _columnsIDTQuestion.put("errorTip", new android.arch.persistence.room.util.TableInfo.Column("errorTip", "TEXT", true, 0));
                _columnsIDTQuestion.put("weight", new android.arch.persistence.room.util.TableInfo.Column("weight", "INTEGER", true, 0));
                _columnsIDTQuestion.put("isRequired", new android.arch.persistence.room.util.TableInfo.Column("isRequired", "INTEGER", true, 0));
                _columnsIDTQuestion.put("fields", new android.arch.persistence.room.util.TableInfo.Column("fields", "TEXT", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIDTQuestion = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIDTQuestion = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoIDTQuestion = new android.arch.persistence.room.util.TableInfo("IDTQuestion", _columnsIDTQuestion, _foreignKeysIDTQuestion, _indicesIDTQuestion);
                final android.arch.persistence.room.util.TableInfo _existingIDTQuestion = android.arch.persistence.room.util.TableInfo.read(_db, "IDTQuestion");
                if (! _infoIDTQuestion.equals(_existingIDTQuestion)) {
                    throw new IllegalStateException("Migration didn't properly handle IDTQuestion(com.quavarel.shelf.sdk.bean.plan.db.IDTQuestion).\n"
                            + " Expected:\n" + _infoIDTQuestion + "\n"
                            + " Found:\n" + _existingIDTQuestion);
                }
                // Thirteen columns, with id as the only key column. moldCodeEXT is the one column
                // expected to allow null.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIDTStore = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(13);
                _columnsIDTStore.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsIDTStore.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", true, 0));
                _columnsIDTStore.put("address", new android.arch.persistence.room.util.TableInfo.Column("address", "TEXT", true, 0));
                _columnsIDTStore.put("imagePath", new android.arch.persistence.room.util.TableInfo.Column("imagePath", "TEXT", true, 0));
                _columnsIDTStore.put("remark", new android.arch.persistence.room.util.TableInfo.Column("remark", "TEXT", true, 0));
                // The type string here is TEXT, the same as the CREATE statement for IDTStore. It
                // differs from the REAL used for the columns of the same name in IDTPhoto.
                _columnsIDTStore.put("latitude", new android.arch.persistence.room.util.TableInfo.Column("latitude", "TEXT", true, 0));
                _columnsIDTStore.put("longitude", new android.arch.persistence.room.util.TableInfo.Column("longitude", "TEXT", true, 0));
                _columnsIDTStore.put("pixelSetting", new android.arch.persistence.room.util.TableInfo.Column("pixelSetting", "INTEGER", true, 0));
                _columnsIDTStore.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", true, 0));
                _columnsIDTStore.put("storeCode", new android.arch.persistence.room.util.TableInfo.Column("storeCode", "TEXT", true, 0));
                _columnsIDTStore.put("clientName", new android.arch.persistence.room.util.TableInfo.Column("clientName", "TEXT", true, 0));
                _columnsIDTStore.put("clientCode", new android.arch.persistence.room.util.TableInfo.Column("clientCode", "TEXT", true, 0));
                _columnsIDTStore.put("moldCodeEXT", new android.arch.persistence.room.util.TableInfo.Column("moldCodeEXT", "TEXT", false, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIDTStore = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIDTStore = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoIDTStore = new android.arch.persistence.room.util.TableInfo("IDTStore", _columnsIDTStore, _foreignKeysIDTStore, _indicesIDTStore);
                final android.arch.persistence.room.util.TableInfo _existingIDTStore = android.arch.persistence.room.util.TableInfo.read(_db, "IDTStore");
                if (! _infoIDTStore.equals(_existingIDTStore)) {
                    throw new IllegalStateException("Migration didn't properly handle IDTStore(com.quavarel.shelf.sdk.bean.plan.db.IDTStore).\n"
                            + " Expected:\n" + _infoIDTStore + "\n"
                            + " Found:\n" + _existingIDTStore);
                }
                // Twenty-two columns with id as the only key. latitude, longitude, stitchingParams
                // and actionErrorMsg are the four entries whose third argument is false.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIDTPhoto = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(22);
                _columnsIDTPhoto.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsIDTPhoto.put("planItemId", new android.arch.persistence.room.util.TableInfo.Column("planItemId", "TEXT", true, 0));
                _columnsIDTPhoto.put("taskCode", new android.arch.persistence.room.util.TableInfo.Column("taskCode", "TEXT", true, 0));
                _columnsIDTPhoto.put("questionNaireId", new android.arch.persistence.room.util.TableInfo.Column("questionNaireId", "INTEGER", true, 0));
                _columnsIDTPhoto.put("questionId", new android.arch.persistence.room.util.TableInfo.Column("questionId", "INTEGER", true, 0));
                _columnsIDTPhoto.put("questionType", new android.arch.persistence.room.util.TableInfo.Column("questionType", "INTEGER", true, 0));
                _columnsIDTPhoto.put("groupId", new android.arch.persistence.room.util.TableInfo.Column("groupId", "INTEGER", true, 0));
                _columnsIDTPhoto.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", true, 0));
                _columnsIDTPhoto.put("x", new android.arch.persistence.room.util.TableInfo.Column("x", "INTEGER", true, 0));
                _columnsIDTPhoto.put("y", new android.arch.persistence.room.util.TableInfo.Column("y", "INTEGER", true, 0));
                _columnsIDTPhoto.put("md5", new android.arch.persistence.room.util.TableInfo.Column("md5", "TEXT", true, 0));
                // REAL matches the declared type in IDTPhoto's CREATE statement. Each table's
                // check compares only against its own CREATE statement.
                _columnsIDTPhoto.put("latitude", new android.arch.persistence.room.util.TableInfo.Column("latitude", "REAL", false, 0));
                _columnsIDTPhoto.put("longitude", new android.arch.persistence.room.util.TableInfo.Column("longitude", "REAL", false, 0));
                _columnsIDTPhoto.put("verticalDegree", new android.arch.persistence.room.util.TableInfo.Column("verticalDegree", "INTEGER", true, 0));
                _columnsIDTPhoto.put("horizontalDegree", new android.arch.persistence.room.util.TableInfo.Column("horizontalDegree", "INTEGER", true, 0));
                _columnsIDTPhoto.put("orientation", new android.arch.persistence.room.util.TableInfo.Column("orientation", "INTEGER", true, 0));
                _columnsIDTPhoto.put("contentId", new android.arch.persistence.room.util.TableInfo.Column("contentId", "TEXT", true, 0));
                _columnsIDTPhoto.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "INTEGER", true, 0));
                _columnsIDTPhoto.put("stitchingParams", new android.arch.persistence.room.util.TableInfo.Column("stitchingParams", "TEXT", false, 0));
                _columnsIDTPhoto.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", true, 0));
                // The map key and column name are the plain word delete. Backticks are needed only
                // inside SQL text.
                _columnsIDTPhoto.put("delete", new android.arch.persistence.room.util.TableInfo.Column("delete", "INTEGER", true, 0));
                _columnsIDTPhoto.put("actionErrorMsg", new android.arch.persistence.room.util.TableInfo.Column("actionErrorMsg", "TEXT", false, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIDTPhoto = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIDTPhoto = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoIDTPhoto = new android.arch.persistence.room.util.TableInfo("IDTPhoto", _columnsIDTPhoto, _foreignKeysIDTPhoto, _indicesIDTPhoto);
                final android.arch.persistence.room.util.TableInfo _existingIDTPhoto = android.arch.persistence.room.util.TableInfo.read(_db, "IDTPhoto");
                if (! _infoIDTPhoto.equals(_existingIDTPhoto)) {
                    throw new IllegalStateException("Migration didn't properly handle IDTPhoto(com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto).\n"
                            + " Expected:\n" + _infoIDTPhoto + "\n"
                            + " Found:\n" + _existingIDTPhoto);
                }
                // Fourteen columns, all NOT NULL, with id alone in the key. Every third argument
                // is true and only id has position 1.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIDTQuestionNaireInfo = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(14);
                _columnsIDTQuestionNaireInfo.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "INTEGER", true, 1));
                _columnsIDTQuestionNaireInfo.put("name", new android.arch.persistence.room.util.TableInfo.Column("name", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("remark", new android.arch.persistence.room.util.TableInfo.Column("remark", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("creator", new android.arch.persistence.room.util.TableInfo.Column("creator", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("updateAt", new android.arch.persistence.room.util.TableInfo.Column("updateAt", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("updateBy", new android.arch.persistence.room.util.TableInfo.Column("updateBy", "INTEGER", true, 0));
                _columnsIDTQuestionNaireInfo.put("createAt", new android.arch.persistence.room.util.TableInfo.Column("createAt", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("createBy", new android.arch.persistence.room.util.TableInfo.Column("createBy", "INTEGER", true, 0));
                _columnsIDTQuestionNaireInfo.put("systemName", new android.arch.persistence.room.util.TableInfo.Column("systemName", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("systemCode", new android.arch.persistence.room.util.TableInfo.Column("systemCode", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("projectCode", new android.arch.persistence.room.util.TableInfo.Column("projectCode", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("projectName", new android.arch.persistence.room.util.TableInfo.Column("projectName", "TEXT", true, 0));
                _columnsIDTQuestionNaireInfo.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", true, 0));
                _columnsIDTQuestionNaireInfo.put("version", new android.arch.persistence.room.util.TableInfo.Column("version", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIDTQuestionNaireInfo = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIDTQuestionNaireInfo = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoIDTQuestionNaireInfo = new android.arch.persistence.room.util.TableInfo("IDTQuestionNaireInfo", _columnsIDTQuestionNaireInfo, _foreignKeysIDTQuestionNaireInfo, _indicesIDTQuestionNaireInfo);
                final android.arch.persistence.room.util.TableInfo _existingIDTQuestionNaireInfo = android.arch.persistence.room.util.TableInfo.read(_db, "IDTQuestionNaireInfo");
                if (! _infoIDTQuestionNaireInfo.equals(_existingIDTQuestionNaireInfo)) {
                    throw new IllegalStateException("Migration didn't properly handle IDTQuestionNaireInfo(com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionNaireInfo).\n"
                            + " Expected:\n" + _infoIDTQuestionNaireInfo + "\n"
                            + " Found:\n" + _existingIDTQuestionNaireInfo);
                }
                // The key positions 1 to 5 follow the order of PRIMARY KEY(`planItemId`,
                // `taskCode`, `questionNaireId`, `questionId`, `questionType`). The other three
                // columns carry 0.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIDTQuestionAnswer = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(8);
                _columnsIDTQuestionAnswer.put("planItemId", new android.arch.persistence.room.util.TableInfo.Column("planItemId", "TEXT", true, 1));
                _columnsIDTQuestionAnswer.put("taskCode", new android.arch.persistence.room.util.TableInfo.Column("taskCode", "TEXT", true, 2));
                _columnsIDTQuestionAnswer.put("questionNaireId", new android.arch.persistence.room.util.TableInfo.Column("questionNaireId", "INTEGER", true, 3));
                _columnsIDTQuestionAnswer.put("questionId", new android.arch.persistence.room.util.TableInfo.Column("questionId", "INTEGER", true, 4));
                _columnsIDTQuestionAnswer.put("questionType", new android.arch.persistence.room.util.TableInfo.Column("questionType", "INTEGER", true, 5));
                _columnsIDTQuestionAnswer.put("status", new android.arch.persistence.room.util.TableInfo.Column("status", "INTEGER", true, 0));
                _columnsIDTQuestionAnswer.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "INTEGER", true, 0));
                _columnsIDTQuestionAnswer.put("questionAnswer", new android.arch.persistence.room.util.TableInfo.Column("questionAnswer", "TEXT", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIDTQuestionAnswer = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIDTQuestionAnswer = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoIDTQuestionAnswer = new android.arch.persistence.room.util.TableInfo("IDTQuestionAnswer", _columnsIDTQuestionAnswer, _foreignKeysIDTQuestionAnswer, _indicesIDTQuestionAnswer);
                final android.arch.persistence.room.util.TableInfo _existingIDTQuestionAnswer = android.arch.persistence.room.util.TableInfo.read(_db, "IDTQuestionAnswer");
                if (! _infoIDTQuestionAnswer.equals(_existingIDTQuestionAnswer)) {
                    throw new IllegalStateException("Migration didn't properly handle IDTQuestionAnswer(com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionAnswer).\n"
                            + " Expected:\n" + _infoIDTQuestionAnswer + "\n"
                            + " Found:\n" + _existingIDTQuestionAnswer);
                }
                // Eight columns, all NOT NULL, with the TEXT id as the single key column.
                final HashMap<String, android.arch.persistence.room.util.TableInfo.Column> _columnsIDTAppLog = new HashMap<String, android.arch.persistence.room.util.TableInfo.Column>(8);
                _columnsIDTAppLog.put("id", new android.arch.persistence.room.util.TableInfo.Column("id", "TEXT", true, 1));
                _columnsIDTAppLog.put("time", new android.arch.persistence.room.util.TableInfo.Column("time", "INTEGER", true, 0));
                _columnsIDTAppLog.put("level", new android.arch.persistence.room.util.TableInfo.Column("level", "TEXT", true, 0));
                _columnsIDTAppLog.put("event", new android.arch.persistence.room.util.TableInfo.Column("event", "TEXT", true, 0));
                _columnsIDTAppLog.put("eventType", new android.arch.persistence.room.util.TableInfo.Column("eventType", "TEXT", true, 0));
                _columnsIDTAppLog.put("eventTag", new android.arch.persistence.room.util.TableInfo.Column("eventTag", "TEXT", true, 0));
                _columnsIDTAppLog.put("upload", new android.arch.persistence.room.util.TableInfo.Column("upload", "INTEGER", true, 0));
                _columnsIDTAppLog.put("userId", new android.arch.persistence.room.util.TableInfo.Column("userId", "INTEGER", true, 0));
                final HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey> _foreignKeysIDTAppLog = new HashSet<android.arch.persistence.room.util.TableInfo.ForeignKey>(0);
                final HashSet<android.arch.persistence.room.util.TableInfo.Index> _indicesIDTAppLog = new HashSet<android.arch.persistence.room.util.TableInfo.Index>(0);
                final android.arch.persistence.room.util.TableInfo _infoIDTAppLog = new android.arch.persistence.room.util.TableInfo("IDTAppLog", _columnsIDTAppLog, _foreignKeysIDTAppLog, _indicesIDTAppLog);
                final android.arch.persistence.room.util.TableInfo _existingIDTAppLog = android.arch.persistence.room.util.TableInfo.read(_db, "IDTAppLog");
                if (! _infoIDTAppLog.equals(_existingIDTAppLog)) {
                    // The class path in this message reads bean.log rather than bean.plan.db as in
                    // the others. It only changes the exception text.
                    throw new IllegalStateException("Migration didn't properly handle IDTAppLog(com.quavarel.shelf.sdk.bean.log.IDTAppLog).\n"
                            + " Expected:\n" + _infoIDTAppLog + "\n"
                            + " Found:\n" + _existingIDTAppLog);
                }
            }
        }, "54c3c292d2efa9ff82043fc6ff42f3ac");
        // The configuration carries the context, the file name from config and the RoomOpenHelper
        // built above as its callback. That callback is how the delegate's methods get called.
        final android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = android.arch.persistence.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(_openCallback).build();
        // The helper type comes from config.sqliteOpenHelperFactory, so this class does not choose
        // the SQLite implementation.
        final android.arch.persistence.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    /**
     * Builds a new tracker each time it is called and keeps no reference to it in this class. The
     * seven names are passed in the same order as the CREATE statements.
     */
    @Override
    protected android.arch.persistence.room.InvalidationTracker createInvalidationTracker() {
        // These names must match the tables created in createAllTables exactly. A table left out
        // here is not passed to InvalidationTracker, even though it exists in the schema.
        return new android.arch.persistence.room.InvalidationTracker(this, "IDTPlanItem", "IDTQuestion", "IDTStore", "IDTPhoto", "IDTQuestionNaireInfo", "IDTQuestionAnswer", "IDTAppLog");
    }

    /**
     * Returns the one PlanItemDao_Impl for this database, creating it on first use. Later calls
     * return the same object, whichever thread makes them.
     */
    @Override
    public PlanItemDao planItemDao() {
        // Lock-free fast path. Once the field is set, no thread needs the monitor again.
        if (_planItemDao != null) {
            return _planItemDao;
        } else {
            // The lock is this database object, which all seven getters share. A thread creating
            // one DAO briefly holds up first-time creation of every other DAO.
            synchronized(this) {
                // Second check: another thread may have created the DAO between the first null
                // test and acquiring the lock. Without it, two instances could be built and one
                // handed out, then replaced.
                if(_planItemDao == null) {
                    _planItemDao = new PlanItemDao_Impl(this);
                }
                return _planItemDao;
            }
        }
    }

    /**
     * Same double-checked creation as planItemDao, but the concrete class is IdtQuestionDao and it
     * is stored in _questionDao.
     */
    @Override
    public QuestionDao questionDao() {
        if (_questionDao != null) {
            return _questionDao;
        } else {
            synchronized(this) {
                // Re-tested under the lock so that only one IdtQuestionDao is ever assigned to the
                // field.
                if(_questionDao == null) {
                    _questionDao = new IdtQuestionDao(this);
                }
                return _questionDao;
            }
        }
    }

    /**
     * Lazily creates a single QuestionAnswerDaoImpl bound to this database, with the same fast
     * path and locked second check as the getters above.
     */
    @Override
    public QuestionAnswerDao questionAnswerDao() {
        if (_questionAnswerDao != null) {
            return _questionAnswerDao;
        } else {
            synchronized(this) {
                // The constructor receives this, so the DAO works on the same open database as the
                // other DAOs.
                if(_questionAnswerDao == null) {
                    _questionAnswerDao = new QuestionAnswerDaoImpl(this);
                }
                return _questionAnswerDao;
            }
        }
    }

    /**
     * Lazily creates a single PhotoDaoImpl. After the first call, readers take the unsynchronized
     * branch.
     */
    @Override
    public PhotoDao photoDao() {
        if (_photoDao != null) {
            return _photoDao;
        } else {
            synchronized(this) {
                // Only the thread that finds the field still null under the lock builds the
                // PhotoDaoImpl.
                if(_photoDao == null) {
                    _photoDao = new PhotoDaoImpl(this);
                }
                return _photoDao;
            }
        }
    }

    /**
     * Lazily creates a single StoreDaoImpl for this database, in the same way as the other
     * getters.
     */
    @Override
    public StoreDao storeDao() {
        if (_storeDao != null) {
            return _storeDao;
        } else {
            synchronized(this) {
                // The null test is repeated inside the lock, so concurrent first calls still yield
                // one StoreDaoImpl.
                if(_storeDao == null) {
                    _storeDao = new StoreDaoImpl(this);
                }
                return _storeDao;
            }
        }
    }

    /**
     * Lazily creates a single IdtQuestionNaireInfoDao, which this getter returns under the
     * QuestionNaireInfoDao type.
     */
    @Override
    public QuestionNaireInfoDao questionNaireInfoDao() {
        if (_questionNaireInfoDao != null) {
            return _questionNaireInfoDao;
        } else {
            synchronized(this) {
                // A thread that loses the race to the lock finds the field set here and returns
                // the existing IdtQuestionNaireInfoDao.
                if(_questionNaireInfoDao == null) {
                    _questionNaireInfoDao = new IdtQuestionNaireInfoDao(this);
                }
                return _questionNaireInfoDao;
            }
        }
    }

    /**
     * Last of the seven getters: it lazily creates a single AppLogDaoImpl and reuses it
     * afterwards.
     */
    @Override
    public AppLogDao appLogDao() {
        if (_appLogDao != null) {
            return _appLogDao;
        } else {
            synchronized(this) {
                // The field is assigned only inside the lock, and the volatile write publishes the
                // finished object to the fast path above.
                if(_appLogDao == null) {
                    _appLogDao = new AppLogDaoImpl(this);
                }
                return _appLogDao;
            }
        }
    }
}
