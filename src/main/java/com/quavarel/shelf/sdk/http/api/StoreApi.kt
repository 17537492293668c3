/*
 * Sends a keyword as storeCodeKeyword to the filter-nameAndCode endpoint and returns the matching
 * IDTStore list.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.plan.db.IDTStore
import retrofit2.http.GET
import retrofit2.http.Query

interface StoreApi {

    @GET("manager/stores/filter-nameAndCode")
    fun getStoreByCode(@Query("storeCodeKeyword") code: String): Observable<IDTResponse<List<IDTStore>>>
}
