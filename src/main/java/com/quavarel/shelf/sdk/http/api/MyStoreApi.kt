/*
 * Retrofit endpoints for the user's stores: store detail by numeric id, a list queried by POSTing
 * a caller-built body, and a PUT that modifies a store and returns a StoreDetail.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.MyStore.StoreDetail
import com.quavarel.shelf.sdk.bean.MyStore.StoreList
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * @description 我的门店
 */
interface MyStoreApi {

    @GET("manager/stores-ext/{id}")
    fun storeDetail(@Path("id") id: Int): Observable<IDTResponse<StoreDetail>>

    @POST("visit/stores")
    fun storeList(@Body data: RequestBody): Observable<IDTResponse<StoreList>>

    /**
     * The Int id fills the {id} path segment, while the changes travel in the caller-built body.
     */
    @PUT("manager/stores/{id}")
    fun storeModify(@Path("id") id: Int, @Body data: RequestBody): Observable<IDTResponse<StoreDetail>>

}
