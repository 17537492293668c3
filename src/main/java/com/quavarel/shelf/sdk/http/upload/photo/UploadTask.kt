package com.quavarel.shelf.sdk.http.upload.photo

import a.a.b.b_2
import com.quavarel.shelf.control.ShelfController

/**
 * isReady reports whether the subscription has been disposed.
 */
class UploadTask(private val disposable: b_2) : ShelfController {
    override val isReady: Boolean
        get() = disposable.isDisposed

    override fun release() {
        disposable.dispose()
    }
}
