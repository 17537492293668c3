package com.quavarel.shelf.sdk.db

import android.app.Application
import android.arch.persistence.room.Room
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * An in-memory BashoDatabase (through BashoDatabase_Impl) per test; queries on the test thread.
 * The DAOs need no started app, so a plain Application hosts them.
 */
@Config(application = Application::class)
abstract class DbTest {
    lateinit var db: BashoDatabase

    @Before
    fun openDb() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), BashoDatabase::class.java)
            .allowMainThreadQueries().build()
    }

    @After
    fun closeDb() = db.close()
}
