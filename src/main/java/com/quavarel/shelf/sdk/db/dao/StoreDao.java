package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTStore;

import java.util.List;

/**
 * Cached stores (table IDTStore).
 */
public abstract class StoreDao {

    /** Inserts or replaces the stores. */
    public abstract long[] insert(IDTStore... stores);

    /** Inserts or replaces the whole list in one transaction. */
    public abstract void saveAll(List<IDTStore> stores);

    public abstract int delete(IDTStore... stores);

    public abstract int update(IDTStore... stores);

    /** The store with this id, or null. */
    public abstract IDTStore findById(String id);

    /** The store with this storeCode, or null. */
    public abstract IDTStore findByStoreCode(String storeCode);
}
