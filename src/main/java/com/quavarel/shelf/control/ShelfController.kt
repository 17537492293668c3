/*
 * Declares a readiness check and a release call for implementers.
 */
package com.quavarel.shelf.control

interface ShelfController {
    fun isReady(): Boolean

    fun release()
}
