package com.quavarel.shelf.sdk.db;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.quavarel.shelf.sdk.db.dao.AppLogDao;
import com.quavarel.shelf.sdk.db.dao.PhotoDao;
import com.quavarel.shelf.sdk.db.dao.PlanItemDao;
import com.quavarel.shelf.sdk.db.dao.QuestionAnswerDao;
import com.quavarel.shelf.sdk.db.dao.QuestionDao;
import com.quavarel.shelf.sdk.db.dao.QuestionNaireInfoDao;
import com.quavarel.shelf.sdk.db.dao.StoreDao;

/**
 * The app's Room database (schema version 9, seven tables). Room finds its generated
 * BashoDatabase_Impl by name. Built once by init; getInstance returns it.
 */
public abstract class BashoDatabase extends RoomDatabase {

    static final String NAME = "basho.db";

    private static volatile BashoDatabase instance;

    /**
     * Builds the database on the first call; later calls keep the one already built. No
     * migration is kept, so a file of an older schema version is dropped and created anew.
     */
    public static void init(Application app) {
        if (instance == null) {
            synchronized (BashoDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(app, BashoDatabase.class, NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
    }

    /**
     * The database built by init, or null before init.
     */
    public static BashoDatabase getInstance() {
        return instance;
    }

    public abstract PlanItemDao planItemDao();

    public abstract QuestionDao questionDao();

    public abstract QuestionAnswerDao questionAnswerDao();

    public abstract PhotoDao photoDao();

    public abstract StoreDao storeDao();

    public abstract QuestionNaireInfoDao questionNaireInfoDao();

    public abstract AppLogDao appLogDao();
}
