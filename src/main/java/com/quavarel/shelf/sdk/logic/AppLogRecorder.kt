/*
 * Stores app log events in the local database off the main thread and uploads the stored ones in
 * batches. uploadLog only inserts. uploadPendingLogs loads every stored log and sends them with up
 * to two retries. On success it deletes that batch and calls itself again, so it keeps going until
 * the table is empty or an upload fails. Nothing is sent while no user info is available.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.log.IDTAppLog
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.visitplan.EventLogRepository
import logging.core.Logger
import org.jetbrains.anko.doAsync

class AppLogRecorder private constructor() {
    fun uploadLog(log: IDTAppLog) {
        // An exception thrown by saveLog is caught and logged together with the event type instead
        // of propagating.
        doAsync({
            Logger.d(it.message + ",log:" + log.eventType)
        }) {
            saveLog(log)
        }
    }

    fun uploadPendingLogs() {
        Logger.d("开始上传日志")
        doAsync {
            val pendingLogs = BashoDatabase.getInstance().appLogDao().loadAll()
            if (pendingLogs.isNotEmpty()) {
                sendLogs(pendingLogs)
            }
        }
    }

    companion object {
        private val instance = AppLogRecorder()

        fun getInstance(): AppLogRecorder = instance
    }

    private fun sendLogs(logs: List<IDTAppLog>) {
        val userInfo = UserController.getInstance().getUserInfo()
        userInfo ?: return
        EventLogRepository()
            .uploadEventLogs(logs, userInfo)
            .retry(2)
            .subscribeWith(object : ApiObserver<Any?>() {
                override fun onFailed(exception: IDTException) {

                }

                override fun onSuccess(data: Any?) {
                    Logger.d("日志上传成功")
                    doAsync {
                        // Only the sent list is deleted, so logs inserted during the upload
                        // survive for the next round.
                        BashoDatabase.getInstance().appLogDao().deleteAll(logs)
                        uploadPendingLogs()
                    }
                }
            })
    }

    /**
     * Serializes inserts coming from concurrent background tasks on the shared singleton.
     */
    @Synchronized
    private fun saveLog(log: IDTAppLog) {
        BashoDatabase.getInstance().appLogDao().insert(log)
    }
}
