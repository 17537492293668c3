/*
 * Callback reporting authorization stages, ending in success or coded failure.
 */
package com.quavarel.shelf.sdk.open

interface BashoAuthCallback {

    fun onStart()

    fun onAuthorizing()

    fun onSuccess()

    fun onFailed(code: String, msg: String)
}
