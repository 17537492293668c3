/*
 * Reads action comments and system messages page by page, marks messages as read, and fetches
 * message counts, each through a CommentApi client created for the configured base URL. Every
 * method subscribes on the IO scheduler and observes on the Android main thread, so subscribers
 * receive results on the UI thread.
 */
package com.quavarel.shelf.sdk.visitplan

import com.quavarel.shelf.sdk.Config
import com.quavarel.shelf.sdk.bean.ActionCommentResult
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.bean.MessageCount
import com.quavarel.shelf.sdk.bean.SystemMessageResult
import com.quavarel.shelf.sdk.http.api.CommentApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.dalvavan.common.network.RetrofitProvider
import me.dalvavan.common.util.GsonProvider
import okhttp3.MediaType
import okhttp3.RequestBody

class CommentRepository {

    /**
     * The API receives pageNo first and then pageSize, the reverse of this method's parameter
     * order. fetchSystemMessages passes its arguments the same way.
     */
    fun fetchActionComments(pageSize: Int, pageNo: Int): Observable<IDTResponse<ActionCommentResult>> {
        return getCommentApi()
                .actionComment(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchSystemMessages(pageSize: Int, pageNo: Int): Observable<IDTResponse<SystemMessageResult>> {
        return getCommentApi()
                .systemMessage(pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun readMessages(code: String, msgKey: String): Observable<IDTResponse<Any>> {
        // The body is a JSON object with exactly two keys, code and msgKey, serialized by the
        // shared Gson instance.
        val params = HashMap<String, Any>()
        params["code"] = code
        params["msgKey"] = msgKey
        val requestBody = RequestBody.create(MediaType.parse("application/json"),
                GsonProvider.get().toJson(params))
        return getCommentApi()
                .readBatch(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun fetchMessageCount(): Observable<IDTResponse<MessageCount>> {
        return getCommentApi()
                .appCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Builds a new service each time it is called rather than keeping one in a field.
     */
    private fun getCommentApi(): CommentApi {
        return RetrofitProvider.instance.createService(CommentApi::class.java,
                Config.getBaseUrl())
    }
}
