/*
 * Schedules photo uploads for plan items, running at most three at once and queuing the rest. A
 * photo can only be sent once its plan item has an action id. Until then it sits in waitingPhotos
 * while ActionCallback fetches an id, stores it in the database and calls scheduleNext. Each
 * finished or failed upload frees its slot in uploadingPhotos and calls scheduleNext, which hands
 * the oldest waiting photo back to upload. Uploads try OssUploader2 first and fall back to
 * PhotoUploader; the shared maps are guarded by the object's monitor and by a lock on
 * waitingPhotos.
 */
package com.quavarel.shelf.sdk.logic

import android.annotation.SuppressLint
import com.quavarel.shelf.control.ShelfController
import com.quavarel.shelf.sdk.IDTErrorCode
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.bean.IDTAction
import com.quavarel.shelf.sdk.bean.PhotoUploadResult
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.http.upload.callback.Callback
import com.quavarel.shelf.sdk.http.upload.oss.OssUploader2
import com.quavarel.shelf.sdk.http.upload.photo.PhotoUploader
import com.quavarel.shelf.sdk.open.BashoPlanUploadCallback
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger
import com.quavarel.shelf.sdk.visitplan.VisitPlanRepository
import timber.log.Timber as Logger
import me.dalvavan.common.util.MD5Util
import me.dalvavan.common.util.NetworkUtils
import org.jetbrains.anko.doAsync
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

object PlanItemStore {
    /**
     * uuid-photo
     */
    private val uploadingPhotos = ConcurrentHashMap<String, IDTPhoto>()

    /**
     * uuid-photo
     */
    private val waitingPhotos = LinkedHashMap<String, IDTPhoto>()

    /**
     * uuid-upload task
     */
    private val uploadTasks = ConcurrentHashMap<String, ShelfController>()

    /**
     * 获取taskCode的任务队列
     */
    private val fetchingItemIds = Collections.synchronizedSet(HashSet<String>())

    @SuppressLint("StaticFieldLeak")
    private val accountManager: UserController = UserController.getInstance()
    private val uploadApi: OssUploader2 = OssUploader2()
    private val fileApi = PhotoUploader()

    /**
     * Observes the action id request for one plan item. item.id stays in fetchingItemIds from
     * onStart until success or failure, so requestActionId sends no second request for it
     * meanwhile.
     */
    class ActionCallback(private val item: IDTPlanItem) : ApiObserver<IDTAction>() {

        override fun onStart() {
            fetchingItemIds.add(item.id)
        }

        override fun onSuccess(t: IDTAction) {
            onActionReceived(t)
        }

        override fun onFailed(exception: IDTException) {
            ShelfAnalyticsLogger.PlanActionLogger.logPlanItemCreateFailed(item.id, exception.msg)
            Logger.e("planItem id=${item.id},message=${exception.message}")

            fetchingItemIds.remove(item.id)

            // A repeated commit marks the plan item as status 1 and drops the whole waiting queue,
            // including photos of other items. Any other error leaves the photos waiting; the id
            // was removed above, so the upload loop's next tick asks again.
            if (IDTErrorCode.isPlanItemRepetCommit(exception.code)) {//重复提交
                //设置状态为提交成功
                BashoDatabase.getInstance().planItemDao().updateStatusById(item.id, 1)
                clearWaiting()
            }
        }

        fun onActionReceived(action: IDTAction?) {
            //更新task code
            BashoDatabase.getInstance().planItemDao().updateTaskCodeById(item.id, action!!.id)

            // This pulls only the oldest waiting photo, which may belong to another item; the
            // remaining photos move on as upload slots free up.
            scheduleNext()

            fetchingItemIds.remove(item.id)

            ShelfAnalyticsLogger.PlanActionLogger.logPlanItemCreated(item.id)

        }
    }

    fun enqueuePhotos(planItemId: String) {
        // canUpload is false only when wifi-only upload is set and wifi is not connected; in that
        // case nothing is queued.
        if (!canUpload()) return

        BashoDatabase.getInstance().photoDao()
                .findByPlanItem(planItemId)
                .filter {
                    // Only photos with status 0 are passed on to upload.
                    it.status == 0
                }.forEach {
                    upload(it)
                }
    }

    fun upload(photo: IDTPhoto, listener: UploadCallback? = null) {
        if (!canUpload()) return

        // doUpload runs on a background thread and is synchronized on PlanItemStore, so the queue
        // checks and updates happen for one photo at a time.
        doAsync {
            doUpload(photo, listener)
        }
    }

    @Synchronized
    private fun doUpload(photo: IDTPhoto, listener: UploadCallback?) {

        // An offline photo is not put into waitingPhotos, so it goes out only if it is enqueued
        // again later.
        if (!NetworkUtils.isConnected(IDTShelfLib.application)) {
            Logger.d("网络未连接 不上传,photoId=${photo.id}")
            return
        }

        val planItem = BashoDatabase.getInstance().planItemDao().findById(photo.planItemId)
        var taskCode = planItem.actionId//planItem 的任务
        // An empty actionId counts as missing. The photo is retried through scheduleNext once
        // ActionCallback has stored the id.
        if (taskCode == null || taskCode.isEmpty()) {//获取不到
            //放入等待队列
            addWaiting(photo)
            //请求任务并等待下一次上传
            requestActionId(planItem)
            return
        }

        photo.actionId = planItem.actionId!!

        // A photo that is already in flight is not started a second time.
        if (uploadingPhotos.keys.contains(photo.id)) {
            Logger.d("$photo 已经处于上传队列中")
            return
        }

        //超过了任务数
        if (uploadingPhotos.size >= 3) {
            //添加到等待队列中
            if (!waitingPhotos.keys.contains(photo.id)) {
                // With three uploads in flight, a fourth photo lands here. It waits in insertion
                // order and starts when one of the three finishes and calls scheduleNext.
                addWaiting(photo)
                Logger.d("$photo 加入等待队列中")
            }
            return
        }

        Logger.d("开始上传$photo")
        // The task handle is kept so cancelAll can release it; the OSS error path may replace it
        // with the fallback task.
        val uploadTask = uploadApi.upload(photo, UploadResultCallback(photo, listener))
        //把当前上传增加到队列中
        uploadingPhotos[photo.id] = photo
        //保存任务
        uploadTasks[photo.id] = uploadTask
    }

    /**
     * 请求taskCode
     */
    @SuppressLint("CheckResult")
    private fun requestActionId(item: IDTPlanItem) {
        Logger.d("getActionId:$item")

        // ActionCallback fills fetchingItemIds in onStart and empties it on success or failure, so
        // each plan item has at most one request pending.
        if (fetchingItemIds.contains(item.id)) {
            Logger.d("${item.id} action 正在获取中...")
            return
        }

        Logger.d("${item.id} action 开始获取")
        // get a action id
        VisitPlanRepository().resolveAction(item).subscribeWith(ActionCallback(item))
    }

    @Synchronized
    private fun onUploadSuccess(photo: IDTPhoto, result: PhotoUploadResult) {
        Logger.i("onSuccess $photo->thread=${Thread.currentThread().name}")

        //移除上传任务
        uploadTasks.remove(photo.id)

        //当前任务上传结束
        uploadingPhotos.remove(photo.id)

        //开始检查下一次
        scheduleNext()

        //add server id
        BashoDatabase.getInstance().photoDao().countByTask(photo.id, result.id)
        // Registered BashoSDK callbacks get progress only when the plan item is committed. The
        // count covers all uploaded photos of that item and is read after countByTask has run.
        if (BashoSDK.sBashoPlanUploadCallbacks.isNotEmpty()) {
            if (BashoDatabase.getInstance().planItemDao().findById(photo.planItemId).isCommitted()) {
                val count = BashoDatabase.getInstance().photoDao().countUploadedPhotos(photo.planItemId)
                for (c in BashoSDK.sBashoPlanUploadCallbacks)
                    c.onProgress(photo.planItemId, count, false)
            }
        }
    }

    @Synchronized
    private fun onUploadError(photo: IDTPhoto, throwable: IDTException) {
        Logger.e("onError $photo throwable:${throwable.message}")

        //任务移除
        uploadTasks.remove(photo.id)
        //当前任务上传结束
        uploadingPhotos.remove(photo.id)

        // If handleUploadError does not treat the error, the photo goes back into waitingPhotos
        // for a later attempt; treated errors drop the photo.
        if (!handleUploadError(photo, throwable)) {
            addWaiting(photo)
        }

        //开始检查下一次
        if (NetworkUtils.isConnected(IDTShelfLib.application)) {
            // When offline, nothing is scheduled, and waiting photos stay until another completion
            // or enqueue.
            scheduleNext()
        }
    }

    //处理上传错误
    //处理那些重试之后没有用处的错误
    private fun handleUploadError(photo: IDTPhoto, throwable: IDTException): Boolean {
        // Returns true when a retry is not worth making, and the photo is then dropped. Code
        // "031000" wipes every queue and logs the user out. A repeat commit is dropped silently.
        // "084008" logs the stored MD5 next to the file's current MD5. Any other code returns
        // false.
        if (throwable.code == "031000") {//token过期
            clearAll()
            accountManager.logout()
        } else if (IDTErrorCode.isPlanItemRepetCommit(throwable.code)) {
            //planItem 重复提交
        } else if (throwable.code == "084008") {
            Logger.e("SERVER_EMPTY_FILE->oldMd5=${photo.md5},nowMd5=${MD5Util.getFileMD5(photo.getPath())}")
        } else {
            return false
        }

        return true
    }

    private fun clearWaiting() {
        synchronized(waitingPhotos) {
            waitingPhotos.clear()
        }
    }

    private fun addWaiting(photo: IDTPhoto) {
        synchronized(waitingPhotos) {
            waitingPhotos[photo.id] = photo
        }
    }

    private fun scheduleNext() {
        synchronized(waitingPhotos) {
            // Only the first key is taken, which is the oldest entry because LinkedHashMap keeps
            // insertion order. It is removed before uploading so no other call picks it up again.
            if (waitingPhotos.isNotEmpty() && canUpload() && NetworkUtils.isConnected(IDTShelfLib.application)) {
                //被上传的key
                waitingPhotos.keys.first()
                        .let {
                            return@let waitingPhotos.remove(it)
                        }.apply {
                            // remove returns a nullable photo. If the user is no longer logged in,
                            // every queue is cleared instead of uploading.
                            if (accountManager.isLoggedIn() && this != null) {
                                upload(this)
                            } else {
                                clearAll()
                            }
                        }
            }
        }
    }


    private fun clearAll() {
        // This empties the bookkeeping only and does not stop running tasks; cancelAll releases
        // those first.
        uploadingPhotos.clear()
        clearWaiting()
        uploadTasks.clear()
        fetchingItemIds.clear()
    }

    //取消所有任务
    fun cancelAll() {
        // Releases every stored task whose isReady() is false. It then clears all state under the
        // PlanItemStore monitor, the same lock held by doUpload and the result handlers.
        uploadTasks.keys()
                .iterator()
                .forEach {
                    uploadTasks[it]?.apply {
                        if (!isReady()) release()
                    }
                }
        synchronized(PlanItemStore) {
            clearAll()
        }
    }

    interface UploadCallback {
        fun onUploadSucceeded(photo: IDTPhoto)

        fun onUploadFailed(exception: IDTException)
    }

    /**
     * Routes an upload result back into PlanItemStore and then to the caller's optional listener.
     */
    internal class UploadResultCallback(private val photo: IDTPhoto, private val callback: UploadCallback?) : Callback<PhotoUploadResult> {

        override fun onSuccess(result: PhotoUploadResult) {
            onUploadSuccess(photo, result)
            callback?.onUploadSucceeded(photo)
        }

        override fun onError(exception: IDTException) {
            Logger.e("[$photo]oss 上传失败:${exception.message}")

            if (!handleUploadError(photo, exception)) {
                //使用本地上传
                val uploadTask = fileApi.upload(photo, object : Callback<PhotoUploadResult> {

                    override fun onSuccess(result: PhotoUploadResult) {
                        onUploadSuccess(photo, result)
                        callback?.onUploadSucceeded(photo)
                    }

                    override fun onError(exception: IDTException) {
                        Logger.d("local 上传失败:${exception.message}")
                        //当前任务上传结束
                        onUploadError(photo, exception)
                        callback?.onUploadFailed(exception)
                    }
                })
                //保存任务
                uploadTasks[photo.id] = uploadTask
            } else synchronized(PlanItemStore) {
                //任务移除,当前任务上传结束
                uploadTasks.remove(photo.id)
                // A handled error frees the slot without putting the photo back in the queue.
                uploadingPhotos.remove(photo.id)
                //开始检查下一次
                scheduleNext()
                callback?.onUploadFailed(exception)
            }
        }
    }

    private fun canUpload():Boolean {
        if (UserSettingController.instance.isOnlyWifiUpload) {//只允许wifi下上传
            val sApplication = BashoSDK.sApplication
            // A null sApplication counts as no wifi, so the upload is blocked.
            val wifiOpened = sApplication?.let { NetworkUtils.isWifiConnected(it) }?:false
            if (!wifiOpened) {
                Logger.d("wifi未打开 不上传")
                return false //不上传
            }
        }
        return true
    }
}
