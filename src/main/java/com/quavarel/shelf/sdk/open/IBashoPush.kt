/*
 * Push contract whose listener receives the token, string message ids and integer notification
 * ids.
 */
package com.quavarel.shelf.sdk.open

interface IBashoPush {

    /**
     * Init
     */
    fun init()

    fun getToken(): String

    fun setDebugMode(debug: Boolean)

    fun setPushListener(listener: PushListener)

    interface PushListener {
        fun onTokenReceive(token: String)
        fun onMessageReceive(id: String)
        fun onNotificationReceive(id: Int)
    }
}
