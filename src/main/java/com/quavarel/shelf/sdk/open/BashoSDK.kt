/*
 * Serves as the single entry point through which a host app starts the shelf SDK, signs a user in,
 * registers its own providers and callbacks, and then opens screens or queries plan, task,
 * question, image and cache data. Calls must follow an order: init first (it only succeeds in the
 * app's main process), then the setters and authorize, each of which throws through assertInit if
 * init has not stored the Application. Nearly every public operation is routed through
 * runInLoginBlock, which runs it only when no authorization is in progress and the user is both
 * authorized and logged in. Otherwise it reports to the auth callback instead. Each gated
 * operation is delegated to a small command object that is built and invoked on the caller's
 * thread. The internal fields form shared state that other SDK code reads.
 */
package com.quavarel.shelf.sdk.open

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.os.Process
import android.support.annotation.Keep
import android.util.Log
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.bean.PushModel
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.logic.AppConfig
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.logic.PushController
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.module.PushDialogActivity
import com.quavarel.shelf.sdk.router.RouterCenter
import logging.core.Logger
import me.dalvavan.common.util.AppInfo
import org.jetbrains.anko.runOnUiThread
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 货架SDK直接调用类
 *
 */
@Keep
object BashoSDK {

    /**
     * Set true only once the login request has actually started (ApiObserver.onStart) and cleared
     * on success or failure; while true, authorize and every gated operation answer with
     * onAuthorizing instead of running.
     */
    private var isInAuthorize = false
    /**
     * Non-null exactly when init completed in the main process; assertInit and runInUIThreadBlock
     * both key off this value.
     */
    internal var sApplication: Application? = null
    /**
     * Stays 0 until init stores its loginType argument, which defaults to 1.
     */
    internal var sLoginType: Int = 0
    /**
     * Read by runInLoginBlock as the first of two authorization checks; nothing in this object
     * assigns it.
     */
    internal var sIsAuthorize = false
    internal var sPushProvider: IBashoPush? = null
    /** 认证回调 */
    internal var sBashoAuthCallback: BashoAuthCallback? = null
    /** 异常回调 */
    internal var sBashoExceptionCallback: BashoExceptionCallback? = null
    /** 拍摄计划上传进度回调 */
    internal var sBashoPlanUploadCallbacks = CopyOnWriteArrayList<BashoPlanUploadCallback>()
    /**
     * Provider slots stay null until the host calls the matching setter; no default implementation
     * is supplied for them here.
     */
    internal var sLocationProvider: IBashoLocation? = null
    internal var sFeedbackProvider: IBashoFeedback? = null
    internal var sStitchingProvider: IPhotoStitching? = null
    /**
     * Invoked by the push notification listener every time a notification is created, so a later
     * setOnPushNotify takes effect without re-registering the push provider.
     */
    internal var sOnPushNotify: (title: String, msg: String, url: String) -> Unit =
            defaultOnPushNotify()

    /**
     * Built on first access by the plan-creation methods; with the default lazy mode the
     * construction is synchronized, so concurrent first calls share one instance.
     */
    internal val visitPlanController: VisitPlanManager by lazy {
        VisitPlanManager()
    }

    @JvmStatic
    @JvmOverloads
    @SuppressLint("CheckResult", "LogNotTimber")
    fun init(application: Application, loginType: Int = 1): Boolean {

        // A repeat call after a successful init is a no-op that still reports success.
        if (sApplication != null) {
            Log.d("BashoSDK", "SDK 已经初始化完成")
            // sdk 初始化完成
            return true
        }

        // A second caller arriving while init is running gets false rather than waiting for the
        // first one to finish.
        if (isInInit) {
            Log.d("BashoSDK", "SDK 正处于初始化中")
            // sdk 正处于初始化中
            return false
        }

        isInInit = true

        val pid = Process.myPid()
        val processName = AppInfo.getProcessName(application, pid)
        Log.d("BashoSDK", "sdk init $processName")

        // Apps with extra processes (services, remote components) call Application.onCreate once
        // per process; only the process whose name equals the package name initializes the
        // library. Other processes get false and leave sApplication null, so assertInit will throw
        // there.
        if (application.packageName != processName) {
            // 非 app 主进程 不作初始化
            Log.d("BashoSDK", "非app进程 不进行初始化-$processName.")
            return false
        }

        // The library is initialized before sApplication is published, so a concurrent caller
        // cannot see init as complete while the library is still unset.
        IDTShelfLib.init(application)
        this.sApplication = application
        this.sLoginType = loginType
        isInInit = false

        return true
    }

    /**
     * Declared after init but marked volatile, so the in-progress flag written by one thread is
     * visible to another thread's init check.
     */
    @Volatile
    private var isInInit = false


    /**
     * 设置请求地址
     */
    @JvmStatic
    fun setEndPoint(endPoint: EndPoint) {
        assertInit()

        // Maps the public enum onto the config's own enum; any value not listed explicitly falls
        // back to the DEV endpoint.
        when (endPoint) {
            EndPoint.DEV -> {
                AppConfig.instance.setEndPoint(AppConfig.EndPoint.DEV)
            }
            EndPoint.UAT -> {
                AppConfig.instance.setEndPoint(AppConfig.EndPoint.UAT)
            }
            EndPoint.PRODUCT -> {
                AppConfig.instance.setEndPoint(AppConfig.EndPoint.PRODUCT)
            }
            else -> {
                AppConfig.instance.setEndPoint(AppConfig.EndPoint.DEV)
            }
        }
    }


    @SuppressLint("CheckResult")
    /**
     * 认证
     */
    @JvmStatic
    fun authorize(
            appKey: String, appSecret: String, account: String
    ) {

        // Guards against duplicate logins: a second call while a request is in flight only
        // notifies onAuthorizing and sends no new request.
        if (isInAuthorize) {
            Logger.d("isInAuthorize=$isInAuthorize")
            sBashoAuthCallback?.onAuthorizing()
            return
        }

        assertInit()

        // Any existing session is logged out before the new credentials are sent, so a failed
        // login leaves the user signed out.
        unAuthorize()

        UserController.getInstance().loginWithSdkCredentials(appKey, appSecret, account)
                .subscribeWith(object : ApiObserver<UserController.LoginStage?>() {

                    override fun onStart() {
                        sBashoAuthCallback?.onStart()
                        isInAuthorize = true
                    }

                    // On success the login may stop at an intermediate stage: PROJECT_SELECT or
                    // ROLE_SELECT opens the matching selection screen, and only
                    // ROLE_PROJECT_SELECTED completes authorization. A null stage, or any other
                    // stage, does nothing further.
                    override fun onSuccess(stage: UserController.LoginStage?) {

                        Logger.d(stage.toString())
                        isInAuthorize = false
                        stage?.also {
                            when (it) {
                                UserController.LoginStage.PROJECT_SELECT -> {
                                    RouterCenter.instance.openProjectSelect()
                                }
                                UserController.LoginStage.ROLE_SELECT -> {
                                    RouterCenter.instance.openRoleSelect()
                                }
                                UserController.LoginStage.ROLE_PROJECT_SELECTED -> {
                                    // The success handler is posted to the UI thread through the
                                    // Application context; if sApplication were null the action
                                    // would simply not run.
                                    sApplication?.runOnUiThread { authorizeSuccessAction() }
                                }
                                else -> {
                                }
                            }
                        }
                    }

                    override fun onFailed(exception: IDTException) {
                        Logger.e(exception.message)
                        isInAuthorize = false
                        // The failure handler is also posted to the UI thread, after the
                        // in-progress flag is cleared so the caller may retry from within it.
                        sApplication?.runOnUiThread { authorizeFailedAction(exception) }
                    }
                })
    }

    /**
     * 注销
     */
    @JvmStatic
    fun unAuthorize() {
        assertInit()
        UserController.getInstance().logout()
    }

    /**
     * 设置认证回调接口
     */
    @JvmStatic
    fun setAuthCallback(authCallback: BashoAuthCallback) {
        assertInit()
        sBashoAuthCallback = authCallback
    }

    /**
     * Unlike the other setters this one has no assertInit and no JvmStatic, so it can be set
     * before init, and Java callers reach it through INSTANCE.
     */
    fun setExceptionCallback(exceptionCallback: BashoExceptionCallback) {
        this.sBashoExceptionCallback = exceptionCallback
    }

    /**
     * 添加拍摄上传回调接口
     */
    @JvmStatic
    fun addPlanUploadCallback(planUploadCallback: BashoPlanUploadCallback) {
        assertInit()
        // Adding the same callback twice is ignored. The copy-on-write list lets upload progress
        // be dispatched while callbacks are being added or removed.
        if (!sBashoPlanUploadCallbacks.contains(planUploadCallback)) {
            sBashoPlanUploadCallbacks.add(planUploadCallback)
        }

    }

    /**
     * 移除拍摄上传回调接口
     */
    @JvmStatic
    fun removePlanUploadCallback(planUploadCallback: BashoPlanUploadCallback) {
        assertInit()
        sBashoPlanUploadCallbacks.remove(planUploadCallback)
    }

    /**
     * 提供定位sdk
     */
    @JvmStatic
    fun setLocationProvider(locationProvider: IBashoLocation) {
        assertInit()
        this.sLocationProvider = locationProvider
    }

    /**
     * 提供反馈sdk
     */
    @JvmStatic
    fun setFeedbackProvider(feedbackProvider: IBashoFeedback) {
        assertInit()
        this.sFeedbackProvider = feedbackProvider
    }

    /**
     * 提供图像缝合sdk
     */
    @JvmStatic
    fun setStitchingProvider(stitchingProvider: IPhotoStitching) {
        assertInit()
        this.sStitchingProvider = stitchingProvider
        // The stitching provider is initialized as soon as it is registered, so its init runs on
        // the caller's thread.
        sStitchingProvider?.init()
    }

    /**
     * 设置推送sdk
     */
    @JvmStatic
    fun setPushProvider(pushProvider: IBashoPush) {
        assertInit()
        this.sPushProvider = pushProvider
        // 设置debug模式
        PushController.instance.setDebugMode(false)
        // 接收到消息
        PushController.instance.setNotificationListener(object :
                PushController.NotificationListener {
            override fun onCreateNotification(title: String, message: String, url: String) {
                sOnPushNotify.invoke(title, message, url)
            }
        })
        // 消息的具体业务逻辑
        PushController.instance.addListener(object :
                PushController.PushMessageListener {
            override fun onMsgDistribute(pushModel: PushModel) {
                // Only the QUICK_STORE_REPORT_MSG code is handled, and other codes are ignored.
                // Its params must be a JSON object string, or the JSONObject constructor throws
                // JSONException. A missing openUrl key yields an empty string from optString.
                when (pushModel.code) {
                    "QUICK_STORE_REPORT_MSG" -> {
                        val jsonObject = JSONObject(pushModel.params)
                        val openUrl = jsonObject.optString("openUrl")
                        // The dialog activity is started from the Application context; the cast
                        // fails if the SDK was never initialized in this process.
                        PushDialogActivity.start(
                                sApplication as Context,
                                pushModel.title,
                                pushModel.message,
                                openUrl
                        )
                    }
                }
            }
        })
    }


    /**
     * 设置推送消息展示回调，不设置则使用defaultOnPushNotify()
     */
    @JvmStatic
    fun setOnPushNotify(listener: (title: String, msg: String, url: String) -> Unit) {
        assertInit()
        this.sOnPushNotify = listener
    }

    /**
     * 开启计划列表
     */
    @JvmStatic
    fun openPlanList() {
        assertInit()
        // Like every gated call, the action runs synchronously on the calling thread once the
        // login checks pass.
        runInLoginBlock { openPlanListAction() }
    }

    /**
     * 开启报告列表
     */
    @JvmStatic
    fun openReportList() {

        assertInit()
        runInLoginBlock {
            openReportListAction()
        }
    }

    /**
     * 开启任务列表
     */
    @JvmStatic
    @JvmOverloads
    fun openTaskList(planItemId: String, errorCallback: BashoErrorCallback? = null) {

        // No assertInit here: before init these calls are refused by the login checks (via the
        // auth callback, if one is set) instead of throwing.
        runInLoginBlock { openTaskListAction(planItemId, errorCallback) }
    }

    /**
     * 开启问题列表
     */
    @JvmStatic
    @JvmOverloads
    fun openQuestionList(planItemId: String, taskCode: String, errorCallback: BashoErrorCallback? = null) {

        runInLoginBlock { openQuestionListAction(planItemId, taskCode, errorCallback) }
    }

    /**
     * 开启指定任务问题的拍摄
     */
    @JvmStatic
    fun openCamera(planItemId: String, taskCode: String, questionCode: Int, errorCallback: BashoErrorCallback? = null) {

        runInLoginBlock { openCameraAction(planItemId, taskCode, questionCode, errorCallback) }
    }

    /**
     * 开启计划的拍摄
     */
    @JvmStatic
    fun openCamera(planItemId: String, errorCallback: BashoErrorCallback? = null) {

        // This overload has no JvmOverloads, so Java callers must pass the errorCallback argument
        // explicitly, null included.
        Logger.d("openCamera planItemId:${planItemId}")
        runInLoginBlock { openFirstPhotoCameraAction(errorCallback,planItemId)    }
    }


    /**
     * 提交计划
     */
    @JvmStatic
    @JvmOverloads
    fun submitPlan(planItemId: String, successCallback: BashoSuccessCallback? = null, errorCallback: BashoErrorCallback? = null) {

        runInLoginBlock { submitPlanAction(errorCallback, planItemId, successCallback) }
    }

    /**
     * 提交指定任务
     */
    @JvmStatic
    @JvmOverloads
    fun submitTask(
            planItemId: String, taskCode: String, successCallback: BashoSuccessCallback? = null, errorCallback: BashoErrorCallback? = null
    ) {

        runInLoginBlock { submitTaskAction(errorCallback, planItemId, taskCode, successCallback) }
    }

    /**
     * 通过门店ID打开报告详情界面
     */
    @JvmStatic
    fun openReportByStoreId(storeId: Int) {
        runInLoginBlock {
            RouterCenter.instance.openReportDetailsByStore(storeId)
        }
    }

    /**
     * 通过计划ID打开报告详情界面
     */
    @JvmStatic
    fun openReportByPlanItemId(planItemId: String) {
        runInLoginBlock {
            RouterCenter.instance.openReportDetailsByPlanItem(planItemId)
        }
    }

    /**
     * 通过门店id获取元数据创建计划
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun createPlanItemByStoreId(storeId: Int, callback: PlanItemCallback) {

        runInLoginBlock {
            visitPlanController.createPlanByStoreId(storeId, callback)
        }
    }

    /**
     * 通过门店code获取元数据创建计划
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun createPlanItemByStoreCode(storeCode: String, callback: PlanItemCallback) {

        runInLoginBlock {
            visitPlanController.createPlan(storeCode, callback)
        }
    }

    /**
     * 从离线数据中创建计划
     */
    @JvmStatic
    fun createPlanFromOfflineTemplete(storeCode: String, callback: PlanItemCallback) {

        runInLoginBlock {
            visitPlanController.createPlanFromOfflineTemplete(storeCode, callback)
        }
    }

    /**
     * 计划已提交时在主线程回调错误并返回false
     */
    internal fun verifyPlan(item: IDTPlanItem, errorCallback: BashoErrorCallback? = null): Boolean {

        // A committed plan may not be edited. Callers get false at once, while the error callback
        // is posted to the UI thread and runs later.
        if (item.isCommitted()) {

            runInUIThreadBlock {
                verifyPlanAction(errorCallback)
            }
            return false
        }
        return true

    }

    /**
     * 获取计划上传进度
     */
    @JvmStatic
    fun getPlanItemUploadProgress(planItemId: String, listener: BashoPlanUploadCallback) {

        runInLoginBlock {
            getPlanItemUploadProgressAction(planItemId, listener)
        }
    }

    /**
     * 通过计划id获取计划状态
     */
    @JvmStatic
    fun getPlanItemState(planItemId: String, callback: BashoStateCallback) {

        runInLoginBlock {
            getPlanItemStateAction(planItemId, callback)
        }
    }

    /**
     * 通过计划id、任务code获取任务状态
     */
    @JvmStatic
    fun getTaskState(planItemId: String, taskCode: String, callback: BashoStateCallback) {

        runInLoginBlock {
            getTaskStateAction(planItemId, taskCode, callback)
        }
    }

    /**
     * 获取问题状态
     */
    @JvmStatic
    fun getQuestionState(planItemId: String, taskCode: String, questionCode: Int, callback: BashoStateCallback) {

        runInLoginBlock {
            getQuestionStateAction(planItemId, taskCode, questionCode, callback)
        }
    }

    /**
     * 获取照片
     */
    @JvmStatic
    fun getImages(planItemId: String, callback: BashoImagesCallback) {

        runInLoginBlock {
            getImagesAction(planItemId, callback)
        }
    }

    /**
     * 清除缓存
     * [flag] 标志位
     */
    @JvmStatic
    @JvmOverloads
    fun clearCache(flag: Int, callback: BashoSuccessCallback? = null) {
        // Unlike most gated calls, the cache operations check init first, so they throw before
        // init instead of reporting an auth failure.
        assertInit()
        runInLoginBlock {
            clearCacheAction(flag, callback)
        }
    }

    /**
     * 获取缓存大小
     * [flag] 标志位
     */
    @JvmStatic
    fun getCacheSize(flag: Int, cacheCallback: BashoCacheCallback) {
        assertInit()
        runInLoginBlock {
            getCacheSizeAction(flag, cacheCallback)
        }
    }

    /**
     * Checks in this order: in progress leads to onAuthorizing; not authorized, or authorized but
     * no longer logged in, leads to onFailed with code -1001 and an empty message; otherwise the
     * action runs. With no auth callback set, a refused request is dropped silently.
     */
    private fun runInLoginBlock(action: () -> Unit) {

        if (isInAuthorize) {
            sBashoAuthCallback?.onAuthorizing()
        } else {

            if (!sIsAuthorize) {
                sBashoAuthCallback?.onFailed("-1001", "")
            } else {
                if (!UserController.getInstance().isLoggedIn()) {
                    sBashoAuthCallback?.onFailed("-1001", "")
                } else {
                    action()
                }
            }
        }
    }

    /**
     * Posts to the main thread through the Application context. If init never succeeded,
     * sApplication is null and the action is skipped without any error.
     */
    internal fun runInUIThreadBlock(action: () -> Unit) {

        sApplication?.runOnUiThread { action() }
    }

    /**
     * Throws IllegalStateException so that misuse before init fails loudly instead of running with
     * no Application.
     */
    private fun assertInit() {
        if (null == sApplication) {
            throw IllegalStateException("Do you call init()?")
        }
    }

    /**
     * Supplies the fallback for sOnPushNotify, used until setOnPushNotify replaces it.
     */
    private fun defaultOnPushNotify() = BashoSDKOnPushNotify

    private fun Context.authorizeSuccessAction() = AuthorizeSuccessCallback(this)

    /**
     * The trailing call on each helper below invokes the command object right after it is built,
     * passing the Context here and no arguments elsewhere.
     */
    private fun Context.authorizeFailedAction(e: IDTException) = AuthorizeFailedCallback(e)(this)

    private fun openPlanListAction() = BashoSDKOpenPlanList()

    private fun openReportListAction() = BashoSDKOpenReportList()

    private fun openTaskListAction(planItemId: String, errorCallback: BashoErrorCallback?) = BashoSDKOpenTaskList(errorCallback, planItemId)()

    private fun openQuestionListAction(planItemId: String, taskCode: String, errorCallback: BashoErrorCallback?) = BashoSDKOpenQuestionList(errorCallback, planItemId, taskCode)()

    private fun openCameraAction(planItemId: String, taskCode: String, questionCode: Int, errorCallback: BashoErrorCallback?) = BashoSDKOpenCameraNoQuestion(errorCallback, planItemId, taskCode, questionCode)()

    private fun openFirstPhotoCameraAction(errorCallback: BashoErrorCallback?, planItemId: String) = BashoSDKOpenCameraFirstPhoto(errorCallback, planItemId)()

    /**
     * The success and error callbacks are passed straight through to the command object, which
     * decides when each one fires.
     */
    private fun submitPlanAction(errorCallback: BashoErrorCallback?, planItemId: String, successCallback: BashoSuccessCallback?) = SubmitPlanAction(errorCallback, planItemId, successCallback)()

    private fun submitTaskAction(errorCallback: BashoErrorCallback?, planItemId: String, taskCode: String, successCallback: BashoSuccessCallback?) = SubmitTaskAction(errorCallback, planItemId, taskCode, successCallback)()

    private fun verifyPlanAction(errorCallback: BashoErrorCallback?) = VerifyPlanCommittedNotifier(errorCallback)()

    private fun getPlanItemUploadProgressAction(planItemId: String, listener: BashoPlanUploadCallback) = UploadProgressTask(planItemId, listener)()

    private fun getPlanItemStateAction(planItemId: String, callback: BashoStateCallback) = GetPlanItemStateTask(planItemId, callback)()

    private fun getTaskStateAction(planItemId: String, taskCode: String, callback: BashoStateCallback) = BashoSDKGetTaskState(planItemId, taskCode, callback)()

    private fun getQuestionStateAction(planItemId: String, taskCode: String, questionCode: Int, callback: BashoStateCallback) = GetQuestionStateTask(planItemId, taskCode, questionCode, callback)()

    private fun getImagesAction(planItemId: String, callback: BashoImagesCallback) = GetImagesTask(planItemId, callback)()

    /**
     * Interpreting the flag bits is left to the cache command object; this object passes the value
     * through unchanged.
     */
    private fun clearCacheAction(flag: Int, callback: BashoSuccessCallback?) = ClearCacheTask(flag, callback)()

    private fun getCacheSizeAction(flag: Int, cacheCallback: BashoCacheCallback) = GetCacheSizeTask(flag, cacheCallback)()

}
