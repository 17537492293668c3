/*
 * Parameterless callback, invoked by the submit-task and submit-plan success notifiers.
 */
package com.quavarel.shelf.sdk.open

interface BashoSuccessCallback {
    fun onSuccess()
}
