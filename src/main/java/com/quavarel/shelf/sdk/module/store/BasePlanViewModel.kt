/*
 * Runs the submission flow for visit plan items, their tasks and photo-question answers, and the
 * location check that comes before a plan item starts executing. Each submission calls the
 * repository on a background thread with doAsync and treats the string code "0" as success;
 * results reach observers through submitResult. A successful answer can cascade into a task
 * submission, and that can cascade into the plan item status check, depending on the skip flags in
 * the global config. The location path ends in reportLocationError, which stores a report and then
 * calls startExecute to open the screen that matches the item's tasks and questions.
 */
package com.quavarel.shelf.sdk.module.store

import timber.log.Timber
import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.view.View
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.listener.ButtonClickListener
import com.quavarel.shelf.sdk.bean.IDTDeepLink
import com.quavarel.shelf.sdk.bean.LocationErrorReport
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.bean.plan.model.PlanItemModel
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.dialog.BottomConfirmDialog
import com.quavarel.shelf.sdk.dialog.LocationErrorReportDialog
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.logic.ConfigManager
import com.quavarel.shelf.sdk.logic.LocationProvider
import com.quavarel.shelf.sdk.logic.UserSettingController
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.module.home.config.ContainerizationViewModel
import com.quavarel.shelf.sdk.module.home.config.GlobalConfig
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.LocationUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

open class BasePlanViewModel : ContainerizationViewModel() {
    /**
     * A new repository is created for each view model; the settings controller is built only on
     * first use, which happens inside checkLocationBeforeSubmit.
     */
    protected val planRepository = VisitPlanManager()
    protected val userSettingController by lazy { UserSettingController() }

    /**
     * Written only through postResult from background threads, so observers receive values on the
     * main thread; the message is empty for codes that getResultMessage does not map.
     */
    val submitResult = MutableLiveData<SubmitResult>()

    fun submit(
        activity: Activity,
        planItemId: String,
        taskCode: String? = null,
        infoId: Int? = null,
        questionId: Int? = null,
        answerId: Int? = null
    ) {
        // The route depends on which arguments are present. For example, submit(a, "p1", "T1", 3,
        // null, 7) goes to submitTask, because a photo-question answer needs all three ids.
        when {
            taskCode == null -> checkPlanItemStatus(activity, planItemId)
            infoId != null && questionId != null && answerId != null -> submitPhotoQuestion(activity, planItemId, taskCode, infoId, questionId, answerId)
            else -> submitTask(activity, planItemId, taskCode)
        }
    }

    private fun checkPlanItemStatus(activity: Activity, planItemId: String) {
        // This call passes an exception handler that logs any throwable at verbose level. The
        // later doAsync blocks pass no handler.
        doAsync({ Timber.v(it) }) {
            ShelfAnalyticsLogger.logPlanItemSubmit(planItemId)
            val checkResult = planRepository.checkPlanItemState(planItemId)
            // A dialog must be built on the main thread, so the "0" case switches with uiThread.
            // Any other code goes straight to the observers.
            if (checkResult == "0") {
                uiThread { showSubmitConfirmDialog(activity, planItemId) }
            } else {
                postResult(activity, checkResult)
            }
        }
    }

    private fun submitTask(activity: Activity, planItemId: String, taskCode: String) {
        doAsync {
            val r = planRepository.submitTask(planItemId, taskCode)
            // The item is read from the local database after the submission, so its task count is
            // used to decide whether to skip the task list.
            val planItem = BashoDatabase.getInstance().planItemDao().findById(planItemId)
            if (r != "0") {
                postResult(activity, r)
            } else {
                // With exactly one task and skipTaskListOfOne set, no result is posted here. The
                // outcome comes from checkPlanItemStatus instead, either as its confirm dialog or
                // as its posted code.
                if (planItem.tasks.size == 1 && storePlanItemConfig.skipTaskListOfOne) {
                    checkPlanItemStatus(activity, planItemId)
                } else {
                    postResult(activity, r)
                }
            }
        }
    }

    private fun submitPhotoQuestion(activity: Activity, planItemId: String, taskCode: String, infoId: Int, questionId: Int, answerId: Int, isUpdate: Boolean = false) {
        doAsync {
            val r = planRepository.submitQuestion(planItemId, taskCode, infoId, questionId, answerId, isUpdate)
            if (r != "0") {
                // Code "-11" opens a confirmation dialog, and confirming it resubmits the same
                // answer with isUpdate = true. Other failures are posted unchanged.
                if (r == "-11") {
                    uiThread { showPhotoSubmitDialog(activity, planItemId, taskCode, infoId, questionId, answerId) }
                } else {
                    postResult(activity, r)
                }
            }  else { // 提交成功
                // Logged only after a successful answer, before any cascade.
                ShelfAnalyticsLogger.logAnswerSubmit(planItemId, taskCode, infoId, questionId, answerId)
                val questionList = planRepository.getTaskQuestionList(planItemId, taskCode)
                // If an item has one task with one question and both skip flags are on, a single
                // answer submits the question, then the task, then runs the item check. Only the
                // last stage reports back.
                if (questionList.size == 1 && storePlanItemConfig.skipQuestionListOfOne) { //如果任务只有1个问题，提交完问题后直接提交任务
                    submitTask(activity, planItemId, taskCode)
                } else {
                    postResult(activity, r)
                }
            }
        }
    }

    private fun showSubmitConfirmDialog(activity: Activity, planItemId: String) {
        val dlg = BottomConfirmDialog(activity)
        dlg.apply {
            title = activity.getString(R.string.basho_common_dialog_tips_title)
            cancelText = activity.getString(R.string.basho_common_cancel)
            confirmText = activity.getString(R.string.basho_plan_item_task_question_submit)
            content = activity.getString(R.string.basho_plan_item_task_dialog_confirm)
            listener = object : ButtonClickListener {
                override fun onConfirmClick(view: View) {
                    // The confirm callback runs on the main thread, so the plan item submission is
                    // moved to a background thread.
                    doAsync {
                        val r = planRepository.submitPlanItem(planItemId)
                        // When submission succeeds under login type 2, home is opened with the
                        // deeplinkCallback extra taken from the activity's intent. The result is
                        // still posted afterwards in every case.
                        if (r == "0" && BashoSDK.sLoginType == 2) {
                            val callback = activity.intent.getStringExtra("deeplinkCallback")
                            RouterCenter.instance.openHome(callback)
                        }

                        postResult(activity, r)
                    }
                }

                override fun onCancelClick(view: View) {
                }
            }
        }.show()
    }

    private fun showPhotoSubmitDialog(activity: Activity, planItemId: String, taskCode: String, infoId: Int, questionId: Int, answerId: Int) {
        val dlg = BottomConfirmDialog(activity)
        dlg.apply {
            title = activity.getString(R.string.basho_question_photo_commit)
            cancelText = activity.getString(R.string.basho_common_cancel)
            confirmText = activity.getString(R.string.basho_common_confirm)
            content = activity.getString(R.string.basho_question_photo_empty_tips)
            listener = object : ButtonClickListener {
                override fun onConfirmClick(view: View) {
                    // If the update submission returns "-11" again, this dialog appears again.
                    submitPhotoQuestion(activity, planItemId, taskCode, infoId, questionId, answerId, true)
                }

                override fun onCancelClick(view: View) {
                }
            }
        }.show()
    }

    /**
     * Holds the repository's code as a string; the message defaults to empty.
     */
    @Suppress("unused")
    data class SubmitResult(val code: String, val message: String = "")

    private fun postResult(context: Context, code: String) {
        /**
         * postValue lets a background thread deliver the result. As with LiveData, several posts
         * made before the main thread runs leave observers with only the last one.
         */
        submitResult.postValue(SubmitResult(code, getResultMessage(context, code)))
    }

    /**
     * Read again on every access, so each decision uses the current global config from the
     * parent's controller.
     */
    private val storePlanItemConfig: GlobalConfig.StorePlanItem
        get() = containerizationController.getGlobalConfig().storePlanItem

    private fun getResultMessage(context: Context, code: String): String {
        // Maps only the four listed failure codes; "0" and any other code give an empty message.
        return when (code) {
            "-9" -> context.getString(R.string.basho_plan_item_task_photoEmptyTip)
            "-1" -> context.getString(R.string.basho_plan_item_task_question_unfinishedTip)
            "-10" -> context.getString(R.string.basho_plan_item_task_unfinishedTip)
            "-12" -> context.getString(R.string.basho_question_photo_empty_error)
            else -> ""
        }
    }

    /**
     * Opens one of three screens. With several tasks, or the skip flag off, it opens the task
     * list. With one task and one question, and both skip flags on, it opens the camera. Otherwise
     * it opens that task's question list. A null deep link gives an empty callback.
     */
    fun startExecute(planItem: IDTPlanItem, deepLink: IDTDeepLink? = null) {
        Timber.d("startExecute:$deepLink")
        val config = storePlanItemConfig
        val callback = deepLink?.callback ?: ""
        if (planItem.tasks.size == 1 && config.skipTaskListOfOne) {
            // The question lookup runs on a background thread, and the router calls in this branch
            // are made from that thread. The task list branch routes on the calling thread.
            doAsync {
                val task = planItem.tasks[0]
                val questionList = planRepository.getTaskQuestionList(task.planItemId, task.code)
                // The config is read once before doAsync, so both skip flags come from the same
                // snapshot. For example, one task with two questions opens the question list.
                if (questionList.size == 1 && config.skipQuestionListOfOne) {
                    val question = questionList[0]
                    RouterCenter.instance.openCamera(task.planItemId,
                            task.code,
                            question.question.infoId,
                            question.question.id,
                            callback)
                } else {
                    RouterCenter.instance.openPlanTaskQuestion(task, callback)
                }
            }
        } else {
            RouterCenter.instance.openPlanTask(planItem.id, callback)
        }
    }

    fun checkLocationBeforeSubmit(
            activity: Activity,
            planItem: PlanItemModel) {
        // Distance and GPS state are read before the decision. A distance of -1 is grouped with
        // GPS off as a failure case.
        val isGpsLocation = LocationUtils.isLocationEnabled(activity)
        val distanceToStore = planRepository.getStoreDistance(planItem.store.longitude, planItem.store.latitude)
        val allowDistance = ConfigManager.instance.getGlobalConfig().storePlanItem.execAllowDistance
        when {
            // A non-positive allowed distance skips every location test and reports with a fixed
            // text.
            allowDistance <= 0 -> reportLocationError("系统关闭报障", planItem)
            // Example: with an allowed distance of 200, a distance of 350 takes this branch for
            // detection users. A user who already filed feedback skips the dialogs, and the stored
            // addressFeedback is reported.
            userSettingController.isShootLocationDetectUser //需按位置+距离逻辑判断
                    && (!isGpsLocation || distanceToStore == -1 || distanceToStore > allowDistance) -> {
                val errorReport = userSettingController.globalLocationError
                when {
                    //任务执行前，未在位置报障对话框中上报过位置错误
                    errorReport == null -> showLocationOverDialog(activity, planItem, LocationProvider.instance.getAddress())
                    //任务执行前已在位置报障对话框中上报位置错误
                    else -> reportLocationError(errorReport.addressFeedback, planItem)
                }
            }
            //无需根据位置判断，直接上传位置错误
            else -> reportLocationError("", planItem)
        }
    }

    private fun showLocationOverDialog(
            activity: Activity,
            planItem: PlanItemModel,
            locationMessage: String
    ) {
        val dlg = BottomConfirmDialog(activity)
        // The distance is read again so the dialog text matches the current position.
        val distanceToStore = planRepository.getStoreDistance(planItem.store.longitude, planItem.store.latitude)
        dlg.apply {
            title = activity.getString(R.string.basho_common_location_dialog_over_title)
            cancelText = activity.getString(R.string.basho_common_cancel)
            confirmText = activity.getString(R.string.basho_common_continue)
            // The checks run in order: GPS off, then an address that equals the failure tip
            // string, then a distance of -1, and finally the out-of-range message formatted with
            // the allowed distance.
            when {
                !LocationUtils.isLocationEnabled(activity) ->
                    content = activity.getString(R.string.basho_common_location_dialog_gps_closed)
                locationMessage == activity.getString(R.string.basho_common_location_tips_failed) ->
                    content = activity.getString(R.string.basho_common_location_dialog_locationError)
                distanceToStore == -1 ->
                    content = activity.getString(R.string.basho_common_location_dialog_inLocation)
                else -> content =
                        String.format(activity.getString(R.string.basho_common_location_dialog_over_message), ConfigManager.instance.getGlobalConfig().storePlanItem.execAllowDistance)
            }
            listener = object : ButtonClickListener {
                // Continuing does not report anything yet; it opens the dialog where the user
                // writes the error report.
                override fun onConfirmClick(v: View) = showLocationFailedDialog(activity, planItem)

                override fun onCancelClick(view: View) {
                }
            }
        }.show()
    }

    private fun showLocationFailedDialog(activity: Activity, planItem: PlanItemModel) {
        val dlg = LocationErrorReportDialog(activity)
        dlg.apply {
            title = activity.getString(R.string.basho_common_location_dialog_failed_title)
            subtitle = activity.getString(R.string.basho_common_location_dialog_failed_hint)
            buttonText = activity.getString(R.string.basho_common_location_dialog_failed_submit)
            // The address is filled in from the current location provider value.
            address = LocationProvider.instance.getAddress()
            listener = object : LocationErrorReportDialog.ReportListener {
                // The text the user enters is passed on to be reported and then leads into
                // execution.
                override fun onReport(errorReport: String) = reportLocationError(errorReport, planItem)
            }
        }.show()
    }

    private fun reportLocationError(
            errorReport: String,
            planItem: PlanItemModel
    ) {
        val distanceToStore = planRepository.getStoreDistance(planItem.store.longitude, planItem.store.latitude)
        val allowDistance = ConfigManager.instance.getGlobalConfig().storePlanItem.execAllowDistance
        // The feedback is kept only when the distance exceeds the allowed one. With 200 allowed, a
        // distance of 150 clears it, and so does -1. With 0 allowed, a distance of 50 keeps it.
        val message = if (distanceToStore > allowDistance) errorReport else ""
        doAsync {
            val report = LocationErrorReport(
                    LocationProvider.instance.getLatitude(),
                    LocationProvider.instance.getLongitude(),
                    LocationProvider.instance.getAddress(),
                    message)
            // The report is serialized with Gson and passed with the item id to the DAO on the
            // background thread.
            BashoDatabase.getInstance().planItemDao().countByStore(planItem.item.id, GsonProvider.get().toJson(report))
            uiThread {
                // Execution starts on the main thread only after the write returns, and without a
                // deep link, so startExecute uses an empty callback.
                startExecute(planItem.item)
            }
        }
    }
}
