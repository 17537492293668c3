/*
 * Links the SDK's push provider to the app as one shared instance. When first created, it hooks
 * BashoSDK.sPushProvider so that a new token sends the device to the server and each incoming
 * message goes through dispatchMessage. Messages are parsed from JSON into PushModel and routed by
 * code: some raise a system notification through the single NotificationListener while the app is
 * in the background, and most are fanned out to every PushMessageListener. If sPushProvider is
 * null when the instance is first created, no push callbacks are hooked.
 */
package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.bean.PushModel
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.open.IBashoPush
import com.quavarel.shelf.sdk.visitplan.PushRepository
import timber.log.Timber
import me.dalvavan.common.util.GsonProvider
import java.util.concurrent.CopyOnWriteArrayList

/**
 * push 消息处理相关
 */
class PushController private constructor() : BaseController(){

    /**
     * A list, not a set, so adding the same listener twice makes it receive each message twice;
     * removeListener drops one entry per call.
     */
    private val listeners : MutableList<PushMessageListener> = CopyOnWriteArrayList()

    /**
     * Only one notification listener is held; each setNotificationListener call replaces the
     * previous one.
     */
    private var listener : NotificationListener? = null

    companion object {

        /**
         * SYNCHRONIZED makes threads racing on first access share one instance, so the provider
         * hook below is set once.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PushController() }

        val instance: PushController
            get() = instanceLazy.value

    }

    init {
        BashoSDK.sPushProvider?.setPushListener(object : IBashoPush.PushListener{
            override fun onTokenReceive(token: String) {
                registerDevice()
            }

            override fun onMessageReceive(message: String) {
                dispatchMessage(message)
            }

            // Notification callbacks from the provider are ignored here.
            override fun onNotificationReceive(messageId: Int) {}

        })
    }

    /**
     * 向服务端登记设备 token，用于消息推送
     */
    fun registerDevice() {
        // With an empty token nothing is sent; registration runs again when the provider reports a
        // token through onTokenReceive.
        val token = getToken()
        Timber.d(token)
        if (token.isNotEmpty()) {
            PushRepository()
                .registerPush(token)
                .subscribe(object : ApiObserver<Any?>(){
                    override fun onSuccess(data: Any?) {
                        Timber.d("登记设备(用于消息推送) -- success")
                    }

                    override fun onFailed(exception: IDTException) {
                        Timber.d("登记设备(用于消息推送)：${exception.message}")
                    }

                })
        }
    }

    /**
     * 推送消息的初始分发，仅在用户已登录时处理
     */
    fun dispatchMessage(messageContent : String) {
        // Messages that arrive while no user is logged in are dropped, not kept for later.
        if (!UserController.getInstance().isLoggedIn()) return

        Timber.d("收到推送消息：${messageContent}")

        fun distribute(push: PushModel) {
            // CopyOnWriteArrayList iterates over a snapshot, so listeners added or removed during
            // delivery do not affect this message.
            listeners.forEach { it.onMsgDistribute(push) }
        }

        val push = GsonProvider.get().fromJson(messageContent, PushModel::class.java)
        // LOSS_MARK and SYSTEM_MSG are always delivered, plus a notification in the background;
        // STORE_REPORT_MSG is delivered only in the foreground; any other code is delivered with
        // no notification.
        when (push.code) {
            "LOSS_MARK", "SYSTEM_MSG" -> {
                showNotificationIfBackground(push)
                distribute(push)
            }
            "STORE_REPORT_MSG" -> {
                if (!showNotificationIfBackground(push)) {
                    distribute(push)
                }
            }
            else -> {
                distribute(push)
            }
        }
    }

    /**
     * 只有应用在后台的时候才会弹出系统消息提示
     */
    private fun showNotificationIfBackground(model: PushModel) : Boolean{
        // The result is the background state itself, so it is true even when no notification is
        // made because openUrl is empty or no listener is set.
        val isInBackground = IDTShelfLib.lifecycleCallbacks.isInBackground()
        if (isInBackground) {
            Timber.d("用户在后台")
            val params = model.parsedParams
            val openUrl = params.openUrl
            if (openUrl.isNotEmpty()) {
                listener?.onCreateNotification(model.title,model.message,openUrl)
            }
        }
        return isInBackground
    }

    fun setNotificationListener(listener: NotificationListener) {
        this.listener = listener
        // The provider's init runs on every call, not only the first.
        BashoSDK.sPushProvider?.init()
    }

    private fun getToken(): String {
        return BashoSDK.sPushProvider?.getToken()?:""
    }

    /**
     * Returns null when no push provider is set.
     */
    fun setDebugMode(enable : Boolean): Unit? {
        return BashoSDK.sPushProvider?.setDebugMode(enable)
    }

    /**
     * The return value comes straight from the list's add and remove.
     */
    fun addListener(listener: PushMessageListener) : Boolean {
        return listeners.add(listener)
    }

    fun removeListener(listener: PushMessageListener) : Boolean {
        return listeners.remove(listener)
    }

    interface PushMessageListener {

        fun onMsgDistribute(push: PushModel)

    }

    interface NotificationListener {

        /**
         * 创建系统通知提示
         */
        fun onCreateNotification(title: String, body: String, url: String)

    }
}
