/*
 * Turns connectivity broadcasts into debug log entries, and into short toasts on wifi changes when
 * the wifi-only upload setting is on. The companion registers an instance against the application
 * for CONNECTIVITY_ACTION and keeps it in a static field, so unregister removes that same object.
 * Calling unregister with nothing registered does nothing. onReceive reads the NetworkInfo extra
 * and branches first on the DISCONNECTED or CONNECTED state, then on the mobile or wifi type.
 * Other states and types fall through without logging.
 */
package com.quavarel.shelf.sdk.receiver

import timber.log.Timber
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.net.ConnectivityManager.EXTRA_NETWORK_INFO
import android.net.NetworkInfo
import android.widget.Toast
import com.quavarel.shelf.sdk.bean.log.IDTAppLog
import com.quavarel.shelf.sdk.logic.AppLogRecorder
import com.quavarel.shelf.sdk.logic.UserSettingController

class NetWorkStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or a missing extra leaves networkInfo null, which matches neither state
        // branch, so nothing is logged.
        val networkInfo: NetworkInfo? = intent?.getParcelableExtra(EXTRA_NETWORK_INFO)
        if (networkInfo?.state == NetworkInfo.State.DISCONNECTED) {
            if (networkInfo?.type == ConnectivityManager.TYPE_MOBILE) { //判断为移动网络状态
                Timber.d("移动网络断开连接")
                val log = IDTAppLog.new("debug", "移动网络断开连接", "NetworkState", "")
                AppLogRecorder.getInstance().uploadLog(log)

            } else if (networkInfo?.type == ConnectivityManager.TYPE_WIFI) { //判断为wifi状态
                Timber.d("WIFI网络断开连接")

                val log = IDTAppLog.new("debug", "WIFI网络断开连接", "NetworkState", "")
                AppLogRecorder.getInstance().uploadLog(log)

                // The toast also needs a non-null context; without the wifi-only setting, wifi
                // changes are only logged.
                if (UserSettingController.instance.isOnlyWifiUpload && context != null){
                    val toast: Toast = Toast.makeText(context, "wifi已断开", Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        } else if (networkInfo?.state == NetworkInfo.State.CONNECTED) {
            if (networkInfo?.type == ConnectivityManager.TYPE_MOBILE) { //判断为移动网络状态
                Timber.d("移动网络连接成功")
                val log = IDTAppLog.new("debug", "移动网络连接成功", "NetworkState", "")
                AppLogRecorder.getInstance().uploadLog(log)
            } else if (networkInfo?.type == ConnectivityManager.TYPE_WIFI) { //判断为wifi状态
                Timber.d("WIFI网络连接成功")
                val log = IDTAppLog.new("debug", "WIFI网络连接成功", "NetworkState", "")

                // On connect the toast is shown before the log is uploaded, the reverse of the
                // disconnect branch.
                if (UserSettingController.instance.isOnlyWifiUpload && context != null){
                    val toast: Toast = Toast.makeText(context, "wifi已连接", Toast.LENGTH_SHORT)
                    toast.show()
                }

                AppLogRecorder.getInstance().uploadLog(log)
            }
        }
    }

    companion object {

        /**
         * Holds the registered instance so unregisterReceiver gets the exact object the framework
         * knows.
         */
        private var sReceiver: BroadcastReceiver? = null

        fun register(application: Application) {
            sReceiver = NetWorkStateReceiver()
            val intentFilter = IntentFilter()
            intentFilter.addAction(CONNECTIVITY_ACTION)
            application.registerReceiver(sReceiver, intentFilter)
        }

        fun unregister(application: Application) {
            if (sReceiver != null) {
                application.unregisterReceiver(sReceiver)
                // Clearing the field makes a second unregister a no-op; Android throws
                // IllegalArgumentException when unregistering a receiver that is not registered.
                sReceiver = null
            }
        }
    }
}
