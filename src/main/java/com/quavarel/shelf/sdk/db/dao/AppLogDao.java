package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.log.IDTAppLog;

import java.util.List;

/**
 * The app event-log queue (table IDTAppLog).
 */
public abstract class AppLogDao {

    public abstract long[] insert(IDTAppLog... logs);

    public abstract int delete(IDTAppLog... logs);

    /** Deletes the listed rows (the logs that were sent), in one transaction. */
    public abstract void deleteAll(List<IDTAppLog> logs);

    public abstract int update(IDTAppLog... logs);

    /** Up to 1000 rows not uploaded. */
    public abstract List<IDTAppLog> loadAll();
}
