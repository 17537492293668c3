/*
 * Bridges the SDK feedback interface to a feedback library: settings go to its initializer, the
 * feedback screen opens from the application context, and extension info is dropped.
 */
package com.quavarel.shelf

import android.app.Application
import android.content.Intent

import com.quavarel.shelf.sdk.open.IBashoFeedback
import com.kf5.sdk.ticket.ui.FeedBackActivity

import org.json.JSONObject

class FeedbackProvider(private val application: Application) :
    IBashoFeedback {

    override fun setExtInfo(type: String?, key: String?, jsonObject: JSONObject) {
        // 扩展信息无需处理
    }

    override fun onFeedBack(authentication: String, finishCondition: String, closeCondition: String) {
        com.kf5.sdk.system.init.KF5SDKInitializer.setFeedbackConfig(authentication, finishCondition, closeCondition)
    }

    override fun openFeedback() {
        val intent = Intent(application, FeedBackActivity::class.java)
        // Needed because the activity is started from an Application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        application.startActivity(intent)
    }
}
