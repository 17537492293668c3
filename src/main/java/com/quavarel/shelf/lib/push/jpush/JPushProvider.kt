/*
 * Implements PushProvider by passing each call straight to the JPush SDK's JPushInterface.
 * PushManager creates this class as its default provider and creates a new one when JPUSH is
 * selected.
 */
package com.quavarel.shelf.lib.push.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.quavarel.shelf.lib.push.PushProvider

class JPushProvider:PushProvider {
  override fun setDebugMode(debug: Boolean) {
    JPushInterface.setDebugMode(debug)
  }

  override fun init(context: Context,params:Map<String,Any>) {
    JPushInterface.init(context)
  }

  override fun getRegistrationId(context: Context):String {
    return JPushInterface.getRegistrationID(context)
  }
}
