/*
 * Callback that receives errors wrapped as an IDTException.
 */
package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.sdk.IDTException

interface BashoErrorCallback {
    fun onError(error: IDTException)
}
