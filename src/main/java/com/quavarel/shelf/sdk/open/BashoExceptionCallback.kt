/*
 * Callback that receives a Throwable through its single method.
 */
package com.quavarel.shelf.sdk.open

interface BashoExceptionCallback {

    fun onException(throwable: Throwable)
}
