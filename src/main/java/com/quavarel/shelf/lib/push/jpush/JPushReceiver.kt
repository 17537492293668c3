/*
 * Receives JPush broadcasts and routes each by its intent action to a PushManager dispatch
 * function, which hands it to the registered PushListener. Registration ids, custom messages and
 * received notification ids are forwarded. Connection changes are read but not passed on, and
 * opened notifications are matched and ignored.
 */
package com.quavarel.shelf.lib.push.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.quavarel.shelf.lib.push.PushManager

class JPushReceiver : BroadcastReceiver() {
  override fun onReceive(context: Context?, intent: Intent?) {
    // A null intent is ignored; the context is not used at all.
    if (intent == null) return
    val bundle = intent.extras
    when (intent.action) {
      JPushInterface.ACTION_REGISTRATION_ID -> {
        val registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID)
        PushManager.dispatchRegistrationId(registrationId)
      }
      JPushInterface.ACTION_MESSAGE_RECEIVED -> {
        // The text forwarded as the message is the JPush extras field.
        val message = bundle.getString(JPushInterface.EXTRA_EXTRA)
        PushManager.dispatchMessage(message)
      }
      JPushInterface.ACTION_CONNECTION_CHANGE -> {
        val connectionState = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false)
      }
      JPushInterface.ACTION_NOTIFICATION_OPENED -> {

      }
      JPushInterface.ACTION_NOTIFICATION_RECEIVED -> {
        // Bundle.getInt yields 0 when the notification id extra is absent.
        val notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID)
        PushManager.dispatchNotificationReceived(notificationId)
      }
    }
  }
}
