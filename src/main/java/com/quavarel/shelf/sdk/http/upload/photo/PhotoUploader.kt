/*
 * Uploads an IDTPhoto through VisitPlanRepository and forwards the parsed result or the error to a
 * Callback<PhotoUploadResult>.
 */
package com.quavarel.shelf.sdk.http.upload.photo

import com.quavarel.shelf.control.ShelfController
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.PhotoUploadResult
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.http.upload.callback.Callback
import com.quavarel.shelf.sdk.visitplan.VisitPlanRepository

class PhotoUploader {

    fun upload(idtPhoto: IDTPhoto, callback: Callback<PhotoUploadResult>?): ShelfController {
        // subscribeWith returns the observer itself, and as a DisposableObserver it is the
        // Disposable that UploadTask wraps. Releasing the task therefore stops any further
        // callbacks.
        val disposable =
            VisitPlanRepository().uploadPhoto(idtPhoto).subscribeWith(UploadObserver(callback))
        return UploadTask(disposable);
    }

    /**
     * Inherits ApiObserver's response-code handling, so an auth-failure response reaches neither
     * onSuccess nor onFailed here.
     */
    class UploadObserver(private val callback: Callback<PhotoUploadResult>?) :
        ApiObserver<PhotoUploadResult>() {
        override fun onSuccess(data: PhotoUploadResult) {
            onResult(data)
        }

        override fun onFailed(throwable: IDTException) {
            callback?.onError(throwable)
        }

        fun onResult(result: PhotoUploadResult?) {
            callback?.onSuccess(result!!)
        }
    }
}
