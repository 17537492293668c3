/*
 * Connects PushManager to the SDK's push interface. The listener registered at construction
 * forwards messages and registration tokens to whichever IBashoPush.PushListener was set last, and
 * the other methods call PushManager with the stored context.
 */
package com.quavarel.shelf

import android.content.Context

import com.quavarel.shelf.lib.push.PushListener
import com.quavarel.shelf.lib.push.PushManager
import com.quavarel.shelf.sdk.open.IBashoPush

/**
 * 推送 token 和消息相关操作
 * 实现 [IBashoPush]
 */
class PushProvider(private val context: Context) : IBashoPush {

    private var pushListener: IBashoPush.PushListener? = null

    init {
        // Registered in the constructor, before any listener is set, so the null-safe calls drop
        // messages or tokens that arrive earlier.
        PushManager.initialize(listener = object : PushListener {
            override fun onNotificationReceived(extra: Int) {
                // 无需处理
            }

            override fun onMessageReceived(message: String) {
                pushListener?.onMessageReceive(message)
            }

            override fun onRegistrationIdReceived(token: String) {
                pushListener?.onTokenReceive(token)
            }
        })
    }

    override fun init() {
        PushManager.initProvider(context)
    }

    override fun getToken(): String {
        return PushManager.getRegistrationId(context)
    }

    override fun setDebugMode(isDebug: Boolean) {
        PushManager.setDebugMode(isDebug)
    }

    override fun setPushListener(listener: IBashoPush.PushListener) {
        this.pushListener = listener
    }
}
