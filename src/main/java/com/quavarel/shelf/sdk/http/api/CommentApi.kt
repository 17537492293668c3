/*
 * Retrofit endpoints for the message centre. They cover an unread count, paged system messages and
 * paged action comments, with both paged calls taking pageNo and pageSize as query parameters. Two
 * PUT calls mark messages read, either one at a time or in a batch. Both read calls take a
 * caller-built RequestBody and return IDTResponse<Any>, so their reply carries no typed payload.
 */
package com.quavarel.shelf.sdk.http.api

import io.reactivex.Observable
import com.quavarel.shelf.sdk.bean.ActionCommentResult
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.MessageCount
import com.quavarel.shelf.sdk.bean.SystemMessageResult
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Query

interface CommentApi {

    @GET("message/user/app/count")
    fun appCount(): Observable<IDTResponse<MessageCount>>

    @GET("message/user/system/page")
    fun systemMessage(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<IDTResponse<SystemMessageResult>>

    @GET("visit/comments/app")
    fun actionComment(@Query("pageNo") pageNo: Int, @Query("pageSize") pageSize: Int): Observable<IDTResponse<ActionCommentResult>>

    @PUT("message/user/read")
    fun readMessage(@Body data: RequestBody): Observable<IDTResponse<Any>>

    @PUT("message/user/read/batch")
    fun readBatch(@Body data: RequestBody): Observable<IDTResponse<Any>>

}
