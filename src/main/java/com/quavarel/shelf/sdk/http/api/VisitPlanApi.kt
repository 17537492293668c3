/*
 * Retrofit endpoints for visit plans, store visits, reports, photo uploads and offline plan sync.
 * Every method returns an Observable of IDTResponse, so nothing is sent until subscription, and
 * each result arrives wrapped with the server's code and message. Most calls post a RequestBody
 * built by the caller, so the JSON shape is fixed outside this interface. The rest use query or
 * path parameters, a multipart form (upload) or a URL-encoded form (locationError).
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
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
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface VisitPlanApi {

    /**
     * The four named parts are sent as text fields, and Retrofit leaves refData out of the form
     * when it is null. The unnamed file part must carry its own name and filename through
     * MultipartBody.Part. The result type matches what OssUploader2 decodes from its OSS callback.
     */
    @POST("content/upload")
    @Multipart
    fun upload(@Part("keyspace") part1: RequestBody,
               @Part("refId") part2: RequestBody,
               @Part("refData") part3: RequestBody?,
               @Part("md5") part4: RequestBody,
               @Part part5: MultipartBody.Part,
    ): Observable<IDTResponse<PhotoUploadResult>>

    /**
     * 拜访计划列表
     */
    @POST("visit/plan/calendar/items")
    fun planList(@Body data: RequestBody): Observable<IDTResponse<PlanListResult>>

    /**
     * 拜访计划统计信息
     */
    @POST("visit/plan/calendar")
    fun planStatistics(@Body data: RequestBody): Observable<IDTResponse<PlanStatistics>>

    /**
     * 获取拜访门店
     */
    @POST("visit/action")
    fun getAction(@Body data: RequestBody): Observable<IDTResponse<IDTAction>>

    /**
     * 结束拜访
     */
    @POST("visit/action/finish")
    fun finishAction(@Body data: RequestBody): Observable<IDTResponse<Any>>

    /**
     * 获取指定门店最近一次action id
     */
    @GET("visit/report/latest")
    fun getLatestActionId(@Query("storeId") storeId: String): Observable<IDTResponse<IDTReportAction>>

    /**
     * 获取rep拜访记录
     */
    @POST("visit/reports")
    fun getReportList(@Body data: RequestBody) :Observable<IDTResponse<ReportListData>>

    /**
     * 补拍接口
     */
    @POST("visit/plan/retake")
    fun retakePlanItem(@Body data: RequestBody) : Observable<IDTResponse<RetakePlanItemResult>>

    /**
     * The planItemId string is URL-encoded into the {id} path segment, and the reply is a single
     * IDTPlanItem.
     */
    @GET("visit/plan/item/{id}")
    fun getItemByPlanItemId(@Path("id") planItemId: String): Observable<IDTResponse<IDTPlanItem>>

    /**
     * Posts a caller-built body to visit/plan/lost; the IDTResponse<Any> reply carries no typed
     * data.
     */
    @POST("visit/plan/lost")
    fun visitPlanLost(@Body data: RequestBody) : Observable<IDTResponse<Any>>

    /**
     * 获取离线拜访计划模板
     */
    @GET("visit/offline/configs")
    fun getOfflinPlanTemplete() : Observable<IDTResponse<OfflinePlanTemplete>>

    /**
     * 定位失败
     */
    @FormUrlEncoded
    @POST("visit/location/error")
    fun locationError(@Field("storeId") storeId: String,
                      @Field("latitude") latitude: String,
                      @Field("longitude") longitude: String,
                      @Field("address") address: String,
                      @Field("userAddress") userAddress: String
                      ) : Observable<IDTResponse<Any>>

    /**
     * Posts a caller-built body to the offline sync path and returns a SyncPlanItemResult. This
     * differs from syncPlan, which is a GET keyed only by dataVersion.
     */
    @POST("visit/offline/plan/sync")
    fun syncPlanItem(@Body data: RequestBody) : Observable<IDTResponse<SyncPlanItemResult>>

    /**
     * 创建离线拜访计划
     */
    @POST("visit/unplan")
    fun createOfflinePlan(@Body data: RequestBody) :Observable<IDTResponse<OfflineVisitPlanResult>>

    /**
     * 错误检测列表
     */
    @GET("flow-manager/scene/list/app")
    fun getErrorDetectList() : Observable<IDTResponse<PhotoErrorDetectResult>>

    /**
     * 指定计划id的错误信息
     */
    @GET("visit/action/info/error/{id}")
    fun getActionError(@Path("id") planId: String) : Observable<IDTResponse<ActionErrorResult>>

    /**
     * 同步拜访计划
     */
    @GET("visit/plan/sync")
    fun syncPlan(@Query("dataVersion") dataVersion: String) :Observable<IDTResponse<SyncVisitPlanResult>>
}
