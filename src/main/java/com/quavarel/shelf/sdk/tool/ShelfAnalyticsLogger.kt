/*
 * Records analytics and diagnostic events. Each method copies its arguments into a new HashMap and
 * turns that map into a JSON string with the shared Gson from GsonProvider. It wraps the JSON with
 * IDTAppLog.new, together with a level, a readable label and a code, and passes the result to
 * AppLogRecorder.getInstance().uploadLog. The object and its nested PlanActionLogger hold no state
 * of their own, so calls need no set order and each call produces one log. Whether keys with null
 * values survive serialization depends on how GsonProvider configures Gson.
 */
package com.quavarel.shelf.sdk.tool

import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.log.IDTAppLog
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.logic.AppLogRecorder
import me.dalvavan.common.util.GsonProvider

object ShelfAnalyticsLogger {

    /**
     * flash and detectInfo may be null and are stored as given; detectInfo can be any object, and
     * Gson serializes it as a nested JSON value.
     */
    fun logShutterClick(flash: Boolean?, detectInfo: Any?) {
        val exp = hashMapOf<String, Any?>().also {
            it["flash"] = flash
            it["detectInfo"] = detectInfo
        }
        // HashMap keeps no insertion order, so the key order in the JSON text is not fixed and
        // readers must look keys up by name.
        val json = GsonProvider.get().toJson(exp)
        // The first argument is the level: "info" here, and "debug" only in the three generic logs
        // near the end. The third argument is a code that differs for every method in this file,
        // so the code, not the label, tells events apart.
        val log = IDTAppLog.new("info", "拍摄按钮点击事件", "SH_V400_001", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logPhotoTaken(photoMd5: String) {
        val exp = hashMapOf<String, Any?>().also {
            it["md5"] = photoMd5
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "拍摄成功事件", "SH_V400_002", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * Failure is logged at "info" level, like the success events, and errorInfo is sent as a plain
     * string.
     */
    fun logPhotoFailed(flash: Boolean, errorInfo: String) {
        val exp = hashMapOf<String, Any?>().also {
            it["flash"] = flash
            it["errorInfo"] = errorInfo
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "拍摄失败事件", "SH_V400_003", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * Copies eight fields of the photo, which tie the retake to its plan item, task,
     * questionnaire, question and group, plus its x and y values. logDeleteClick sends the same
     * keys and differs only in label and code.
     */
    fun logRetakeClick(photo: IDTPhoto) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = photo.planItemId
            it["taskCode"] = photo.taskCode
            // The property is read as questionNaireId but written under the key questionnaireId.
            it["questionnaireId"] = photo.questionNaireId
            it["questionId"] = photo.questionId
            it["groupId"] = photo.groupId
            it["md5"] = photo.md5
            it["x"] = photo.x
            it["y"] = photo.y
        }

        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "重拍按钮点击次数","SH_V400_011", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logDeleteClick(photo: IDTPhoto) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = photo.planItemId
            it["taskCode"] = photo.taskCode
            it["questionnaireId"] = photo.questionNaireId
            it["questionId"] = photo.questionId
            it["groupId"] = photo.groupId
            it["md5"] = photo.md5
            it["x"] = photo.x
            it["y"] = photo.y
        }

        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "删除按钮点击次数","SH_V400_012", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logStoreTaskStart(planItemId: String) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = planItemId
        }

        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "开始门店任务事件","SH_V400_013", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logPlanItemSubmit(planItemId: String) {
        val exp = hashMapOf<String, Any?>().also {
            // The timestamp is taken when the log is made, in milliseconds since the Unix epoch.
            // Because of this, the submit, local-success and remote-success events for one
            // planItemId can be ordered: for example, 1000 then 1450 gives a 450 ms gap.
            it["time"] = System.currentTimeMillis()
            it["planItemId"] = planItemId
        }

        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "门店计划项提交","SH_V400_014", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * Same payload as logPlanItemSubmit; only the label and code differ.
     */
    fun logPlanItemSubmitLocalSuccess(planItemId: String){
        val exp = hashMapOf<String, Any?>().also {
            it["time"] = System.currentTimeMillis()
            it["planItemId"] = planItemId
        }

        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "门店计划项提交本地成功","SH_V400_015", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logPlanItemSubmitRemoteSuccess(planItemId: String){
        val exp = hashMapOf<String, Any?>().also {
            it["time"] = System.currentTimeMillis()
            it["planItemId"] = planItemId
        }

        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "门店计划项提交远端成功","SH_V400_016", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logSortUsed(sort: String) {
        val exp = hashMapOf<String, Any?>().also {
            it["sort"] = sort
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "排序功能使用", "SH_V420_002", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logTaskStart(planItemId: String, taskId: String) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = planItemId
            it["taskId"] = taskId
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "任务开始", "SH_V430_002", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * The integer ids go out as JSON numbers, unlike the string ids. The key here is spelled
     * questionNaireId, while the photo events use questionnaireId, so a consumer matching both
     * kinds of event must look for both spellings.
     */
    fun logQuestionStart(planItemId: String, taskId: String, questionnaireId: Int, questionId: Int, questionType: Int) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = planItemId
            it["taskId"] = taskId
            it["questionNaireId"] = questionnaireId
            it["questionId"] = questionId
            it["questionType"] = questionType
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "答题开始", "SH_V430_003", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * Uses the same keys as logQuestionStart, so the start and the submit of one question can be
     * paired on planItemId, taskId and questionId.
     */
    fun logAnswerSubmit(planItemId: String, taskId: String, questionnaireId: Int, questionId: Int, questionType: Int) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = planItemId
            it["taskId"] = taskId
            it["questionNaireId"] = questionnaireId
            it["questionId"] = questionId
            it["questionType"] = questionType
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "答案提交", "SH_V430_004", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * Pairs with logTaskStart through the same planItemId and taskId keys.
     */
    fun logTaskSubmit(planItemId: String, taskId: String) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = planItemId
            it["taskId"] = taskId
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "任务提交", "SH_V430_005", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * questionType comes before questionId in this parameter list, the reverse of
     * logQuestionStart, so positional callers must follow this order.
     */
    fun logSpliceFailed(planItemId: String, taskCode: String, questionnaireId: Int, questionType: Int, questionId: Int, groupId: Int, md5: String, preMd5s: List<String>) {
        val exp = hashMapOf<String, Any?>().also {
            it["planItemId"] = planItemId
            it["taskCode"] = taskCode
            it["questionnaireId"] = questionnaireId
            it["questionType"] = questionType
            it["questionId"] = questionId
            it["groupId"] = groupId
            it["md5"] = md5
            // preMd5s is serialized on its own first, so the payload holds it as a JSON string
            // rather than an array. For example, ["a","b"] arrives as the string "[\"a\",\"b\"]"
            // and must be parsed a second time.
            it["preMd5s"] = GsonProvider.get().toJson(preMd5s)
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("info", "拼接失败", "SH_V460_001", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logInfo(info: String) {
        val exp = hashMapOf<String, Any?>().also {
            it["info"] = info
        }
        val json = GsonProvider.get().toJson(exp)
        // Uses level "debug" and a fixed code, unlike the event methods above, and the whole
        // message travels under the single key info.
        val log = IDTAppLog.new("debug", "App信息日志", "InfoLog", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    fun logError(idtException: IDTException) {
        val exp = hashMapOf<String, Any?>().also {
            // Sends whatever IDTException.toString returns; this code adds no separate stack
            // trace.
            it["msg"] = idtException.toString()
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("debug", "App错误日志", "ErrorLog", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }

    /**
     * Same shape as logError; only the label and code differ, which keeps camera failures apart
     * from other errors.
     */
    fun logCameraError(idtException: IDTException) {
        val exp = hashMapOf<String, Any?>().also {
            it["msg"] = idtException.toString()
        }
        val json = GsonProvider.get().toJson(exp)
        val log = IDTAppLog.new("debug", "相机错误日志", "CameraError", json)
        AppLogRecorder.getInstance().uploadLog(log)
    }


    /**
     * Groups plan-item logs under codes with the dev_store prefix. It follows the same map, Gson,
     * IDTAppLog and uploadLog path as the outer object and is reached as
     * ShelfAnalyticsLogger.PlanActionLogger.
     */
    object PlanActionLogger {
        fun logPlanItemCreated(planItemId: String) {
            val exp = hashMapOf<String, Any?>().also {
                it["planItemId"] = planItemId
            }
            val json = GsonProvider.get().toJson(exp)
            val log = IDTAppLog.new("info", "门店计划项创建Action成功", "dev_store_V402_1", json)
            AppLogRecorder.getInstance().uploadLog(log)
        }

        fun logPlanItemCreateFailed(planItemId: String, error: String) {
            val exp = hashMapOf<String, Any?>().also {
                it["planItemId"] = planItemId
                it["error"] = error
            }
            val json = GsonProvider.get().toJson(exp)
            val log = IDTAppLog.new("info", "门店计划项创建Action失败", "dev_store_V402_2", json)
            AppLogRecorder.getInstance().uploadLog(log)
        }

        fun logPlanItemLocalSubmitFailed(planItemId: String, error: String) {
            val exp = hashMapOf<String, Any?>().also {
                it["planItemId"] = planItemId
                it["error"] = error
            }
            val json = GsonProvider.get().toJson(exp)
            val log = IDTAppLog.new("info", "门店计划项提交本地失败", "dev_store_V402_3", json)
            AppLogRecorder.getInstance().uploadLog(log)
        }

        /**
         * params is a caller-supplied string logged as is, so it can be compared with the params
         * in logPlanItemRemoteRequest's entry for the same planItemId.
         */
        fun logPlanItemRemoteSubmitFailed(planItemId: String, error: String, params: String) {
            val exp = hashMapOf<String, Any?>().also {
                it["planItemId"] = planItemId
                it["error"] = error
                it["params"] = params
            }
            val json = GsonProvider.get().toJson(exp)
            val log = IDTAppLog.new("info", "门店计划项提交远端失败", "dev_store_V402_4", json)
            AppLogRecorder.getInstance().uploadLog(log)
        }

        /**
         * Carries planItemId and params but no error key, which sets it apart from the remote
         * failure record.
         */
        fun logPlanItemRemoteRequest(planItemId: String, params: String) {
            val exp = hashMapOf<String, Any?>().also {
                it["planItemId"] = planItemId
                it["params"] = params
            }
            val json = GsonProvider.get().toJson(exp)
            val log = IDTAppLog.new("info", "门店计划项提交远端请求", "dev_store_V402_5", json)
            AppLogRecorder.getInstance().uploadLog(log)
        }
    }
}
