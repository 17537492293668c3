/*
 * When back is pressed, opens the URI in the "deeplinkCallback" extra with a view intent, then
 * runs the normal back handling.
 */
package com.quavarel.shelf.sdk.base

import timber.log.Timber
import android.content.Intent
import android.net.Uri

/**
 * 支持通过打开 deeplinkCallback 中指定的 uri 实现业务回调
 */
open class BaseDeeplinkCallbackActivity : BaseActivity() {

    override fun onBackPressed() {
        val deeplinkCallback = intent.getStringExtra("deeplinkCallback")
        if (!deeplinkCallback.isNullOrEmpty()) {
            try {
                startActivity(Intent().apply {
                    action = Intent.ACTION_VIEW
                    data = Uri.parse(deeplinkCallback)
                })
            } catch (e: Exception) {
                Timber.v(e)
            }
        }
        super.onBackPressed()
    }
}
