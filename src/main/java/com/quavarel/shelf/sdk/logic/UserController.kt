/*
 * Keeps one user's login session in preferences through the inherited readObject/writeObject and
 * context: the token, the cached project and role list, the chosen project and role, user info,
 * login history, the login type and the last deep link. A login call runs a chain of Observables.
 * The server response's token is stored, projects and roles are fetched and cached, a LoginStage
 * is derived and the choice is saved when it is unambiguous, and user info is fetched once a
 * project is saved. The SDK login then adds config fetches gated on ROLE_PROJECT_SELECTED and
 * finally calls activateSession. logout undoes this by stopping services and removing the session
 * keys, and the single instance comes from getInstance.
 */
package com.quavarel.shelf.sdk.logic

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.bean.IDTDeepLink
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.LoginHistory
import com.quavarel.shelf.sdk.bean.ProjectItem
import com.quavarel.shelf.sdk.bean.ProjectResult
import com.quavarel.shelf.sdk.bean.RoleItem
import com.quavarel.shelf.sdk.bean.RoleResult
import com.quavarel.shelf.sdk.bean.UserInfo
import com.quavarel.shelf.sdk.bean.UserInfoResult
import com.quavarel.shelf.sdk.bean.UserToken
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.message.RoleChangedEvent
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.receiver.NetWorkStateReceiver
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.task.ErrorPhotoUploader
import com.quavarel.shelf.sdk.task.IDTTaskService
import com.quavarel.shelf.sdk.visitplan.UserRepository
import io.reactivex.Observable
import me.dalvavan.common.util.EventBus
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.PreferenceUtils
import org.json.JSONObject
import timber.log.Timber

/**
 * 账号管理器
 */
class UserController private constructor() : BaseController() {

    /**
     * Every remote call in this class goes through this repository; nothing here caches its
     * responses except the mapping steps below.
     */
    private val userRemoteDataSource = UserRepository()

    /**
     * NONE marks a project list that is empty or a single project without roles;
     * handleLoginResponse turns NONE into an error when the server call itself succeeded.
     */
    enum class LoginStage {
        /*需要登录*/
        LOGIN,
        /*项目选择*/
        PROJECT_SELECT,
        /*角色选择*/
        ROLE_SELECT,
        /*角色和项目已选定*/
        ROLE_PROJECT_SELECTED,
        /*未知*/
        NONE
    }

    /**
     * getToken returns an empty string when no token is stored, so a missing key reads as logged
     * out.
     */
    fun isLoggedIn(): Boolean {
        return getToken().isNotEmpty()
    }

    /**
     * Project is checked before role, so a stored role with no stored project still yields
     * PROJECT_SELECT; only both present counts as selected.
     */
    private fun isRoleProjectSelected(): Boolean {
        val loginState = when {
            isLoggedIn() -> when {
                getCurrentProject() == null -> LoginStage.PROJECT_SELECT
                getCurrentRole() == null -> LoginStage.ROLE_SELECT
                else -> LoginStage.ROLE_PROJECT_SELECTED
            }
            else -> LoginStage.LOGIN
        }
        return loginState == LoginStage.ROLE_PROJECT_SELECTED
    }

    /**
     * Lets callers bring the subsystems back up when preferences still hold a full selection,
     * without running a login chain.
     */
    fun activateSessionIfSelected() {
        if (isRoleProjectSelected()) activateSession()
    }

    /**
     * Both the in-memory BashoSDK.sLoginType and the preference are written; logout branches on
     * the in-memory field, not the preference.
     */
    fun setLoginType(loginType: Int) {
        BashoSDK.sLoginType = loginType
        PreferenceUtils.putInt(context, PREF_KEY_BASHO_LOGIN_TYPE, loginType)
    }

    /**
     * Stored as JSON so getLastDeepLink can rebuild it for isSameDeepLink and for the relogin
     * route opened by logout.
     */
    fun saveLastDeepLink(deeplink: IDTDeepLink) {
        PreferenceUtils.putString(context, PREF_KEY_BASHO_LAST_DEEPLINK_LOGINAUTH, GsonProvider.get().toJson(deeplink))
    }

    private fun getLastDeepLink(): IDTDeepLink? {
        val deepLinkJson = PreferenceUtils.getString(context, PREF_KEY_BASHO_LAST_DEEPLINK_LOGINAUTH, "")
        // A missing or empty preference gives null instead of a parse attempt.
        return if (!deepLinkJson.isNullOrEmpty()) GsonProvider.get().fromJson(deepLinkJson, IDTDeepLink::class.java) else null
    }

    fun isSameDeepLink(deeplink: IDTDeepLink): Boolean {
        // The stored link may be null, so isSameAuth is handed null when nothing was saved.
        return deeplink.isSameAuth(getLastDeepLink())
    }

    fun getLoginType(): Int {
        // Reads 0 when unset, which is also the state after clearSessionData removes the key.
        return PreferenceUtils.getInt(context, PREF_KEY_BASHO_LOGIN_TYPE, 0)
    }

    /**
     * 提取登录响应通用逻辑
     */
    private fun handleLoginResponse(
        observable: Observable<IDTResponse<UserToken>>
    ): Observable<IDTResponse<LoginStage>> {
        return observable
            .doOnNext {
                // A non-zero code throws, so a failed login ends the stream with IDTException
                // instead of emitting a response; on success the token is saved before any later
                // request uses it.
                if (it.code == ERROR_NONE) {
                    setToken(it.data!!.token)
                } else throw IDTException(it.code, it.msg)
            }
            .flatMap { fetchProjectsAndRoles() }  // 获取项目列表和当前项目的角色列表
            .map {
                // A failed project fetch is not thrown but passed on with its own code and message
                // and a NONE stage.
                if (it.code == ERROR_NONE) {
                    // This call also saves the project, and the role when there is only one, as a
                    // side effect.
                    val s = selectFromProjectResult(it.data!!)
                    if (s != LoginStage.NONE) {
                        IDTResponse(it.code, it.msg, s)
                    } else {
                        // Reached with a success code but no usable project or role, e.g. one
                        // project whose role list is empty.
                        throw Exception("Empty project/role list.")
                    }
                } else {
                    IDTResponse(it.code, it.msg, LoginStage.NONE)
                }
            }
            .flatMap {
                if (it.code == ERROR_NONE && (it.data == LoginStage.ROLE_SELECT || it.data == LoginStage.ROLE_PROJECT_SELECTED)) { // 仅在一项目一角色或一项目多角色情况下的需要获取用户信息
                    // The !! depends on selectFromProjectResult having saved the project for both
                    // of these stages.
                    val currentProject = getCurrentProject()!!
                    // The stage is kept, but code and message now come from the user info call, so
                    // a failed user info fetch surfaces as that code with the stage still set.
                    fetchUserInfo(currentProject.code).map { userInfoResponse ->
                        IDTResponse(userInfoResponse.code, userInfoResponse.msg, it.data)
                    }
                } else {
                    // Wraps the response as a one-item Observable so both branches of flatMap have
                    // the same type.
                    Observable.create<IDTResponse<LoginStage>> { emitter ->
                        emitter.onNext(IDTResponse(it.code, it.msg, it.data))
                        emitter.onComplete()
                    }
                }
            }
    }

    fun getUserInfo(): UserInfo? {
        // Null until fetchUserInfo has succeeded, and again after clearSessionData.
        return readObject(context, PREF_KEY_BASHO_USER_INFO, UserInfo::class.java)
    }

    fun getLoginHistory(): ArrayList<LoginHistory> {
        // The default "[]" makes an absent key parse to an empty list.
        val info = PreferenceUtils.getString(context, PREF_KEY_BASHO_LOGIN_HISTORY, "[]")
        val typeToken = object : TypeToken<ArrayList<LoginHistory>>() {}
        return GsonProvider.get().fromJson(info, typeToken.type)
    }

    fun removeLoginHistory(account: LoginHistory) {
        val loginHistory = getLoginHistory()
        // Removal relies on LoginHistory equality and drops only the first equal entry.
        loginHistory.remove(account)
        writeObject(context, PREF_KEY_BASHO_LOGIN_HISTORY, loginHistory)
    }

    fun clearLoginHistory() {
        var loginHistory = getLoginHistory()
        // Writes an empty list back instead of removing the key, so later reads still parse a
        // list.
        loginHistory.clear()
        writeObject(context, PREF_KEY_BASHO_LOGIN_HISTORY, loginHistory)
    }

    /**
     * Keeps the list most-recent-first, without duplicates, capped at five. Example: with
     * A,B,C,D,E stored, adding F gives F,A,B,C,D; adding C instead moves it to the front as
     * C,A,B,D,E.
     */
    private fun recordLoginHistory(loginHistory: LoginHistory) {
        val loginHistoryList = getLoginHistory()
        if (loginHistoryList.contains(loginHistory)) loginHistoryList.remove(loginHistory)

        loginHistoryList.add(0, loginHistory)

        // One removal is enough because the list grows by at most one per call.
        if (loginHistoryList.size > 5) {
            loginHistoryList.removeAt(loginHistoryList.lastIndex)
        }
        writeObject(context, PREF_KEY_BASHO_LOGIN_HISTORY, loginHistoryList)
    }

    /**
     * 保存选择的项目
     *
     * @param projectItem[ProjectItem]
     */
    private fun saveCurrentProject(projectItem: ProjectItem) {
        // Unlike selectRole, saving a project posts no event.
        writeObject(context, PREF_KEY_BASHO_PROJECT_CURRENT, projectItem)
    }

    /**
     * 保存选择的角色
     *
     * @param role[RoleItem]
     */
    fun selectRole(role: RoleItem) {
        writeObject(context, PREF_KEY_BASHO_ROLE_CURRENT, role)
        // Posted after the write, so listeners calling getCurrentRole see the new role.
        EventBus.getInstance().post(RoleChangedEvent())
    }

    /**
     * 获取当前选取的项目
     *
     * @return [ProjectItem]
     */
    fun getCurrentProject(): ProjectItem? {
        return readObject(context, PREF_KEY_BASHO_PROJECT_CURRENT, ProjectItem::class.java)
    }

    /**
     * 获取当前选取的角色
     *
     * @return [RoleItem]
     */
    fun getCurrentRole(): RoleItem? {
        return readObject(context, PREF_KEY_BASHO_ROLE_CURRENT, RoleItem::class.java)
    }

    /**
     * 获取项目和角色列表[ProjectResult]
     *
     * @return [ProjectResult]
     */
    private fun getProjectAndRoles(): ProjectResult? {
        // This snapshot is written only by fetchProjectsAndRoles on a successful response.
        return readObject(context, PREF_KEY_BASHO_PROJECT_AND_ROLES, ProjectResult::class.java)
    }

    fun getProjectCount(): Int {
        val projectAndRoles = getProjectAndRoles()
        // 0 when the list was never fetched or has no projects.
        return projectAndRoles?.projectList?.size ?: 0
    }

    fun getRoleCount(): Int {
        val currentProject = getCurrentProject()
        // Counts the roles of the saved current project, not of the cached project list.
        return currentProject?.roleList?.size ?: 0
    }

    /**
     * Same role rules as the single-project branch of selectFromProjectResult: one role saves both
     * and finishes, several roles save only the project, none saves nothing and returns NONE.
     */
    fun selectProject(project: ProjectItem): LoginStage {
        return when {
            project.roleList.size == 1 -> {
                saveCurrentProject(project)
                selectRole(project.roleList[0])
                LoginStage.ROLE_PROJECT_SELECTED
            }
            project.roleList.size > 1 -> {
                saveCurrentProject(project)
                LoginStage.ROLE_SELECT
            }
            else -> LoginStage.NONE
        }
    }

    /**
     * 从[ProjectResult]分析出[LoginStage]
     *
     * @param projectResult[ProjectResult]
     * @return [LoginStage]
     */
    private fun selectFromProjectResult(projectResult: ProjectResult): LoginStage {
        // Cases: no projects gives NONE; two or more give PROJECT_SELECT and save nothing; exactly
        // one project is then split by its role count.
        if (projectResult.projectList.isNotEmpty()) {
            return when {
                projectResult.projectList.size > 1 -> {
                    LoginStage.PROJECT_SELECT
                }
                else -> {
                    val firstProject = projectResult.projectList[0]
                    when {
                        firstProject.roleList.size == 1 -> {
                            saveCurrentProject(firstProject)
                            selectRole(firstProject.roleList[0])
                            LoginStage.ROLE_PROJECT_SELECTED
                        }
                        firstProject.roleList.size > 1 -> {
                            saveCurrentProject(firstProject)
                            LoginStage.ROLE_SELECT
                        }
                        else -> LoginStage.NONE
                    }
                }
            }
        } else {
            return LoginStage.NONE
        }
    }

    fun fetchRoleList(projectCode: String): Observable<IDTResponse<RoleResult>> {
        // Passed through unchanged; the result is neither cached nor selected here.
        return userRemoteDataSource.fetchRole(projectCode)
    }

    /**
     * 获取项目和角色列表, 成功时存储到本地
     *
     * @return [ProjectResult]
     */
    fun fetchProjectsAndRoles(): Observable<IDTResponse<ProjectResult>> {
        return userRemoteDataSource.fetchProjectsAndRoles().map {
            if (it.code == ERROR_NONE) {
                // Only a successful response is cached, and its data is assumed non-null.
                writeObject(context, PREF_KEY_BASHO_PROJECT_AND_ROLES, it.data!!)
            }
            it
        }
    }

    /**
     * 使用账号密码登录
     *
     * @param account[String]
     * @param password[String]
     * @return Observable<IDTResponse<LoginStage>>
     */
    fun loginWithAccount(account: String, password: String): Observable<IDTResponse<LoginStage>> {
        // History is written only when the whole chain, including the user info step, ends with
        // code 0, which includes the PROJECT_SELECT case.
        return handleLoginResponse(userRemoteDataSource.login(account, password))
            .doOnNext {
                if (it.code == ERROR_NONE) recordLoginHistory(LoginHistory(account, password))
            }
    }

    /**
     * 使用SDK提供的密钥信息以及软件账号登陆
     *
     * @param appKey[String] SDK_KEY
     * @param appSecret[String] secret
     * @param account[String] 软件账号
     * @return Observable<IDTResponse<LoginStage>>
     */
    fun loginWithSdkCredentials(appKey: String, appSecret: String, account: String): Observable<IDTResponse<LoginStage>> {
        // Order is photo-scene config, then Basho config, then offline plan template; each step
        // fetches only on code 0 with ROLE_PROJECT_SELECTED and swaps in its own code and message.
        return handleLoginResponse(userRemoteDataSource.sdkLogin(appKey, appSecret, account))
            .compose { requestPhotoSenceConfig(it) }
            .compose { applyBashoConfig(it) }
            .compose { applyOfflinePlan(it) }
            .doOnNext {
                // Only the stage is checked here, so activation still runs when a config step
                // returned a non-zero code.
                if (it.data == LoginStage.ROLE_PROJECT_SELECTED) {
                    activateSession()
                }
            }
    }

    /**
     * 解析登录状态[LoginStage]
     */
    fun resolveLaunchRedirect(): Observable<IDTResponse<LoginStage>> {
        // Unlike the SDK login, Basho config runs before the photo-scene config, and no session is
        // activated.
        return getLaunchRedirectType().compose { applyBashoConfig(it) }
                .compose { requestPhotoSenceConfig(it) }
    }

    /**
     * 解析登录状态[LoginStage]
     */
    private fun getLaunchRedirectType(): Observable<IDTResponse<LoginStage>> {
        // Computed from preferences at subscription time; the code is always ERROR_NONE, so the
        // composed steps decide only on the stage.
        return Observable.create { emitter ->
            val stage = when {
                isLoggedIn() -> when {
                    getCurrentProject() == null -> LoginStage.PROJECT_SELECT
                    getCurrentRole() == null -> LoginStage.ROLE_SELECT
                    else -> LoginStage.ROLE_PROJECT_SELECTED
                }
                else -> LoginStage.LOGIN
            }
            emitter.onNext(IDTResponse(ERROR_NONE, "", stage))
            emitter.onComplete()
        }
    }

    private fun applyBashoConfig(observable: Observable<IDTResponse<LoginStage>>): Observable<IDTResponse<LoginStage>> {
        // For code 0 with a full selection, fetches the Basho config and keeps the stage but
        // adopts the fetch's code and message; any other response is re-emitted as a copy.
        return observable.flatMap { response ->
            if (response.code == ERROR_NONE) {
                when {
                    response.data == LoginStage.ROLE_PROJECT_SELECTED -> ConfigManager.instance.fetchBashoConfig().map {
                        IDTResponse(it.code, it.msg, response.data)
                    }
                    else -> Observable.create<IDTResponse<LoginStage>> { emitter ->
                        emitter.onNext(IDTResponse(response.code, response.msg, response.data))
                        emitter.onComplete()
                    }
                }
            } else {
                Observable.create<IDTResponse<LoginStage>> { emitter ->
                    emitter.onNext(IDTResponse(response.code, response.msg, response.data))
                    emitter.onComplete()
                }
            }
        }
    }

    private fun applyOfflinePlan(observable: Observable<IDTResponse<LoginStage>>): Observable<IDTResponse<LoginStage>> {
        // Same gating as applyBashoConfig, using a new VisitPlanManager to fetch the offline plan
        // template.
        return observable.flatMap { response ->
            if (response.code == ERROR_NONE) {
                when {
                    response.data == LoginStage.ROLE_PROJECT_SELECTED -> VisitPlanManager().fetchOfflinePlanTemplete().map {
                        IDTResponse(it.code, it.msg, response.data)
                    }
                    else -> Observable.create<IDTResponse<LoginStage>> { emitter ->
                        emitter.onNext(IDTResponse(response.code, response.msg, response.data))
                        emitter.onComplete()
                    }
                }
            } else {
                Observable.create<IDTResponse<LoginStage>> { emitter ->
                    emitter.onNext(IDTResponse(response.code, response.msg, response.data))
                    emitter.onComplete()
                }
            }
        }
    }

    private fun requestPhotoSenceConfig(observable: Observable<IDTResponse<LoginStage>>): Observable<IDTResponse<LoginStage>> {
        // Same gating as applyBashoConfig, using a new DetectUtils to fetch the error-detection
        // config.
        return observable.flatMap { response ->
            if (response.code == ERROR_NONE) {
                when {
                    response.data == LoginStage.ROLE_PROJECT_SELECTED -> DetectUtils().fetchErrorDetect().map {
                        IDTResponse(it.code, it.msg, response.data)
                    }
                    else -> Observable.create<IDTResponse<LoginStage>> { emitter ->
                        emitter.onNext(IDTResponse(response.code, response.msg, response.data))
                        emitter.onComplete()
                    }
                }
            } else {
                Observable.create<IDTResponse<LoginStage>> { emitter ->
                    emitter.onNext(IDTResponse(response.code, response.msg, response.data))
                    emitter.onComplete()
                }
            }
        }
    }

    /**
     * 登出操作
     */
    fun logout() {
        // clearSessionData removes the token inside the lock, so a concurrent second call finds
        // isLoggedIn false and does nothing.
        synchronized(UserController::class.java) {
            if (isLoggedIn()) {
                BaseActivity.finishAll()
                IDTTaskService.stop()
                // Type 0 opens the account login and 2 opens the deep-link login; any other type
                // opens no screen. The route is chosen before clearSessionData so getLastDeepLink
                // still finds the saved link.
                when (BashoSDK.sLoginType) {
                    0 -> {
                        RouterCenter.instance.openDLogin()
                    }
                    2 -> {
                        RouterCenter.instance.openDeepLinkLogin(getLastDeepLink())
                    }
                }
                clearSessionData()
                // The context is cast to Application here and in activateSession.
                NetWorkStateReceiver.unregister(context as Application)
                ErrorPhotoUploader.cancelUpload()
            }
        }
    }

    /**
     * Removes the token, selections, user info, login type and deep link, but keeps the cached
     * project list and login history; BashoSDK.sLoginType is not reset.
     */
    fun clearSessionData() {
        BashoSDK.sIsAuthorize = false
        PreferenceUtils.removePref(context, KEY_TOKEN)
        PreferenceUtils.removePref(context, PREF_KEY_BASHO_PROJECT_CURRENT)
        PreferenceUtils.removePref(context, PREF_KEY_BASHO_ROLE_CURRENT)
        PreferenceUtils.removePref(context, PREF_KEY_BASHO_USER_INFO)
        PreferenceUtils.removePref(context, PREF_KEY_BASHO_LOGIN_TYPE)
        PreferenceUtils.removePref(context, PREF_KEY_BASHO_LAST_DEEPLINK_LOGINAUTH)
    }

    /**
     * 获取用户信息[UserInfo]
     *
     * @param projectCode[String] 项目编码
     * @return Observable<IDTResponse<UserInfoResult>
     */
    fun fetchUserInfo(projectCode: String): Observable<IDTResponse<UserInfoResult>> {
        return userRemoteDataSource.fetchUserInfo(projectCode).map {
            if (it.code == ERROR_NONE) {
                // Only the userInfo part of a successful response is cached, read back by
                // getUserInfo.
                writeObject(context, PREF_KEY_BASHO_USER_INFO, it.data!!.userInfo)
            }
            it
        }
    }

    /**
     * 由用户id、项目编码和角色编码拼接出sessionKey
     *
     * @return String
     */
    fun getSessionKey(): String {
        val userInfo = getUserInfo()
        val currentProject = getCurrentProject()
        val currentRole = getCurrentRole()
        // Example: user id 12, project P1, role R2 give "12P1R2"; a missing part appears as the
        // text "null" in the template.
        return "${userInfo?.id}${currentProject?.code}${currentRole?.code}"
    }

    /**
     * 设置反馈的附加信息
     *
     * @param reportId[Int] 报告id
     * @param storeName[String] 门店名称
     */
    fun setFeedbackExtInfo(reportId: Int, storeName: String) {
        val userInfo = getUserInfo()
        val currentProject = getCurrentProject()
        val result = JSONObject().apply {

            // With org.json, putting a null value removes the key, so the project name is left out
            // when no project is saved.
            put("项目名称", currentProject?.name)
            put("门店名称", storeName)
            put("报告ID", reportId)
        }
        // Missing user info is sent as empty strings; nothing happens when no feedback provider is
        // set.
        BashoSDK.sFeedbackProvider?.setExtInfo(userInfo?.phone ?: "", userInfo?.name ?: "", result)
    }

    /**
     * 激活各个子系统
     */
    fun activateSession() {
        // The flag and the database come first; the config and filter fetches run asynchronously
        // with errors only logged, so failures don't stop activation.
        BashoSDK.sIsAuthorize = true
        BashoDatabase.init(context as Application)
        IDTTaskService.start()
        ConfigManager.instance.fetchBashoConfig().subscribe({}, { Timber.e(it) })
        FilterConfigStore().fetchFilterConfig().subscribe({}, { Timber.e(it) })
        // getGlobalConfig is read right after starting the fetch, so it uses whatever config the
        // manager holds at that moment.
        TimeController.instance.setEnabled(ConfigManager.instance.getGlobalConfig().cheatEnable)
        TimeController.instance.fetchTimeFromServer()
        NetWorkStateReceiver.register(context as Application)
        val feedbackSwitch = ConfigManager.instance.getGlobalConfig().feedback
        BashoSDK.sFeedbackProvider?.onFeedBack(
                feedbackSwitch.authentication,
                feedbackSwitch.finishCondition,
                feedbackSwitch.closeCondition)
        UserSettingController.instance.applyForcedSwitches()
    }

    fun setToken(token: String) {
        PreferenceUtils.putString(context, KEY_TOKEN, token)
    }

    fun getToken(): String {
        // A missing token reads as an empty string.
        return PreferenceUtils.getString(context, KEY_TOKEN, "")!!
    }


    /*
    获取用户信息
     */

    /**
     * 获取用户信息[UserInfo]
     *
     * @return Map<String, Any>
     */
    fun getUserInfoMap(): Map<String, Any?> {
        val userInfo = getUserInfo()
        // Throws a Throwable with the localized message when either the user info or the token is
        // missing.
        if (userInfo == null || getToken() == "") throw Throwable(context.getString(R.string.basho_js_no_user_info))
        // Adds the token to the user info map, plus project and role code and name only when each
        // is saved, so those keys may be absent.
        return userInfo.toMap().toMutableMap().apply {
            put("token", getToken())
            val currentProject = getCurrentProject()
            val currentRole = getCurrentRole()

            if (currentProject != null) {
                put("projectCode", currentProject.code)
                put("projectName", currentProject.name)
            }

            if (currentRole != null) {
                put("roleCode", currentRole.code)
                put("roleName", currentRole.name)
            }
        }
    }

    companion object {

        /**
         * Response codes are compared as strings, so success is the text "0".
         */
        private const val ERROR_NONE = "0"
        private const val KEY_TOKEN = "basho_token"
        private const val PREF_KEY_BASHO_LOGIN_TYPE = "basho_login_type"
        private const val PREF_KEY_BASHO_LAST_DEEPLINK_LOGINAUTH = "basho_last_deeplink_loginAuth"
        private const val PREF_KEY_BASHO_LOGIN_HISTORY = "basho_login_history"
        private const val PREF_KEY_BASHO_PROJECT_CURRENT = "basho_project_current"
        private const val PREF_KEY_BASHO_ROLE_CURRENT = "basho_role_current"
        private const val PREF_KEY_BASHO_PROJECT_AND_ROLES = "basho_project_and_roles"
        private const val PREF_KEY_BASHO_USER_INFO = "basho_user_info"

        /**
         * SYNCHRONIZED lazy init creates exactly one instance even when getInstance is first
         * called from several threads.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UserController() }

        fun getInstance(): UserController {
            return lazyInstance.value
        }
    }
}
