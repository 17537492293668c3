/*
 * Pushes finished plan items from the local database to the server. uploadCommittedPlanItems scans
 * unsynced rows. It sends items that still have pending photos back to PlanItemStore and commits
 * the rest. An item without an actionId first resolves one, stores it, then commits. Two
 * synchronized id sets mark items with a finish or action request in flight, so overlapping scans
 * do not send the same item twice. On a finish failure the in-flight mark is cleared, and certain
 * error codes also update the row's status or time.
 */
package com.quavarel.shelf.sdk.task

import timber.log.Timber
import java.util.Collections
import android.annotation.SuppressLint
import com.quavarel.shelf.sdk.IDTErrorCode
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.IDTAction
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.logic.PlanItemStore
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger
import com.quavarel.shelf.sdk.visitplan.VisitPlanRepository

class PlanItemUploader {

    companion object {
        /**
         * A single shared instance, so the in-flight sets span every caller, such as the service's
         * ten-second loop.
         */
        val instance = PlanItemUploader()
    }

    /**
     * Ids with a finish request in flight: added before the request, removed on success or
     * failure.
     */
    private val committingIds: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())
    /**
     * Ids with an action lookup in flight, guarded the same way.
     */
    private val actionIds: MutableSet<String> = Collections.synchronizedSet(HashSet<String>())

    fun uploadCommittedPlanItems() {
        Timber.d("doUploadCommitedPlanItem")
        val list = BashoDatabase.getInstance().planItemDao().findUnsynced()

        for (item in list) {
            val photoList = BashoDatabase.getInstance().photoDao().findByPlanItem(item.id)
            // Any photo still at status 0 holds the item back; its photos are re-enqueued and the
            // item is skipped this scan.
            if (null != photoList.find { it.status == 0 }) {
                Timber.d("还有图片未上传完成：$item")
                PlanItemStore.enqueuePhotos(item.id)
                continue
            }

            if (committingIds.contains(item.id)) {
                continue
            }

            commitPlanItem(item)
        }
    }

    /**
     * Only the most recent request's disposable is kept, so dispose cancels that one request.
     */
    private var commitDisposable: io.reactivex.disposables.Disposable? = null
    private var actionDisposable: io.reactivex.disposables.Disposable? = null

    fun dispose(){
        commitDisposable?.dispose()
        actionDisposable?.dispose()
    }

    @SuppressLint("CheckResult")
    private fun commitPlanItem(item: IDTPlanItem) {
        // A null or empty actionId goes through fetchAction, which calls back into commitPlanItem
        // once the action arrives.
        if (item.actionId.isNullOrEmpty()) {
            fetchAction(item)
            return
        }

        // Marked before subscribing so a scan arriving mid-request skips this item.
        committingIds.add(item.id)
        commitDisposable = VisitPlanRepository().finishAction(item)
            .subscribeWith(object : ApiObserver<Any?>() {
                override fun onSuccess(ret: Any?) {
                    // 删除数据库中的数据
                    Timber.d("finishPlanItem onSuccess : planItem=${item.id}")
                    // The row is deleted before listeners are told 100%, so findUnsynced no longer
                    // returns the item.
                    BashoDatabase.getInstance().planItemDao().deleteById(item.id)

                    BashoSDK.sBashoPlanUploadCallbacks.forEach {
                        // Listeners get the item id, 100 and true after the row is already gone.
                        it.onProgress(item.id, 100, true)
                    }
                    committingIds.remove(item.id)
                    ShelfAnalyticsLogger.logPlanItemSubmitRemoteSuccess(item.id)
                }

                override fun onFailed(exception: IDTException) {
                    Timber.e("[$item] finish error:${exception.message}")
                    committingIds.remove(item.id)

                    // A repeat-commit code sets status 1 and code 093013 sets the time to 0; any
                    // other error leaves the row unchanged.
                    if (IDTErrorCode.isPlanItemRepetCommit(exception.code)){
                        BashoDatabase.getInstance().planItemDao().updateStatusById(item.id, 1)
                    } else if ("093013" == exception.code) {
                        BashoDatabase.getInstance().planItemDao().updateTimeById(item.id, 0)
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun fetchAction(item: IDTPlanItem) {
        Timber.d("getActionId:$item")
        // Returns when a lookup for this item is already running.
        if (actionIds.contains(item.id)) {
            return
        }
        actionIds.add(item.id)
        actionDisposable = VisitPlanRepository().resolveAction(item)
            .subscribeWith(object : ApiObserver<IDTAction?>() {
                override fun onSuccess(ret: IDTAction?) {
                    onActionFetched(ret)
                }

                override fun onFailed(exception: IDTException) {
                    Timber.e("[$item] getAction error:${exception.message}")
                    // A repeat-commit code marks the item status 1. Any other error leaves the
                    // item for the next tick to fetch again.
                    actionIds.remove(item.id)
                    if (IDTErrorCode.isPlanItemRepetCommit(exception.code)){
                        BashoDatabase.getInstance().planItemDao().updateStatusById(item.id, 1)
                    }

                    // Logged on every lookup failure, including the repeat-commit case.
                    ShelfAnalyticsLogger.PlanActionLogger.logPlanItemCreateFailed(item.id, exception.msg)
                }

                fun onActionFetched(action: IDTAction?) {
                    val dao = BashoDatabase.getInstance().planItemDao()
                    // The id is saved through updateTaskCodeById and copied into item.actionId, so
                    // the commitPlanItem call below passes the actionId check and goes straight to
                    // finishAction.
                    dao.updateTaskCodeById(item.id, action!!.id)
                    // Cleared before committing; from here committingIds takes over guarding the
                    // item.
                    actionIds.remove(item.id)
                    item.actionId = action.id
                    commitPlanItem(item)

                    // Runs once commitPlanItem has started the request, without waiting for the
                    // commit's result.
                    ShelfAnalyticsLogger.PlanActionLogger.logPlanItemCreated(item.id)
                }
            })
    }
}
