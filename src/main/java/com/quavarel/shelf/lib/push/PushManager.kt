/*
 * Holds one global push provider and one listener in companion state. initialize chooses the
 * provider type and registers the listener, and initProvider then starts that provider with a
 * context. Events from the broadcast receiver come back through the internal dispatch functions
 * and reach the listener. The provider defaults to JPush, so provider calls work even if no type
 * was ever selected.
 */
package com.quavarel.shelf.lib.push

import android.content.Context
import com.quavarel.shelf.lib.push.jpush.JPushProvider

/**
 * 推送管理
 */
class PushManager {
   companion object {

     private  var provider:PushProvider = JPushProvider()

     fun selectPushType(pushType: PushType) {
        when(pushType){
          PushType.JPUSH -> {
            provider = JPushProvider()
          }
        }
     }

      fun initialize(pushType:PushType=PushType.JPUSH,listener:PushListener) {
        selectPushType(pushType)
        registerListener(listener)
      }

     /**
      * Only one listener is held; registering again replaces the previous one.
      */
     private var listener:PushListener? = null

     fun registerListener(listener:PushListener) {
       this.listener = listener
     }

     /**
      * 初始化推送客户端
      */
      fun initProvider(context: Context, params: Map<String, Any> = mapOf()) {
       provider.init(context)
     }

      fun getRegistrationId(context: Context):String {
       return provider.getRegistrationId(context)
     }

      fun setDebugMode(debug: Boolean) {
       return provider.setDebugMode(debug)
     }

     /**
      * An event that arrives before any listener is registered is dropped, because the safe call
      * skips the callback.
      */
     internal fun dispatchRegistrationId(token:String) =listener?.onRegistrationIdReceived(token)

     internal fun dispatchMessage(message:String) = listener?.onMessageReceived(message)

     internal fun dispatchNotificationReceived(id:Int) = listener?.onNotificationReceived(id)
   }
}
