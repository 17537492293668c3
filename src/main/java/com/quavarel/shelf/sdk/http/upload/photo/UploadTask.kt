/*
 * Wraps an RxJava Disposable as a ShelfController: isReady reports whether it is disposed, and
 * release disposes it.
 */
package com.quavarel.shelf.sdk.http.upload.photo

import io.reactivex.disposables.Disposable
import com.quavarel.shelf.control.ShelfController

class UploadTask(private val disposable: Disposable) : ShelfController {
    override fun isReady(): Boolean =
        disposable.isDisposed

    override fun release() {
        disposable.dispose()
    }
}
