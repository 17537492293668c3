/*
 * Retrofit endpoints for app updates: getLatestVersion queries by client type, and download
 * streams the body unbuffered from a caller-given absolute URL, because @Url replaces the base
 * URL.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Flowable
import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.AppUpdateResult
import com.quavarel.shelf.sdk.bean.IDTResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface AppUpdateApi {

    @GET("message/version/latest-new")
    fun getLatestVersion(@Query("clientType") clientType: Int): Observable<IDTResponse<AppUpdateResult>>

    @Streaming
    @GET
    fun download(@Url url: String): Flowable<ResponseBody>
}
