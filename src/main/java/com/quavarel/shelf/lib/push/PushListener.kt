/*
 * Callbacks that PushManager forwards push events to: registration token, notification id and
 * message text.
 */
package com.quavarel.shelf.lib.push

interface PushListener {

    fun onRegistrationIdReceived(token:String)

    fun onNotificationReceived(id:Int)

    fun onMessageReceived(message: String)
}
