/*
 * Handles account login, SDK login with an app key and secret, user info, role and project
 * lookups, and password changes. Each call goes through a UserApi client built for the configured
 * base URL. Threading differs by method: login, sdkLogin, fetchUserInfo and fetchProjectsAndRoles
 * observe on the IO scheduler, while fetchRole and modifyPassword observe on the Android main
 * thread. Subscribers to the first group must therefore switch threads before they touch the UI.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.ProjectResult
import com.quavarel.shelf.sdk.bean.RoleResult
import com.quavarel.shelf.sdk.bean.UserInfoResult
import com.quavarel.shelf.sdk.bean.UserToken
import com.quavarel.shelf.sdk.http.api.UserApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.network.RetrofitProvider
import me.dalvavan.common.util.GsonProvider
import okhttp3.MediaType
import okhttp3.RequestBody

class UserRepository {

    fun login(account: String, password: String): Observable<IDTResponse<UserToken>> {
        // The credentials travel in a JSON body with the keys account and password, not in the
        // URL.
        val params = HashMap<String, Any>()
        params["account"] = account
        params["password"] = password
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))
        return getUserApi()
                .login(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    fun sdkLogin(appkey: String, appSecret: String, account: String): Observable<IDTResponse<UserToken>> {
        // The parameter appkey is sent under the key appKey, together with appSecret and account.
        val params = HashMap<String, Any>()
        params["appKey"] = appkey
        params["appSecret"] = appSecret
        params["account"] = account
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))
        return getUserApi()
                .sdkLogin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    /**
     * This call and fetchRole both scope the request by projectCode, but only the role call
     * delivers its result on the main thread.
     */
    fun fetchUserInfo(projectCode: String): Observable<IDTResponse<UserInfoResult>> {
        return getUserApi()
                .getInfo(projectCode)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    fun fetchRole(projectCode: String): Observable<IDTResponse<RoleResult>> {
        return getUserApi()
                .getRole(projectCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchProjectsAndRoles(): Observable<IDTResponse<ProjectResult>> {
        return getUserApi()
                .getProjectsAndRoles()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
    }

    fun modifyPassword(oldPassword: String, newPassword: String): Observable<IDTResponse<Any>> {
        // The body holds both oldPassword and newPassword, and the server's reply is typed only as
        // Any.
        val params = HashMap<String, Any>()
        params["oldPassword"] = oldPassword
        params["newPassword"] = newPassword
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))
        return getUserApi()
                .passwordModify(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    private fun getUserApi(): UserApi {
        return RetrofitProvider.instance.createService(UserApi::class.java,
                Config.getBaseUrl())
    }
}
