/*
 * Turns an RxJava stream of IDTResponse envelopes into two callbacks for subclasses. Code "0"
 * delivers the payload to onSuccess, code "031000" logs the user out instead, and any other code
 * or stream error reaches onFailed as an IDTException.
 */
package com.quavarel.shelf.sdk.http

import io.reactivex.observers.DisposableObserver
import android.os.Handler
import android.os.Looper
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.IDTResponse
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.tool.ExceptionMapper

abstract class ApiObserver<T> : DisposableObserver<IDTResponse<out T>>() {

    abstract fun onSuccess(data: T)
    abstract fun onFailed(e: IDTException)

    override fun onNext(result: IDTResponse<out T>) {
        if (result.code == "0") {
            onSuccess(result.data)
        } else if(result.code == "031000"){//鉴权失败
            UserController.getInstance().logout()
            // 按登录方式弹出toast提示或回调鉴权失败
            if (BashoSDK.sLoginType == 0) {
                Handler(Looper.getMainLooper()).post(ToastRunnable(result))
            } else if (BashoSDK.sLoginType == 1) {
                Handler(Looper.getMainLooper()).post(AuthFailureRunnable(result))
            }
        } else {
            onFailed(IDTException(result.code, result.msg))
        }
    }

    override fun onError(e: Throwable) {
        onFailed(ExceptionMapper.toIDTException(e))
    }

    override fun onComplete() {}

}
