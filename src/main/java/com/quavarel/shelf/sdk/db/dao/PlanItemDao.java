package com.quavarel.shelf.sdk.db.dao;

import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem;

import java.util.List;

/**
 * Plan items (table IDTPlanItem). The setters named count... return the number of rows changed.
 */
public abstract class PlanItemDao {

    /** Inserts or replaces the items; one row id per item. */
    public abstract long[] insertPlanItems(IDTPlanItem... planItems);

    /** Inserts or replaces the whole list in one transaction. */
    public abstract void updateAll(List<IDTPlanItem> planItems);

    public abstract int deletePlanItems(IDTPlanItem... planItems);

    public abstract int updatePlanItems(IDTPlanItem... planItems);

    /** Sets version and planId. */
    public abstract void updateStatusAndCountById(String id, int version, int planId);

    /** Sets actionId. */
    public abstract void updateTaskCodeById(String id, String actionId);

    /** Sets commitStatus. */
    public abstract void updateStatusById(String id, int commitStatus);

    /** Sets commitTime. */
    public abstract int updateTimeById(String id, long commitTime);

    /** Sets the tasks JSON, as written by Gson. */
    public abstract int countByTaskCode(String id, String tasks);

    /** Sets flag. */
    public abstract int countByStatus(String id, int flag);

    /** Sets version. */
    public abstract int countByFlag(String id, int version);

    /** Sets startExecuTime. */
    public abstract int updateStartTime(String id, long startExecuTime);

    /** Sets the reportLocation JSON, as written by Gson. */
    public abstract int countByStore(String id, String reportLocation);

    /** Marks the item uploaded: upload=1, commitStatus=1, retakeActionId=NULL. */
    public abstract int deleteById(String id);

    /** Open items (status, commitStatus, lostVisitStatus, upload 0) in their time window or started. */
    public abstract List<IDTPlanItem> findAll();

    /** Committed (commitTime set) but neither commitStatus nor upload set. */
    public abstract List<IDTPlanItem> findUnsynced();

    /** Started (startExecuTime set) and not uploaded. */
    public abstract List<IDTPlanItem> findPending();

    /** Items with commitStatus 1 or upload 1. */
    public abstract List<IDTPlanItem> getAll();

    /** The item with this id and status 0, or null. */
    public abstract IDTPlanItem findById(String id);

    /** The committed item with this actionId, or null. */
    public abstract IDTPlanItem findByTaskCode(String actionId);

    /** The item with this retakeActionId, or null. */
    public abstract IDTPlanItem findByStoreCode(String retakeActionId);
}
