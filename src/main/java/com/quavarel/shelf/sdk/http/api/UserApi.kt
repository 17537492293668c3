/*
 * Retrofit endpoints for account and user data. login and sdkLogin post a caller-built body to
 * separate paths, and both yield a UserToken. getProject and getProjectsAndRoles both decode into
 * ProjectResult. getRole and getInfo are scoped by a projectCode query parameter. Each call is an
 * Observable that sends nothing until it is subscribed.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.ProjectResult
import com.quavarel.shelf.sdk.bean.RoleResult
import com.quavarel.shelf.sdk.bean.UserInfoResult
import com.quavarel.shelf.sdk.bean.UserToken
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * 用户相关接口
 */
interface UserApi {

    @POST("identify/account/login")
    fun login(@Body body: RequestBody
    ): Observable<IDTResponse<UserToken>>

    @POST("identify/account/login/sdk")
    fun sdkLogin(@Body body: RequestBody
    ): Observable<IDTResponse<UserToken>>

    @GET("identify/user/projects")
    fun getProject(): Observable<IDTResponse<ProjectResult>>

    @GET("identify/user/projectsAndRoles")
    fun getProjectsAndRoles(): Observable<IDTResponse<ProjectResult>>

    @GET("identify/user/project/roles")
    fun getRole(@Query("projectCode") code: String): Observable<IDTResponse<RoleResult>>

    @GET("identify/user/info")
    fun getInfo(@Query("projectCode") code: String): Observable<IDTResponse<UserInfoResult>>

    /**
     * The reply is IDTResponse<Any>, so success is read from the wrapper's code rather than from a
     * typed payload.
     */
    @POST("identify/user/password/modify")
    fun passwordModify(@Body body: RequestBody): Observable<IDTResponse<Any>>
}
