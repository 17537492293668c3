/*
 * Receives a BashoState value through its single onState method.
 */
package com.quavarel.shelf.sdk.open

interface BashoStateCallback {
    fun onState(state: BashoState)
}
