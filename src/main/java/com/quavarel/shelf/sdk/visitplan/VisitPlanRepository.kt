/*
 * Wraps the visit-plan HTTP endpoints as RxJava Observables and builds their request bodies,
 * mostly JSON maps serialized with Gson, from plan items and from records read through
 * BashoDatabase DAOs. Most public methods subscribe on the io scheduler and deliver either on the
 * Android main thread (lists, statistics, lost marking, item, latest action, report list, action
 * error) or back on io (sync, offline plan, resolve, finish, upload, error detects). resolveAction
 * chains calls: an item with version -1 is first synced through syncPlanItem, while an item
 * carrying a retakeActionId first goes through retakePlanItem. After either succeeds, the returned
 * version is written to the item and to the local database before requestAction asks for the
 * action. buildFinishParams walks the tasks, questionnaires, answers and photos stored locally to
 * assemble the payload that finishAction submits.
 */
package com.quavarel.shelf.sdk.visitplan

import timber.log.Timber
import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.ActionErrorResult
import com.quavarel.shelf.sdk.bean.IDTAction
import com.quavarel.shelf.sdk.bean.IDTReportAction
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.PhotoErrorDetectResult
import com.quavarel.shelf.sdk.bean.PhotoUploadResult
import com.quavarel.shelf.sdk.bean.PlanListResult
import com.quavarel.shelf.sdk.bean.PlanStatistics
import com.quavarel.shelf.sdk.bean.ReportListData
import com.quavarel.shelf.sdk.bean.RetakePlanItemResult
import com.quavarel.shelf.sdk.bean.SyncPlanItemResult
import com.quavarel.shelf.sdk.bean.plan.OfflinePlanTemplete
import com.quavarel.shelf.sdk.bean.plan.OfflineVisitPlanResult
import com.quavarel.shelf.sdk.bean.plan.SyncVisitPlanResult
import com.quavarel.shelf.sdk.bean.plan.answer.AttendAnswer
import com.quavarel.shelf.sdk.bean.plan.answer.ChoiceAnswer
import com.quavarel.shelf.sdk.bean.plan.answer.PhotoAnswer
import com.quavarel.shelf.sdk.bean.plan.answer.TextAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhotoStitchingParams
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.bean.question.PhotoField
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.http.api.VisitPlanApi
import com.quavarel.shelf.sdk.tool.HttpHeaders
import com.quavarel.shelf.sdk.tool.ShelfAnalyticsLogger.PlanActionLogger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.network.RetrofitProvider
import me.dalvavan.common.util.GsonProvider
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Has no fields, so instances are interchangeable. Payload builders read the database
 * synchronously on whatever thread calls the public method, because they run while the Observable
 * is being built, before any subscribeOn applies.
 */
class VisitPlanRepository {

    /**
     * A service is created from the current base URL on every call, so a changed Config.getBaseUrl()
     * takes effect on the next request.
     */
    private fun visitPlanApi(): VisitPlanApi {
        return RetrofitProvider.instance.createService(VisitPlanApi::class.java, Config.getBaseUrl())
    }

    fun getPlanList(
        pageSize: Int,
        pageNo: Int,
        planStartTime: Long,
        planEndTime: Long,
        extData: String,
        userId: Int,
        storeId: Int
    ): Observable<IDTResponse<PlanListResult>> {
        // Optional filters are left out of the JSON rather than sent as defaults: an empty
        // extData, or a userId or storeId of -1, adds no key. For example, userId = -1 with
        // storeId = 7 produces a body with "storeId": 7 and no "userId" key.
        val params = HashMap<String, Any>()
        params["pageSize"] = pageSize
        params["pageNo"] = pageNo
        params["planStartTime"] = planStartTime
        params["planEndTime"] = planEndTime
        if (extData.isNotEmpty()) {
            params["extData"] = extData
        }
        if (-1 != userId) {
            params["userId"] = userId
        }
        if (-1 != storeId) {
            params["storeId"] = storeId
        }
        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        // Results are observed on the Android main thread, so the subscriber's callbacks run
        // there.
        return visitPlanApi().planList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPlanStatistics(
        planStartTime: Long,
        planEndTime: Long,
        extData: String,
        userId: Int,
        storeId: Int
    ): Observable<IDTResponse<PlanStatistics>> {
        // Same optional-filter rules as getPlanList, without paging fields.
        val params = HashMap<String, Any>()
        params["planStartTime"] = planStartTime
        params["planEndTime"] = planEndTime
        if (extData.isNotEmpty()) {
            params["extData"] = extData
        }
        if (-1 != userId) {
            params["userId"] = userId
        }
        if (-1 != storeId) {
            params["storeId"] = storeId
        }
        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        return visitPlanApi().planStatistics(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun syncPlan(dataVersion: String): Observable<IDTResponse<SyncVisitPlanResult>> {
        // The result is also observed on io, so subscribers run off the main thread.
        return visitPlanApi().syncPlan(dataVersion)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    fun createOfflinePlan(storeId: Int): Observable<IDTResponse<OfflineVisitPlanResult>> {
        val params = HashMap<String, Any>()
        // The body is just {"storeId": storeId}, and the result is delivered on io.
        params["storeId"] = storeId

        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        return visitPlanApi().createOfflinePlan(body)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    fun markPlanLost(
        planItemId: String,
        planItemVersion: Int,
        reason: String
    ): Observable<IDTResponse<Any>> {
        val params = HashMap<String, Any>()
        // Here planItemVersion goes out as a JSON number, whereas requestAction sends it as a
        // string.
        params["planItemId"] = planItemId
        params["planItemVersion"] = planItemVersion
        params["reason"] = reason

        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        return visitPlanApi().visitPlanLost(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getPlanItem(planItemId: String): Observable<IDTResponse<IDTPlanItem>> {
        return visitPlanApi().getItemByPlanItemId(planItemId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getLatestActionId(storeId: String): Observable<IDTResponse<IDTReportAction>> {
        // The store id is passed through as a String, unchanged.
        return visitPlanApi().getLatestActionId(storeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun resolveAction(planItem: IDTPlanItem): Observable<IDTResponse<IDTAction>> {
        // Items the server does not know yet (version -1) are synced before the action is requested
        if (planItem.version == -1) {
            return syncPlanItem(planItem).flatMap { response ->
                if (response.code == "0") {
                    // Both the in-memory item and its stored row receive the server's version and
                    // planId, so the requestAction call below sends the new version rather than
                    // -1.
                    planItem.version = response.data!!.version
                    planItem.planId = response.data!!.planId
                    BashoDatabase.getInstance().planItemDao()
                        .updateStatusAndCountById(
                            planItem.id,
                            response.data!!.version,
                            response.data!!.planId
                        )
                    requestAction(planItem)
                } else {
                    // A failed sync is emitted as an ordinary response carrying the server's code
                    // and msg with null data, not as an error. Subscribers must therefore check
                    // code, and the cast only passes because generic types are erased.
                    Observable.create<IDTResponse<IDTAction>> { emitter ->
                        emitter.onNext(IDTResponse<IDTAction?>(response.code, response.msg, null) as IDTResponse<IDTAction>)
                        emitter.onComplete()
                    }
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
        }
        // Reached only when version is not -1, so a single call never both syncs and retakes.
        return (if (!planItem.retakeActionId.isNullOrEmpty()) {
            retakePlanItem(planItem)
                .flatMap { respone ->
                    if (respone.code == "0") {
                        // The stored row is updated with the new version before the in-memory
                        // item, and requestAction then sends that new version.
                        BashoDatabase.getInstance().planItemDao()
                            .countByFlag(planItem.id, respone.data!!.version)
                        planItem.version = respone.data!!.version
                        requestAction(planItem)
                    } else {
                        Observable.create<IDTResponse<IDTAction>> { emitter ->
                            emitter.onNext(
                                IDTResponse<IDTAction?>(
                                    respone.code,
                                    respone.msg,
                                    null
                                ) as IDTResponse<IDTAction>
                            )
                            emitter.onComplete()
                        }
                    }
                }
        } else {
            requestAction(planItem)
        }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * Applies no schedulers; resolveAction adds them on every path. The version is sent as a
     * string, so version 3 becomes "3".
     */
    private fun requestAction(item: IDTPlanItem): Observable<IDTResponse<IDTAction>> {
        val params = HashMap<String, Any>()
        params["planItemId"] = item.id
        params["planItemVersion"] = item.version.toString()

        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        return visitPlanApi().getAction(body)
    }


    fun finishAction(planItem: IDTPlanItem): Observable<IDTResponse<Any>> {
        // The payload is built immediately on the caller's thread, including every database
        // lookup, not when the request is subscribed.
        val params = buildFinishParams(planItem)

        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        return visitPlanApi().finishAction(body)
            .doOnError { t ->
                PlanActionLogger.logPlanItemRemoteSubmitFailed(
                    planItem.id,
                    t.message.toString(),
                    GsonProvider.get().toJson(params)
                )
            }
            .doOnSubscribe {
                PlanActionLogger.logPlanItemRemoteRequest(planItem.id, GsonProvider.get().toJson(params))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * Produces keyspace, action, version, times and location at the top, then tasks, each with its
     * code and questionnaires. Each questionnaire carries its id, its locally stored version and
     * its answers. Values may be null, hence Any?.
     */
    fun buildFinishParams(planItem: IDTPlanItem): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        // The same fixed keyspace string is sent as a multipart part by uploadPhoto.
        params["keyspace"] = "Idt-Basho-Mobile"
        params["actionId"] = planItem.actionId
        params["planItemVersion"] = planItem.version
        params["commitTime"] = planItem.commitTime
        params["startTime"] = planItem.startExecuTime
        params["location"] = planItem.reportLocation
        val finishTasks = ArrayList<Any>()
        val tasks = planItem.tasks
        for (idtStoreTask in tasks) {
            val finishTask = HashMap<String, Any>()
            finishTask["code"] = idtStoreTask.code
            val finishQuestionnaires = ArrayList<Any>()
            val questionnaires = idtStoreTask.questionNaireIds
            for (questionId in questionnaires) {
                // Questionnaire ids are held as strings. A non-numeric id throws here and aborts
                // the whole build. The parsed Int is turned back into a string for findById.
                val id = questionId.toInt()
                val questionnaireInfo =
                    BashoDatabase.getInstance().questionNaireInfoDao()
                        .findById(id.toString())
                val finishQuestionnaire = HashMap<String, Any>()
                finishQuestionnaire["id"] = id
                finishQuestionnaire["version"] = questionnaireInfo.version
                val finishAnswers = ArrayList<Any>()
                val answers =
                    BashoDatabase.getInstance().questionAnswerDao()
                        .findByQuestionnaire(planItem.id, idtStoreTask.code, id)
                for (answer in answers) {
                    val idtQuestion =
                        BashoDatabase.getInstance().questionDao()
                            .findQuestion(id, answer.questionId, answer.questionType)
                    // A LinkedHashMap keeps the JSON keys in insertion order: questionId,
                    // questionType, latitude, longitude, time, then the type-specific key.
                    val finishAnswer = LinkedHashMap<String, Any>()
                    finishAnswer["questionId"] = answer.questionId
                    finishAnswer["questionType"] = answer.questionType
                    // Per-answer coordinates are always 0; the item's position travels only in the
                    // top-level "location".
                    finishAnswer["latitude"] = 0
                    finishAnswer["longitude"] = 0
                    finishAnswer["time"] = answer.time
                    // Type 3 adds attendTime, 4 adds textContent, 1 adds selectiveOptions and 2
                    // adds imageGroups. Any other type sends only the common fields.
                    if (answer.questionType == 3) {
                        finishAnswer["attendTime"] =
                            answer.getAnswer(AttendAnswer::class.java).time
                    } else if (answer.questionType == 4) {
                        finishAnswer["textContent"] =
                            answer.getAnswer(TextAnswer::class.java).content
                    } else if (answer.questionType == 1) {
                        val selectOptions = ArrayList<Any>()
                        for (option in answer.getAnswer(ChoiceAnswer::class.java).options) {
                            val map = HashMap<String, Any>()
                            map["id"] = option.id
                            map["title"] = option.title
                            selectOptions.add(map)
                        }
                        finishAnswer["selectiveOptions"] = selectOptions
                    } else if (answer.questionType == 2) {
                        val answerImageGroups = ArrayList<Any>()
                        val photos = answer.getAnswer(PhotoAnswer::class.java).items
                        for (photo in photos) {
                            val finishImageGroup = HashMap<String, Any?>()
                            finishImageGroup["groupId"] = photo.groupId
                            // The photo's modelId is sent under the key "sceneId".
                            finishImageGroup["sceneId"] = photo.modelId
                            finishImageGroup["groupType"] = photo.groupType
                            finishImageGroup["inputScale"] = photo.inputScale
                            finishImageGroup["resultSize"] = photo.resultSize
                            // Images are matched on the full key of plan item, task code,
                            // questionnaire, question, question type and group.
                            val images =
                                BashoDatabase.getInstance().photoDao()
                                    .findByGroup(
                                        planItem.id,
                                        idtStoreTask.code,
                                        id,
                                        answer.questionId,
                                        answer.questionType,
                                        photo.groupId
                                    )
                            val finishImages = ArrayList<Any>()
                            if (images.isNotEmpty()) {
                                for (image in images) {
                                    val finishImage = HashMap<String, Any>()
                                    finishImage["id"] = image.id
                                    finishImage["x"] = image.x
                                    finishImage["y"] = image.y
                                    finishImage["md5"] = image.md5
                                    finishImage["contentId"] = image.contentId
                                    if (!image.stitchingParams.isNullOrEmpty()) {
                                        // stitchingParams is stored as a JSON string and parsed
                                        // into an object here, so it nests in the payload as an
                                        // object rather than as a quoted string.
                                        val stitchingParams = GsonProvider.get().fromJson(
                                            image.stitchingParams,
                                            IDTPhotoStitchingParams::class.java
                                        )
                                        finishImage["stitchingParams"] = stitchingParams
                                    }
                                    finishImages.add(finishImage)
                                }
                            }
                            finishImageGroup["images"] = finishImages
                            finishImageGroup["promoOptions"] = photo.selectedTags
                            // A group is sent if it has images, or if its question neither
                            // requires photos nor sets a positive minPhoto. Examples: minPhoto 2,
                            // required 0, no images means the group is dropped. minPhoto 0,
                            // required 0, no images means it is sent with an empty images list.
                            // required 1 with no images means it is dropped.
                            if ((idtQuestion.getFileds(PhotoField::class.java).minPhoto <= 0 && idtQuestion.required != 1) || images.isNotEmpty()) {
                                answerImageGroups.add(finishImageGroup)
                            }
                        }
                        finishAnswer["imageGroups"] = answerImageGroups
                    }
                    finishAnswers.add(finishAnswer)
                }
                finishQuestionnaire["answers"] = finishAnswers
                finishQuestionnaires.add(finishQuestionnaire)
            }
            finishTask["questionnaires"] = finishQuestionnaires
            finishTasks.add(finishTask)
        }
        params["tasks"] = finishTasks
        return params
    }

    fun getReportList(paramMap: Map<String, Any?>): Observable<IDTResponse<ReportListData>> {
        // The caller's map is serialized as given, with no filtering of keys.
        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(paramMap))
        return visitPlanApi().getReportList(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getErrorDetects(): Observable<IDTResponse<PhotoErrorDetectResult>> {
        return visitPlanApi().getErrorDetectList()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    fun uploadPhoto(photo: IDTPhoto): Observable<IDTResponse<PhotoUploadResult>> {
        val file = photo.getPath()
        // The file is always labelled image/png whatever its extension, and its own name becomes
        // the part's filename.
        val requestFile = RequestBody.create(MediaType.parse("image/png"), file)
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        // The keyspace, refId (the photo's actionId) and md5 parts have no media type. The extra
        // data from HttpHeaders.getPhotoParams is sent as text/plain JSON.
        val keyspace = RequestBody.create(null, "Idt-Basho-Mobile")
        val refId = RequestBody.create(null, photo.actionId)
        val md5 = RequestBody.create(null, photo.md5)
        val extDataJson = GsonProvider.get().toJson(HttpHeaders.getPhotoParams(photo))
        val params = RequestBody.create(MediaType.parse("text/plain"), extDataJson)

        Timber.d(extDataJson)

        // Argument order is keyspace, refId, extra params, md5, then the file part.
        return visitPlanApi().upload(keyspace, refId, params, md5, body)
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
    }

    /**
     * No schedulers are applied. The request runs on whatever thread subscribes. resolveAction
     * composes this and adds its own schedulers on every path.
     */
    fun syncPlanItem(planItem: IDTPlanItem): Observable<IDTResponse<SyncPlanItemResult>> {
        // The database reads inside buildSyncParams happen at call time on the calling thread,
        // even when resolveAction adds schedulers afterwards.
        val params = buildSyncParams(planItem)

        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        return visitPlanApi().syncPlanItem(body)
    }

    fun retakePlanItem(planItem: IDTPlanItem): Observable<IDTResponse<RetakePlanItemResult>> {
        // Sends the item's current version. Like syncPlanItem it applies no schedulers, and
        // resolveAction supplies them.
        val params = HashMap<String, Any>()
        params["planItemId"] = planItem.id
        params["version"] = planItem.version

        val body =
            RequestBody.create(MediaType.parse("application/json"), GsonProvider.get().toJson(params))
        return visitPlanApi().retakePlanItem(body)
    }

    private fun buildSyncParams(item: IDTPlanItem): Map<String, Any> {
        val storeId = item.storeId
        val tasks = item.tasks


        // One entry is added per questionnaire id per task, so an id listed under two tasks
        // appears twice.
        val questionNaires = ArrayList<Any>()
        for (task in tasks) {
            for (questionId in task.questionNaireIds) {
                val id = questionId.toInt()
                val questionnaire = BashoDatabase.getInstance()
                    .questionNaireInfoDao()
                    .findById(id.toString())

                // Each entry uses the id and version from the local questionnaire record, not the
                // ids stored on the task.
                questionNaires.add(mapOf("id" to questionnaire.id, "version" to questionnaire.version))
            }
        }
        // type is fixed at 0 and createTime comes from executableDate.
        val type = 0

        val createTime = item.executableDate
        val endTime = item.planEndTime

        // The task objects are handed to Gson whole, unlike buildFinishParams, which copies
        // selected fields.
        return mapOf(
            "offlinePlanItemId" to item.id,
            "storeId" to storeId,
            "tasks" to tasks,
            "questionNaires" to questionNaires,
            "createTime" to createTime,
            "type" to type,
            "endTime" to endTime
        )
    }

    fun getActionError(actionId: String): Observable<IDTResponse<ActionErrorResult>> {
        // Delivered on the Android main thread.
        return visitPlanApi().getActionError(actionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    fun getOfflinePlanTemplete(): Observable<IDTResponse<OfflinePlanTemplete>> {
        // No schedulers are applied, so the request runs on the subscribing thread and its result
        // is delivered there.
        return visitPlanApi().getOfflinPlanTemplete()
    }
}
