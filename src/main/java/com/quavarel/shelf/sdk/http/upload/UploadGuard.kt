/*
 * Decides whether an upload may start now, based on the device's connectivity and the user's
 * wifi-only upload setting.
 */
package com.quavarel.shelf.sdk.http.upload

import com.quavarel.shelf.sdk.logic.UserSettingController
import com.quavarel.shelf.sdk.open.BashoSDK
import timber.log.Timber
import me.dalvavan.common.util.NetworkUtils

/**
 * 上传事务处理，例如网络状态监测
 */
class UploadGuard {
    companion object {

        fun canUpload(): Boolean {
            val application = BashoSDK.sApplication;
            var isNetConnected = application?.let { NetworkUtils.isConnected(it) } ?: false

            // With wifi-only on, a mobile-data-only connection gives false. With it off, any
            // connection gives true. A null application always gives false.
            isNetConnected =
                if (UserSettingController.instance.isOnlyWifiUpload && (application?.let { NetworkUtils.isWifiConnected(it) } != true)) {
                    Timber.d("wifi未打开 不上传")
                    false
                } else {
                    isNetConnected
                }

            return isNetConnected

        }

    }
}
