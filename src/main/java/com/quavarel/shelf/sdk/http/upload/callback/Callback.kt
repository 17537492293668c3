/*
 * Result contract for uploads: one success value or one IDTException.
 */
package com.quavarel.shelf.sdk.http.upload.callback

import com.quavarel.shelf.sdk.IDTException

interface Callback<T> {
    fun onSuccess(t: T)
    fun onError(throwable: IDTException)
}
