/*
 * Returns a Retrofit Call rather than an Observable, so the OSS token for a keyspace can be
 * fetched synchronously with execute().
 */
package com.quavarel.shelf.sdk.http.api

import com.quavarel.shelf.sdk.bean.BashoOssToken
import com.quavarel.shelf.sdk.bean.IDTResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface ContentApi {

    @GET("content/oss/token")
    fun getOssToken(@Query("keyspace") keyspace: String): Call<IDTResponse<BashoOssToken>>
}
