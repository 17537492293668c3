package com.quavarel.shelf.sdk.tool

import com.quavarel.shelf.sdk.IDTException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object ExceptionMapper {

    /**
     * An IDTException (a server refusal thrown in a stream) keeps its code. Network failures map to
     * fixed codes -10000 to -10002. Anything else becomes -10003 with the throwable's message, or a
     * generic text when it has none.
     */
    fun toIDTException(throwable: Throwable): IDTException {
        return when (throwable) {
            is IDTException -> throwable
            is UnknownHostException -> IDTException("-10000", "网络未连接")
            is SocketTimeoutException -> IDTException("-10001", "网络连接超时")
            is ConnectException, is HttpException -> IDTException("-10002", "网络错误")
            else -> IDTException("-10003", throwable.message ?: "未知错误")
        }
    }
}
