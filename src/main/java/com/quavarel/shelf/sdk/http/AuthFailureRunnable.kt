/*
 * Main-thread task that passes a failed response's code and message to the registered auth
 * callback, and does nothing if none is registered.
 */
package com.quavarel.shelf.sdk.http

import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.open.BashoSDK

internal class AuthFailureRunnable(private val response: IDTResponse<*>) : Runnable {
    override fun run() {
        // 鉴权失败，返回错误码
        BashoSDK.sBashoAuthCallback?.onFailed(response.code,response.msg)
    }
}
