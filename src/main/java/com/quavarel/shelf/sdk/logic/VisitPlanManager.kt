/*
 * Keeps a local database of visit plans, stores, questionnaires, answers and photos in step with a
 * remote repository, and runs the on-device steps of a visit on top of it. A sync pulls server
 * plans by a saved data version and writes them, except where the local copy is unsynced or still
 * being worked on; today's list then filters and ranks those rows for display. Answers are saved
 * per question, and a photo question keeps its groups as JSON inside one answer row. Submission
 * goes from submitQuestion through submitTask to submitPlanItem, and each step returns a string
 * code. Plans can also be created from a store id online or from a cached offline template.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.ActionErrorResult
import com.quavarel.shelf.sdk.bean.IDTReportAction
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.plan.OfflinePlanTemplete
import com.quavarel.shelf.sdk.bean.plan.OfflineVisitPlanResult
import com.quavarel.shelf.sdk.bean.plan.SyncVisitPlanResult
import com.quavarel.shelf.sdk.bean.plan.answer.PhotoAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestion
import com.quavarel.shelf.sdk.bean.plan.db.IDTQuestionAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import com.quavarel.shelf.sdk.bean.plan.model.PlanItemModel
import com.quavarel.shelf.sdk.bean.plan.model.StoreTaskModel
import com.quavarel.shelf.sdk.bean.plan.model.TaskQuestionModel
import com.quavarel.shelf.sdk.bean.question.PhotoField
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.open.PlanItemCallback
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger
import com.quavarel.shelf.sdk.tool.UuidGenerator
import com.quavarel.shelf.sdk.visitplan.VisitPlanRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.util.GeoUtils
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.DateUtils
import me.dalvavan.common.util.PreferenceUtils
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread
import org.jetbrains.anko.uiThread
import timber.log.Timber
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 拜访计划相关业务控制，
 * 1.同步拜访计划数据
 * 2.查询拜访计划项数据
 * 3.创建计划项拜访
 * 4.拜访计划项执行
 */
class VisitPlanManager : BasePreferenceController() {
    /**
     * Repository shared by the sync, action-error and offline-template calls; several other remote
     * calls build a fresh VisitPlanRepository each time instead.
     */
    private val dataSource = VisitPlanRepository()
    /**
     * Helper used to persist photo answers, to record a plan item's start time when its first
     * answer is saved, and to refresh answer status after a photo group is removed.
     */
    private val planChangeNotifier = PlanLogic()

    /**
     * 同步任务计划项信息
     */
    fun syncVisitPlan(): Observable<IDTResponse<SyncVisitPlanResult>> {
        // Sends the last saved data version, or an empty string before any sync has stored one.
        return dataSource.syncPlan(getSavedPlanItemVersion())
            .map {
                if (it.code == "0" && it.data != null) {
                    syncPlanItemsToDb(it.data)
                }
                it
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { Timber.e(it) }
    }

    /**
     * 保存拜访计划信息到数据库,删除历史计划项，保存新计划数据
     */
    private fun syncPlanItemsToDb(result: SyncVisitPlanResult) {
        val start = System.currentTimeMillis()
        // Each task is given its parent item's id before anything is written, so stored tasks
        // carry the id of the plan item they belong to.
        result.items.forEach { item -> item.tasks.forEach { task -> task.planItemId = item.id } }
        /* 本地未同步或执行中未提交的计划项保留本地数据，不被同步结果覆盖 */
        val pendingIds = BashoDatabase.getInstance().planItemDao().findPending().map { it.id }//所有正在执行的计划项ID
        val unsyncedDbIds = BashoDatabase.getInstance().planItemDao().findUnsynced().map { it.id }//没有同步过的id
        Timber.d("在执行中的计划项数量：${pendingIds.size}")
        // A server item is dropped, which leaves the local row untouched, when its id is among the
        // local unsynced items, or when it is pending locally and the server copy has commitStatus
        // 0 and lostVisitStatus 0. For example, a pending item that the server reports with
        // commitStatus 1 is still overwritten.
        val items = result.items
            .filterNot { item ->
                // 如果是最新的计划项未上传,或者是在执行中的计划项就是没有拜访未提交的就是最新数据不做变动
                if (unsyncedDbIds.contains(item.id)
                    || (pendingIds.contains(item.id) && item.commitStatus == 0 && item.lostVisitStatus == 0)
                ) {
                    true
                } else {
                    false
                }
            }

        //准备更新计划项到数据库
        BashoDatabase.getInstance().planItemDao().updateAll(items)
        // Stores and questionnaires are written for the whole result, including the stores of
        // items whose plan item row was kept unchanged above.
        BashoDatabase.getInstance().storeDao().saveAll(result.stores)
        // Questionnaires are handled one at a time: the info row is inserted, then the whole
        // question list is handed to replaceAll.
        result.questionNaires.forEach {
            BashoDatabase.getInstance().questionNaireInfoDao().insert(it.info)
            BashoDatabase.getInstance().questionDao().replaceAll(it.questionList)
        }
        // The version is saved only after every write has run. If any write throws, the old
        // version stays and the next sync asks again from it.
        savePlanItemVersion(result.dataVersion)
        Timber.i("syncPlanItemDataToDB cost time:${System.currentTimeMillis() - start}")
    }

    /**
     * 保存离线计划到数据库
     */
    fun saveOfflinePlan(data: OfflineVisitPlanResult) {
        // Links tasks to the item the same way as a sync, but the single item is inserted without
        // the pending or unsynced check; its store and questionnaires are then written as in a
        // sync.
        data.item.tasks.forEach { task ->
            task.planItemId = data.item.id
        }
        BashoDatabase.getInstance().planItemDao().insertPlanItems(data.item)
        BashoDatabase.getInstance().storeDao().saveAll(listOf(data.store))
        data.questionnaires.forEach {
            BashoDatabase.getInstance().questionNaireInfoDao().insert(it.info)
            BashoDatabase.getInstance().questionDao().replaceAll(it.questionList)
        }
    }

    /**
     * 返回今日计划列表
     * 计划项要满足的条件：1.截止时间不为0且当前时间不超过截止时间 2.当前时间已到达可执行日期
     */
    fun getTodayPlanList(): List<PlanItemModel> {
        val start = System.currentTimeMillis()
        val todayList = mutableListOf<PlanItemModel>()
        // Reads every plan item row, so the cost grows with the whole local table, not only with
        // today's entries.
        val planItems = BashoDatabase.getInstance().planItemDao().findAll()
        //开始处理条件筛选 1. 是否过期 2. 是否到达可执行日期
        val currentTime = System.currentTimeMillis()
        val filterItems = planItems.filter { item ->
            var timeLimit = false
            // An item passes only when planEndTime is non-zero, now is no later than planEndTime,
            // and now has reached executableDate. For example, an item whose executableDate is
            // tomorrow's midnight is left out today, even if it ends next week.
            timeLimit = item.planEndTime != 0L && currentTime <= item.planEndTime
            val planAtExecutableDate = currentTime >= item.executableDate
            timeLimit && planAtExecutableDate
        }
        //处理所有计划项,获取统计信息
        val longitude = LocationProvider().getLongitude() //当前位置，用于计算门店距离
        val latitude = LocationProvider().getLatitude()
        filterItems.forEach { item ->
            val store = BashoDatabase.getInstance().storeDao().findById(item.storeId.toString())
            val photoCount: Int
            val status: Int
            // State codes given to PlanItemModel: 3 for committed (commitTime set), 2 for in
            // progress, 1 for waiting. commitTime wins when both times are set, and only committed
            // items get a real photo count.
            if (item.commitTime != 0L) {//已完成
                photoCount = BashoDatabase.getInstance().photoDao().countByPlanItem(item.id)
                status = 3
            } else if (item.startExecuTime != 0L) {//拜访中
                // Compares year, month and day in the default Calendar time zone. An item started
                // at 23:50 yesterday and still open at 00:10 today compares unequal and is left
                // out of the list entirely.
                val startExecuCalendar = Calendar.getInstance()
                val currentCalendar = Calendar.getInstance()
                startExecuCalendar.time = Date(item.startExecuTime)
                currentCalendar.time = Date(System.currentTimeMillis())
                val isSameDay = startExecuCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR)
                        && startExecuCalendar.get(Calendar.MONTH) == currentCalendar.get(Calendar.MONTH)
                        && startExecuCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar.get(Calendar.DAY_OF_MONTH)
                if (!isSameDay) {
                    return@forEach
                }
                photoCount = 0
                status = 2
            } else {//待拜访
                photoCount = 0
                status = 1
            }
            // 计算门店距离
            var distans = -1
            if (longitude != null && latitude != null
                && store.longitude.isNotEmpty() && store.latitude.isNotEmpty()
            ) {
                distans =
                        GeoUtils.calculateDistance(store.longitude.toDouble(), store.latitude.toDouble(), longitude.toDouble(), latitude.toDouble())
            }
            val model = PlanItemModel(
                store, status, distans,
                photoCount, item
            )
            // 禁用门店的待拜访计划不显示
            if (store.status != 0 && status == 1) {
                // Only waiting items of a store with non-zero status are hidden; in-progress and
                // committed items of such a store are still listed.
                return@forEach
            }
            todayList.add(model)
        }
        // The returned list is sorted by a lambda that names its first argument b and compares the
        // second against it, which gives descending state: states 1, 3, 2 come out as 3, 2, 1.
        // sortedWith is stable, so equal states keep their database order.
        Timber.d("getTodayPlanList（size=${todayList.size}） cost time:${System.currentTimeMillis() - start}")
        //按照 state 降序排序（确保拜访中的计划显示到最前面）
        return todayList.sortedWith(Comparator { b: PlanItemModel, a: PlanItemModel -> a.state.compareTo(b.state) })
    }

    /**
     * 查询计划项详细信息
     */
    fun getPlanItem(planItemId: String): IDTPlanItem {
        return BashoDatabase.getInstance().planItemDao().findById(planItemId)
    }

    /**
     * 查询计划项对应的今日计划模型
     */
    fun findPlanItemModel(code: Int): PlanItemModel? {
        // The !! makes a store code with no plan item throw a NullPointerException instead of
        // returning null.
        val item = BashoDatabase.getInstance().planItemDao().findByStoreCode(code.toString())!!
        val store = BashoDatabase.getInstance().storeDao().findById(item.storeId.toString())
        val current = LocationProvider().getLongitude()
        val currentPosition = LocationProvider().getLatitude()
        var distans = -1
        if (current != null && currentPosition != null
            && store.longitude.isNotEmpty() && store.latitude.isNotEmpty()
        ) {
            distans = GeoUtils.calculateDistance(store.longitude.toDouble(), store.latitude.toDouble(), current.toDouble(), currentPosition.toDouble())
        }
        val state  = if (item.commitTime != 0L) {
            3
        }else if (item.startExecuTime != 0L) {
            2
        }else if (item.upload == 1) {
            4
        }else{
            1
        }
        val photoCount = BashoDatabase.getInstance().photoDao().countByPlanItem(item.id)

        val model = PlanItemModel(
            store, state, distans,
            photoCount, item
        )
        // The result is taken from getTodayPlanList, so it is null whenever that list filters the
        // item out: expired, not yet executable, started on an earlier day, or waiting at a
        // disabled store.
        return  getTodayPlanList().firstOrNull { it.item.id == item.id }
    }


    /**
     * 获取门店任务信息
     */
    fun getStoreTaskModel(planItemId: String): StoreTaskModel {
        val planItem = BashoDatabase.getInstance().planItemDao().findById(planItemId)
        val store = BashoDatabase.getInstance().storeDao().findById(planItem.storeId.toString())
        // A task whose status is not 2 but that already has stored answers is reported as 1. The
        // change is made only on the loaded objects and is not written back to the database here.
        planItem.tasks.forEach { task ->
            //0:未作答，1：未完成，2：已完成
            if (task.status != 2) {
                val answers = BashoDatabase.getInstance().questionAnswerDao().findAnswersByGroup(planItemId, task.code, 0)
                if (answers.isNotEmpty()) {// 有答案数据未提交，改为未完成
                    task.status = 1
                }
            }
        }
        return StoreTaskModel(store, planItem.tasks)
    }

    /**
     * 获取对应任务下拜访问卷数据信息
     */
    fun getTaskQuestionList(planItemId: String, taskCode: String): ArrayList<TaskQuestionModel> {
        val start = System.currentTimeMillis()
        // The !! throws a NullPointerException when the plan item has no task with this code.
        val task = BashoDatabase.getInstance().planItemDao().findById(planItemId).tasks.firstOrNull { it.code == taskCode }!!
        val questionNaireInfos = task.questionNaireIds
        val questionList = arrayListOf<TaskQuestionModel>()
        // Questions come out grouped by questionnaire, in the order of the task's
        // questionNaireIds, and within each questionnaire in the order findByGroup returns them.
        questionNaireInfos.forEach { questionNaireInfoId ->
            BashoDatabase.getInstance().questionDao().findByGroup(questionNaireInfoId).forEach { question ->
                val answer = BashoDatabase.getInstance().questionAnswerDao().findAnswer(
                    planItemId, taskCode,
                    question.infoId, question.id, question.type
                )
                //多媒体类问题：有带错误信息的照片就需要标记
                var photoError = 0
                // Only type 2 questions are checked for photos. photoError becomes 1 when any
                // photo of the question has a non-empty actionErrorMsg, which applyActionErrors
                // writes.
                if (question.type == 2) {
                    val partPhotos = BashoDatabase.getInstance().photoDao().findByQuestion(planItemId, taskCode, questionNaireInfoId, question.id, question.type)
                    photoError = if (partPhotos.any { it.actionErrorMsg != "" }) {
                        1
                    } else {
                        0
                    }
                }
                // A question with no stored answer gets status 0 and a null answer.
                questionList.add(
                    TaskQuestionModel(
                        answer?.status ?: 0, answer,
                        question, task, photoError
                    )
                )
            }
        }
        Timber.i("getTaskQuestionList cost time:${System.currentTimeMillis() - start}")
        return questionList
    }

    /**
     * 检测任务是否已经完成，所有必答问题都需已完成且有答案记录
     */
    fun isTaskComplete(planItemId: String, taskCode: String): Boolean {
        // Builds the full question list, so each call repeats every database lookup that
        // getTaskQuestionList makes.
        val list = getTaskQuestionList(planItemId, taskCode)
        list.forEach {
            // Optional questions never block completion, and a task with no questions counts as
            // complete. A required question passes only with an answer row at status 2.
            if (it.question.required == 1
                && (it.status != 2 || it.answer == null)//必答单问题要求完成且上传
            ) {
                return false
            }
        }
        return true
    }

    /**
     * 保存直链类问题答案
     */
    fun saveQuestionAnswer(planItemId: String, taskCode: String, questionnaireId: Int, questionId: Int, questionType: Int, jsonAnswer: String) {
        // A missing answer is created at status 2 with the current time. An existing one only has
        // its JSON replaced and keeps its earlier status and time.
        val answer = BashoDatabase.getInstance().questionAnswerDao().findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
        if (answer == null) {//保存答案
            val newAnswer = IDTQuestionAnswer(
                planItemId, taskCode, questionnaireId, questionId,
                questionType, 2, System.currentTimeMillis(), jsonAnswer
            )
            BashoDatabase.getInstance().questionAnswerDao().insert(newAnswer)
            // The plan item's start time is touched only when the first answer is created, not on
            // later edits.
            planChangeNotifier.updatePlanItemStartTime(planItemId)
        } else {//更新答案
            answer.questionAnswer = jsonAnswer
            BashoDatabase.getInstance().questionAnswerDao().update(answer)
        }
    }

    /**
     * 获取计划项数据版本
     */
    private fun getSavedPlanItemVersion(): String {
        // The key goes through keyForUserAndApp and must match the one savePlanItemVersion writes;
        // otherwise every sync starts from an empty version.
        return PreferenceUtils.getString(context, keyForUserAndApp("basho_plan_item_version"), "")!!
    }

    /**
     * 保存计划项数据版本
     */
    private fun savePlanItemVersion(version: String) {
        PreferenceUtils.putString(context, keyForUserAndApp("basho_plan_item_version"), version)
    }

    /**
     * 获取对应分组照片列表
     */
    fun getPhotoList(planItemId: String, taskCode: String, questionnaireId: Int, questionId: Int, questionType: Int, groupId: Int): List<IDTPhoto> {
        // Copies the DAO result into a new ArrayList, so callers get their own mutable list.
        val list = arrayListOf<IDTPhoto>()
        list.addAll(
            BashoDatabase.getInstance().photoDao().findByGroup(
                planItemId, taskCode,
                questionnaireId, questionId, questionType, groupId
            )
        )
        return list
    }

    /**
     * 获取计划项中所有照片
     */
    fun getPhotosByPlanItem(planItemId: String): List<IDTPhoto> {
        return BashoDatabase.getInstance().photoDao().findByPlanItem(planItemId)
    }

    /**
     * 保存照片数据
     */
    fun savePhotoAnswer(
        planItemId: String, taskCode: String, questionnaireId: Int,
        questionId: Int, questionType: Int,
        groupId: Int, selectedTags: HashMap<String, HashSet<PhotoField.SaleContent.Value>>
    ) {
        //打标调整,更新场景ID
        val newScene = DetectUtils().reviseScene(BashoDatabase.getInstance().questionDao().findQuestion(questionnaireId, questionId,
            questionType).getFileds(PhotoField::class.java).sceneId, selectedTags)
        // The scene id comes from reviseScene, which is given the question's configured PhotoField
        // sceneId and the selected tags. The new group entry is built only from groupId, that
        // scene id and the tags, so nothing else is carried over from an entry it replaces.
        val newItem = PhotoAnswer.Item(groupId, newScene.sceneId, selectedTags)
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
        if (answer != null) {
            //更新或添加答案
            val answerValue = answer.getAnswer(PhotoAnswer::class.java)
            // Replacing means removing the entry with the same groupId and appending the new one,
            // so an edited group moves to the end of items.
            val originOne = answerValue.items.firstOrNull { it.groupId == groupId }
            originOne?.let {
                answerValue.items.remove(originOne)
            }
            answerValue.items.add(newItem)
            val newAnswerString = GsonProvider.get().toJson(answerValue)
            answer.questionAnswer = newAnswerString
            // An existing answer is saved through planChangeNotifier with the flag true, and its
            // status is left as it was.
            planChangeNotifier.saveQuestionAnswer(answer, true)
        } else {
            //新增答案
            val newAnswer = IDTQuestionAnswer(planItemId, taskCode, questionnaireId, questionId, questionType, 1)
            val answerValue = newAnswer.getAnswer(PhotoAnswer::class.java)
            answerValue.items.add(newItem)
            val answerString = GsonProvider.get().toJson(answerValue)
            newAnswer.questionAnswer = answerString
            planChangeNotifier.saveQuestionAnswer(newAnswer)
            planChangeNotifier.updatePlanItemStartTime(planItemId, true)
        }

    }


    /***
     * 进行拼接,更新拼接状态 ,表示该组已经拼接,结果照片不能被修改
     */
    fun stitchPhotoGroup(planItemId: String, taskCode: String, questionnaireId: Int,
                         questionId: Int, questionType: Int,
                         groupId: Int) {
        // Nothing is written when there is no answer row, or no entry for groupId.
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType) ?: return
        val answerValue = answer.getAnswer(PhotoAnswer::class.java)
        val originOne = answerValue.items.firstOrNull { it.groupId == groupId }
        // The entry is taken out, changed and appended again, which moves it to the end of items.
        originOne?.run {
            answerValue.items.remove(originOne)
            this.updateStitching()
            answerValue.items.add(this)
            val newAnswerString = GsonProvider.get().toJson(answerValue)
            answer.questionAnswer = newAnswerString
            // Status drops back to 1, so a submitted question must pass submitQuestion again
            // before isTaskComplete accepts it.
            answer.status = 1
        } ?: return
        BashoDatabase.getInstance().questionAnswerDao().update(answer)
    }

    /***
     * 清除分组拼接状态
     */
    fun clearPhotoGroupStitching(planItemId: String, taskCode: String, questionnaireId: Int,
                                 questionId: Int, questionType: Int,
                                 groupId: Int) {
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType) ?: return
        val answerValue = answer.getAnswer(PhotoAnswer::class.java)

        val originOne = answerValue.items.firstOrNull { it.groupId == groupId }
        // Unlike stitching, this leaves the answer status unchanged. It also clears
        // stitchingParams on every photo row of the group, with one update per photo.
        originOne?.run {
            answerValue.items.remove(originOne)
            //清除拼接状态信息
            this.clearStitching()
            answerValue.items.add(this)
            val newAnswerString = GsonProvider.get().toJson(answerValue)
            answer.questionAnswer = newAnswerString
            BashoDatabase.getInstance().questionAnswerDao().update(answer)
            val photos = getPhotoList(planItemId, taskCode, questionnaireId, questionId, questionType, groupId)
            //清除照片拼接信息
            photos.forEach { photo ->
                photo.stitchingParams = null
                BashoDatabase.getInstance().photoDao().updatePhotos(photo)
            }
        }
    }


    /**
     * Returns the stored entry for groupId from the question's photo answer, or null when there is
     * no answer row or no such group.
     */
    fun getPhotoGroupItem(planItemId: String, taskCode: String, questionnaireId: Int,
                          questionId: Int, questionType: Int,
                          groupId: Int): PhotoAnswer.Item? {
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
        return if (answer != null) {
            val items = answer.getAnswer(PhotoAnswer::class.java)
            items.items.firstOrNull { it.groupId == groupId }
        } else {
            null
        }
    }

    /**
     * Lists the groups in the question's photo answer and marks each group that has an
     * actionErrorMsg by copying its id into errorGourpId. For example, groups 2 and 5, where 5 has
     * an error, give GroupId(2, -1) and GroupId(5, 5). No answer row gives an empty list.
     */
    fun getGroupIds(planItemId: String, taskCode: String, questionnaireId: Int,
                    questionId: Int, questionType: Int): List<GroupId> {
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
        val groupIds = arrayListOf<GroupId>()
        answer?.let { a ->
            val items = a.getAnswer(PhotoAnswer::class.java)
            items.items.forEach { item ->
                if (item.actionErrorMsg != "") {
                    groupIds.add(GroupId(item.groupId, item.groupId))
                } else {
                    groupIds.add(GroupId(item.groupId))
                }
            }
        }
        // The comparator compares the first argument against the second, so the result is
        // ascending by gourpId whatever order the stored JSON has.
        return groupIds.sortedWith { b, a -> b.gourpId.compareTo(a.gourpId) }
    }

    /**
     * 提交拍照问题答案，没有照片时返回-12
     */
    fun submitQuestion(
        planItemId: String, taskCode: String, questionnaireId: Int,
        questionId: Int, questionType: Int, ignoreGroupCheck: Boolean
    ): String {
        // Result codes: "-12" when there is no answer row or no photo for the question; "-11" when
        // some group in the answer has no photos and the check is not skipped; "0" when the status
        // update hits a row; "-1000" when it hits none. The photo check runs before the
        // empty-group check.
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
        return if (answer != null) {
            if (BashoDatabase.getInstance().photoDao().findByQuestion(planItemId, taskCode, questionnaireId, questionId, questionType).isNotEmpty()) {
                //提交答案
                //-11 组内没有照片
                if (!ignoreGroupCheck
                    && getEmptyGroupIds(planItemId, taskCode, questionnaireId, questionId, questionType).isNotEmpty()
                ) {
                    "-11"
                } else {
                    // Status 2 set here is what isTaskComplete later requires for a required photo
                    // question.
                    answer.status = 2
                    val count = BashoDatabase.getInstance().questionAnswerDao().update(answer)
                    if (count > 0) {
                        "0"
                    } else {
                        "-1000"
                    }
                }
            } else {
                //没有照片
                "-12"
            }

        } else {
            //没有答案
            "-12"
        }
    }

    /**
     * 插入空直链类答案，标识问卷已经处理过
     */
    fun insertEmptyAnswer(
        planItemId: String, taskCode: String,
        questionnaireId: Int, questionId: Int, questionType: Int
    ): Int {
        //提交答案
        val newAnswer = IDTQuestionAnswer(
            planItemId, taskCode, questionnaireId,
            questionId, questionType, 2
        )
        // The row is inserted at status 2 with no answer JSON passed in, which is enough for a
        // required question to count as done in isTaskComplete. The method returns 1 after the
        // insert without checking any insert result.
        BashoDatabase.getInstance().questionAnswerDao().insert(newAnswer)
        planChangeNotifier.updatePlanItemStartTime(planItemId)
        return 1
    }

    /***
     * 获取没有照片的分组ID
     */
    fun getEmptyGroupIds(
        planItemId: String, taskCode: String, questionnaireId: Int,
        questionId: Int, questionType: Int
    ): List<Int> {
        val list = mutableListOf<Int>()
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
        // Walks the groups listed in the answer JSON, not the photo table, so only groups recorded
        // there can be reported. No answer row gives an empty list.
        answer?.let { a ->
            val answerValue = a.getAnswer(PhotoAnswer::class.java)
            answerValue.items.forEach { item ->
                val photos = BashoDatabase.getInstance().photoDao().findByGroup(planItemId, taskCode, questionnaireId,
                    questionId, questionType, item.groupId)
                if (photos.isEmpty()) {
                    list.add(item.groupId)
                }
            }
        }
        return list
    }

    /**
     * 删除对应分组项
     */
    fun removePhotoGroup(
        planItemId: String, taskCode: String, questionnaireId: Int,
        questionId: Int, questionType: Int, groupId: Int
    ) {
        // The JSON entry is removed only if present. Photo rows at that position are deleted
        // whenever an answer row exists, and with no answer row nothing is deleted, but the status
        // refresh below still runs.
        val answer = BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
        if (answer != null) {
            val answerValue = answer.getAnswer(PhotoAnswer::class.java)
            val originOne = answerValue.items.firstOrNull { it.groupId == groupId }
            originOne?.let {
                answerValue.items.remove(originOne)
                val newAnswerString = GsonProvider.get().toJson(answerValue)
                answer.questionAnswer = newAnswerString
                BashoDatabase.getInstance().questionAnswerDao().update(answer)
            }

            BashoDatabase.getInstance().photoDao().deleteByPosition(planItemId, taskCode, questionnaireId, questionId, questionType, groupId)
        }
        planChangeNotifier.updateQuestionAnswerStatus(planItemId, taskCode, questionnaireId, questionId, questionType, true)
    }

    /**
     * 获取对应问卷提交结果，为null表示没有答案
     */
    fun getQuestionAnswer(planItemId: String, taskCode: String, questionnaireId: Int,
                          questionId: Int, questionType: Int): IDTQuestionAnswer? {
        return BashoDatabase.getInstance().questionAnswerDao()
            .findAnswer(planItemId, taskCode, questionnaireId, questionId, questionType)
    }

    /**
     * 提交任务，更新本地表示状态，计划项状态一起提交
     */
    fun submitTask(planItemId: String, taskCode: String): String {
        val planItem = BashoDatabase.getInstance().planItemDao().findById(planItemId)
        val isComplete = isTaskComplete(planItemId, taskCode)
        if (isComplete) {
            val updateTask = planItem.tasks.firstOrNull { it.code == taskCode }
            updateTask?.let {
                updateTask.status = 2 //已完成
                // Status 2 is set on the in-memory task, then the whole task list is serialized to
                // JSON and passed to countByTaskCode for this plan item; a positive count is taken
                // as success. Otherwise "-1" means the task is incomplete, and "-1000" means the
                // code was not found or zero rows were reported.
                if (BashoDatabase.getInstance().planItemDao().countByTaskCode(planItem.id, GsonProvider.get().toJson(planItem.tasks)) > 0) {
                    //统计埋点
                    ShelfAnalyticsLogger.logTaskSubmit(planItemId, taskCode)
                    return "0"
                }
            }
        } else {
            return "-1"
        }
        return "-1000"
    }


    /**
     * 拜访提交,
     */
    fun submitPlanItem(planItemId: String): String {
        // A plan item with no photo rows at all is refused with "-9" before any task is checked;
        // the analytics code logged here is "-2".
        if (BashoDatabase.getInstance().photoDao().findByPlanItem(planItemId).isEmpty()) {//统计埋点
            ShelfAnalyticsLogger.PlanActionLogger.logPlanItemLocalSubmitFailed(planItemId, "-2")
            return "-9"
        }
        val planItem = BashoDatabase.getInstance().planItemDao().findById(planItemId)
        // Every task of the plan item must pass isTaskComplete, and the first failure returns
        // "-1".
        planItem.tasks.forEach { task ->
            val isComplete = isTaskComplete(planItemId, task.code)
            if (!isComplete) {
                //统计埋点
                ShelfAnalyticsLogger.PlanActionLogger.logPlanItemLocalSubmitFailed(planItemId, "-1")
                return "-1"
            }
        }
        //更新状态
        if (BashoDatabase.getInstance().planItemDao().updateTimeById(planItem.id, System.currentTimeMillis()) > 0) {
            //统计埋点
            ShelfAnalyticsLogger.logPlanItemSubmitLocalSuccess(planItemId)
            // Reached when updateTimeById, given the current time, reports at least one row. Zero
            // rows give "-1000", logged to analytics as "-100".
            return "0"
        } else {
            //统计埋点
            ShelfAnalyticsLogger.PlanActionLogger.logPlanItemLocalSubmitFailed(planItemId, "-100")
            return "-1000"
        }
    }

    //region 通过门店ID创建拜访计划

    /**
     * 离线模板的存储key
     */
    private fun buildTempleteKey(): String {
        // One cached template per user id; if getUserInfo returns null, the key ends in the text
        // null.
        return "offline_plan_templete_" + userManager.getUserInfo()?.id
    }

    /**
     * Checks a plan item before final submission. It returns "-10" when any task still has status
     * 0, checked first, then "-9" when the plan item has no photo rows, and otherwise "0". Tasks
     * at status 1 pass this check.
     */
    fun checkPlanItemState(
        planItemId: String
    ): String {
        //判断计划完成状态，判断照片拍摄状态
        val planItem = BashoDatabase.getInstance().planItemDao().findById(planItemId)
        val undoTask = planItem.tasks.firstOrNull { it.status == 0 }
        if (undoTask != null) {
            //-10 当前计划未完成
            return "-10"
        }
        if (BashoDatabase.getInstance().photoDao().findByPlanItem(planItemId).isEmpty()) {
            //-9 无效的计划状态，没有任何照片数据
            return "-9"
        }
        return "0"
    }

    /**
     * Resolves the plan item's store through its storeId, converted to the string key that
     * storeDao expects.
     */
    fun getPlanItemStore(
        planItemId: String
    ): IDTStore {
        val planItem = BashoDatabase.getInstance().planItemDao().findById(planItemId)
        return BashoDatabase.getInstance().storeDao().findById(planItem.storeId.toString())
    }

    /**
     * 检测结果
     */
    fun fetchReportAction(
        storeId: String
    ): Observable<IDTResponse<IDTReportAction>> {
        // These remote calls each build a new VisitPlanRepository and return its Observable as it
        // is, with no scheduler change and no local write.
        return VisitPlanRepository().getLatestActionId(storeId)
    }

    /**
     * 提交计划项原因
     */
    fun submitPlanItemReason(
        planItemId: String,
        type: Int,
        reason: String
    ): Observable<IDTResponse<Any>> {
        return VisitPlanRepository().markPlanLost(planItemId, type, reason)
    }

    /**
     * 获取问题项
     */
    fun getQuestion(
        questionnaireId : Int,
        questionId : Int,
        questionType : Int
    ): IDTQuestion {
        return BashoDatabase.getInstance().questionDao().findQuestion(questionnaireId, questionId, questionType)
    }

    /**
     * 获取计划项
     */
    fun fetchPlanItem(
        planItemId: String
    ): Observable<IDTResponse<IDTPlanItem>> {
        return VisitPlanRepository().getPlanItem(planItemId)
    }

    /**
     * 计算门店与当前位置的距离，位置未知时返回-1
     */
    fun getStoreDistance(storeLng: String, storeLat: String): Int {
        // Uses the same GeoUtils argument order as getTodayPlanList: store longitude and latitude
        // first, then the device's.
        val longitude = LocationProvider().getLongitude()
        val latitude = LocationProvider().getLatitude()
        return if (longitude != null && latitude != null) {
            GeoUtils.calculateDistance(storeLng.toDouble(), storeLat.toDouble(), longitude.toDouble(), latitude.toDouble())
        } else {
            -1
        }
    }

    /**
     * 验证业务缓存
     */
    fun checkActionCache(
        actionId : String
    ): String {
        // actionId is tried as a task code first, then as a store code. A match by store code
        // alone returns the exist message without checking the end time or the photos.
        var planItem = BashoDatabase.getInstance().planItemDao().findByTaskCode(actionId)
        if (planItem == null){
            planItem = BashoDatabase.getInstance().planItemDao().findByStoreCode(actionId)
            if (planItem == null){
                throw Throwable(context.getString(R.string.basho_js_cache_no_exist))
            }else{
                return context.getString(R.string.basho_js_cache_exist)
            }
        }else{
            val endTime = planItem.planEndTime
            // A match by task code must not be past planEndTime, must have at least one photo row,
            // and every photo's getPath file must exist. Any failure throws a plain Throwable
            // carrying the localized no-exist message.
            if (endTime - System.currentTimeMillis() < 0){
                throw Throwable(context.getString(R.string.basho_js_cache_no_exist))
            }else{
                val idtPhoto = BashoDatabase.getInstance().photoDao().findByPlanItem(planItem.id)
                if (idtPhoto.isEmpty()){
                    throw Throwable(context.getString(R.string.basho_js_cache_no_exist))
                }
                for (photo in idtPhoto) {
                    if (!photo.getPath().exists()){
                        throw Throwable(context.getString(R.string.basho_js_cache_no_exist))
                    }
                }
            }
        }
        return context.getString(R.string.basho_js_cache_exist)
    }

    /**
     * 重置业务数据
     */
    fun resetActionData(
        actionId : String
    ): String {
        // Same two-step lookup as checkActionCache; a match by store code only returns the
        // reduce-data message and changes nothing.
        var planItem = BashoDatabase.getInstance().planItemDao().findByTaskCode(actionId)
        if (planItem == null){
            planItem = BashoDatabase.getInstance().planItemDao().findByStoreCode(actionId)
            if (planItem == null){
                throw Throwable(context.getString(R.string.basho_js_cache_no_exist))
            } else {
                return context.getString(R.string.basho_js_reduce_data)
            }
        } else {
            val tasks = planItem.tasks
            for (task in tasks){
                val answer = BashoDatabase.getInstance().questionAnswerDao().findByTask(planItem.id, task.code)
                for (idtQuestionAnswer in answer) {
                    // Type 3 answers are emptied to "{}" at status 0 with a new time. Type 2 photo
                    // answers keep their groups but drop to status 1, so they must be submitted
                    // again. Answers of any other type are left as they are.
                    if (idtQuestionAnswer.questionType == 3){
                        idtQuestionAnswer.questionAnswer = "{}"
                        idtQuestionAnswer.status = 0
                        idtQuestionAnswer.time = System.currentTimeMillis()
                        BashoDatabase.getInstance().questionAnswerDao().update(idtQuestionAnswer)
                    } else if(idtQuestionAnswer.questionType == 2){
                        idtQuestionAnswer.status = 1
                        BashoDatabase.getInstance().questionAnswerDao().update(idtQuestionAnswer)
                    }
                }
                // Task status changes are saved only by the updatePlanItems call at the end,
                // together with the rest of the plan item.
                task.status = 1 // 1 表示未完成
            }
            val idtPhoto = BashoDatabase.getInstance().photoDao().findByPlanItem(planItem.id)
            for (photo in idtPhoto) {
                // Photo rows keep their files and groups; only their status is reset to 0.
                photo.status = 0
                BashoDatabase.getInstance().photoDao().updatePhotos(photo)
            }
            // The incoming id moves to retakeActionId and actionId is cleared.
            planItem.retakeActionId = actionId
            planItem.actionId = ""

            // With the commit fields cleared and startExecuTime set to now, getTodayPlanList shows
            // this item as in progress (state 2) for the rest of today.
            planItem.upload = 0
            planItem.commitTime = 0
            planItem.commitStatus = 0
            planItem.startExecuTime= System.currentTimeMillis()
            BashoDatabase.getInstance().planItemDao().updatePlanItems(planItem)
            return context.getString(R.string.basho_js_reduce_data)
        }
    }

    /**
     * Writes server-reported errors into local photo answers and photo rows. actionId is looked up
     * only as a store code, and nothing happens without a match. Only error tasks whose code, as
     * text, equals a task code of the plan item are applied.
     */
    fun applyActionErrors(
        actionId: String,
        actionError: ActionErrorResult
    ) {
        val planItem = BashoDatabase.getInstance().planItemDao().findByStoreCode(actionId) ?: return

        val planItemTasks = planItem.tasks
        val actionErrorTasks = actionError.tasks

        val filter = actionErrorTasks.filter { task ->
            planItemTasks.any { task.code.toString() == it.code }
        }
        filter.forEach { task ->
            task.questionnaires.forEach { questionnaire ->
                val answers = questionnaire.answers
                answers.forEach { answer ->
                    val answerDb = BashoDatabase.getInstance().questionAnswerDao().findAnswer(
                        planItem.id,
                        task.code.toString(),
                        questionnaire.id,
                        answer.questionId,
                        answer.questionType
                    )

                    // For each image group, answer entries with the same groupId take the group's
                    // errorMsg. getGroupIds and getTaskQuestionList later read these messages
                    // back.
                    val imageGroups = answer.imageGroups
                    imageGroups.forEach { group ->
                        answerDb?.let {
                            val questionAnswer = it.getAnswer(PhotoAnswer::class.java)
                            val items = questionAnswer.items
                            items.forEach { item ->
                                if (item.groupId == group.groupId) {
                                    item.actionErrorMsg = group.errorMsg
                                }
                            }
                            questionAnswer.items = items
                            val answerJs = GsonProvider.get().toJson(questionAnswer)
                            answerDb.questionAnswer = answerJs
                        }

                        val photos = BashoDatabase.getInstance().photoDao().findByQuestion(
                            planItem.id,
                            task.code.toString(),
                            questionnaire.id,
                            answer.questionId,
                            answer.questionType
                        ).filter { it.groupId == group.groupId }

                        // A photo takes an image's errorMsg only when both id and md5 match; a
                        // photo whose md5 differs from the reported one is left unchanged.
                        photos.forEach { photo ->
                            group.images.forEach { image ->
                                if (photo.id == image.id && photo.md5 == image.md5) {
                                    photo.actionErrorMsg = image.errorMsg
                                    BashoDatabase.getInstance().photoDao().updatePhotos(photo)
                                }
                            }
                        }
                    }
                    // The answer row is written once per reported answer, after all its groups.
                    // When no answer row exists, only photos are updated.
                    answerDb?.let {
                        BashoDatabase.getInstance().questionAnswerDao().update(it)
                    }
                }
            }
        }
        BashoDatabase.getInstance().planItemDao().countByStatus(planItem.id, 1)
    }

    /**
     * Looks the id up as a store code and reports whether that plan item's flag equals 1; false
     * when no plan item matches.
     */
    fun isRetake(
        retakeActionId: String
    ): Boolean {
        val planItem = BashoDatabase.getInstance().planItemDao().findByStoreCode(retakeActionId)
        planItem?.let {
            return it.flag == 1
        }
        return false
    }

    fun fetchActionError(actionId: String): Observable<IDTResponse<ActionErrorResult>> {
        return dataSource.getActionError(actionId)
    }
    //region 基于离线模板的门店巡检相关逻辑

    /**
     * 同步离线模板信息
     */
    fun fetchOfflinePlanTemplete(): Observable<IDTResponse<OfflinePlanTemplete>> {
        // On code "0" the template is cached as JSON under the per-user key. Code "0" with null
        // data throws inside doOnNext, which turns the stream into an error. Other codes pass
        // through with nothing cached. Subscription and delivery both use the io scheduler, so
        // callers are not on the main thread.
        return dataSource.getOfflinePlanTemplete()
            .doOnNext {
                if (it.code == "0") {
                    if (it.data != null) {
                        putString(buildTempleteKey(), GsonProvider.get().toJson(it.data))
                    } else {
                        throw Exception("offline plan templete get failed.")
                    }
                }
            }
            .subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
    }


    /**
     * 通过门店ID创建，先从今日计划中按门店查找计划，没有就请求创建离线计划
     */
    fun createPlanByStoreId(storeId: Int, callback: PlanItemCallback) {
        // The work runs on a doAsync background thread. Any exception there goes to the first
        // lambda, which logs it and reports "-1000" on the UI thread through the application, if
        // one is set.
        doAsync({ err ->
            Timber.e(err)
            BashoSDK.sApplication?.runOnUiThread {
                callback.onError(IDTException("-1000", "计划项创建失败:${err.message}"))
            }
        }) {
            // 优先从计划中查找计划
            val item = getTodayPlanList().firstOrNull { it.store.id == storeId && it.item.planType == 1 && !it.item.isCommitted() }
            //已有计划立刻返回
            if (item != null) {
                // An existing uncommitted type 1 plan for this store in today's list is returned
                // without any network call.
                uiThread {
                    callback.onSuccess(item.item)
                }
            } else {
                // Otherwise the server creates an offline plan. It is saved locally and then
                // looked up again in today's list, and this second lookup does not check the
                // committed state.
                VisitPlanRepository().createOfflinePlan(storeId)
                    .subscribeWith(object : ApiObserver<OfflineVisitPlanResult>() {
                        override fun onSuccess(result: OfflineVisitPlanResult) {
                            if (result != null) {
                                saveOfflinePlan(result)
                                val item = getTodayPlanList().firstOrNull { it.store.id == storeId && it.item.planType == 1 }
                                item?.let {
                                    uiThread {
                                        callback.onSuccess(item.item)
                                    }
                                }
                            }
                        }

                        // A server failure keeps its message but is reported with code "-1000".
                        override fun onFailed(ex: IDTException) {
                            uiThread {
                                callback.onError(IDTException("-1000", ex.msg))
                            }
                        }

                    })
            }

        }
    }

    /**
     * 基于离线模板生成一个临时计划，计划从当天零点开始，expireDay 天后过期
     */
    fun createPlanFromOfflineTemplete(storeCode: String, callback: PlanItemCallback) {
        Timber.d("createPlanFromOfflineTemplete storeCode:$storeCode")
        doAsync({ err ->
            Timber.e(err)
            // Errors are posted to the UI thread here, as in createPlanByStoreId.
            BashoSDK.sApplication?.runOnUiThread {
                callback.onError(IDTException("-1000", "计划项创建失败:${err.message}"))
            }
        }) {
            // 获取离线拜访相关信息
            val jsonTemplete = getStringFromFile(buildTempleteKey(), "")
            // 模板不存在时返回错误
            if (jsonTemplete.isNotEmpty()) {
                // The template comes from the JSON that fetchOfflinePlanTemplete cached under the
                // same per-user key.
                val template = GsonProvider.get().fromJson(jsonTemplete, OfflinePlanTemplete::class.java)
                val store = template.stores.firstOrNull { it.storeCode == storeCode }

                //添加是否需要创建新计划的判断 按门店是否已经有相同的计划来判断
                val existItem = getTodayPlanList().firstOrNull { model ->
                    store != null && model.store.id == store.id && model.item.planType == 1 && !model.item.isCommitted()
                }
                // An uncommitted type 1 plan for this store that is already in today's list is
                // reused, so repeated calls do not create a second plan while that one is open.
                if (existItem != null) {
                    uiThread {
                        callback.onSuccess(existItem.item)
                    }
                    return@doAsync
                }


                // 查找门店对应的离线任务
                val storeTask = template.storeTasks.firstOrNull { store != null && it.storeId == store.id }
                if (store != null && storeTask != null) {
                    // The plan id is generated locally and the plan is given version -1.
                    val planItemId = UuidGenerator.randomId()

                    // 过期时间为当天零点加上 expireDay 天
                    val calendar = Calendar.getInstance()
                    // Truncates the current local time to today's midnight, which becomes both the
                    // executable date and the start of the expiry count.
                    calendar.set(Calendar.HOUR_OF_DAY, 0)
                    calendar.set(Calendar.MINUTE, 0)
                    calendar.set(Calendar.SECOND, 0)
                    calendar.set(Calendar.MILLISECOND, 0)

                    val startExecuTime = calendar.timeInMillis//执行时间
                    // Example: with expireDay 2 and today's midnight at M, the plan is executable
                    // from M and ends at M + 172800000 ms. With expireDay 0 the end equals M,
                    // which has already passed, so getTodayPlanList does not show the plan.
                    val autoKillTime = startExecuTime + storeTask.expireDay * (24 * 60 * 60 * 1000L)//过期时间
                    // The template's own task objects are changed in place: they are linked to the
                    // new id and reset to status 0.
                    val newTasks = storeTask.tasks
                    //将任务关联到新计划ID并重置状态
                    newTasks.forEach { task ->
                        task.planItemId = planItemId
                        //未点击状态   0：未作答，1：未完成，2：已完成
                        task.status = 0
                    }
                    // 创建新的计划
                    val newItem = IDTPlanItem(
                        id = planItemId,
                        planDate = DateUtils.formatDate(startExecuTime),
                        planType = 1,
                        storeId = store.id,
                        version = -1,
                        userId = userManager.getUserInfo()!!.id,
                        tasks = newTasks,
                        planEndTime = autoKillTime,
                        executableDate = startExecuTime
                    )
                    // 下面是添加事务 先将 计划和store等信息 保存后回调
                    BashoDatabase.getInstance().runInTransaction(Runnable {
                        // The plan item, the store and all template questionnaires are written in
                        // one transaction. result ends up holding whichever insert ran last: the
                        // last questionnaire info insert, or the store insert when there are no
                        // questionnaires.
                        var result: LongArray
                        result = BashoDatabase.getInstance().planItemDao().insertPlanItems(newItem)
                        Timber.d("result:${result[0]}")

                        result = BashoDatabase.getInstance().storeDao().insert(store)
                        Timber.d("result:${result[0]}")

                        template.questionNaires.forEach {
                            result = BashoDatabase.getInstance().questionNaireInfoDao().insert(it.info)
                            Timber.d("result:${result[0]}")
                            BashoDatabase.getInstance().questionDao().replaceAll(it.questionList)
                        }

                        // A first row id below 1 throws out of runInTransaction, so the success
                        // callback below is not reached and the doAsync error handler reports the
                        // failure.
                        if (result[0] < 1) {
                            throw Throwable("数据异常")
                        }
                    })
                    // The callback gets the in-memory item built above, not a row read back from
                    // the database.
                    uiThread {
                        callback.onSuccess(newItem)
                    }
                } else {
                    // Reached when the storeCode is not in the template, or its store has no task
                    // entry.
                    uiThread {
                        callback.onError(IDTException("-1000", "没有找到相应的门店"))
                    }
                }
            } else {
                uiThread {
                    callback.onError(IDTException("-1000", "离线模板不存在"))
                }
            }
        }
    }


    /**
     * 通过拜访计划的storeCode拉取门店的id来生成对应的计划.
     * 根据配置的logic不同而已不同的方案进行创建
     */
    fun createPlan(storeCode: String, callback: PlanItemCallback) {
        // The global config string picks the route: "online" loads the store by code and then uses
        // createPlanByStoreId, "offline" uses the cached template, and any other value fails with
        // "-1000".
        val configLogic = ConfigManager.instance.getGlobalConfig().storeCodeCreatePlanLogic
        if (configLogic == "online") {
            StoreLoader().loadStore(storeCode, object : StoreLoader.StoreCallback {
                override fun onStore(store: IDTStore) {
                    createPlanByStoreId(store.id, callback)
                }

                override fun onError(exception: IDTException) {
                    callback.onError(exception)
                }

                // A store code that loads no store fails with "-8".
                override fun onEmpty() {
                    callback.onError(IDTException("-8", "can not find store."))
                }
            })
        } else if (configLogic == "offline") {
            createPlanFromOfflineTemplete(storeCode, callback)
        } else {
            callback.onError(IDTException("-1000", "没有配置:logic=$configLogic"))
        }
    }


    //endregion
    class GroupId(
        val gourpId: Int = -1,
        val errorGourpId: Int = -1
    ) {
        /**
         * Two GroupIds are equal only when both ids match, so a group with an error never equals
         * the same group without one.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other is GroupId) {
                this.gourpId == other.gourpId && this.errorGourpId == other.errorGourpId
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            // Example: GroupId(3, 3) hashes to 96 and GroupId(3) to 92. Both fields feed the hash,
            // so equal objects always hash alike.
            return 31 * this.gourpId + this.errorGourpId
        }

        override fun toString(): String {
            return "GroupId(gourpId=${this.gourpId}, errorGourpId=${this.errorGourpId})"
        }
    }
    //endregion

    companion object
}
