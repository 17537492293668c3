package com.quavarel.shelf.lib

import com.quavarel.shelf.host.AppTest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.logic.UserController
import com.quavarel.shelf.sdk.module.PushDialogActivity
import com.quavarel.shelf.sdk.module.account.project.ProjectSelectActivity
import com.quavarel.shelf.sdk.module.account.role.RoleSelectActivity
import com.quavarel.shelf.sdk.module.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Push: the JPush registration id reaches message/device/mark once logged in; messages
 * arrive as the broadcasts JPushReceiver handles and PushController dispatches them: in the
 * background a notification that opens the splash with the URL, QUICK_STORE_REPORT_MSG the push
 * dialog.
 */
class PushTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun push(code: String, title: String, url: String) = JPushInterface.sendCustomMessage(app, Gson().toJson(
        mapOf("title" to title, "message" to "$title 内容", "code" to code, "params" to Gson().toJson(mapOf("openUrl" to url)))))

    @Test
    fun registersAndDispatchesMessages() {
        assertEquals(UserController.LoginStage.ROLE_PROJECT_SELECTED,
            UserController.getInstance().loginWithAccount("lisi", "abc123").blockingFirst().data)

        // No screen is open: a store report becomes a notification whose tap opens the splash.
        val projectUrl = "basho://m.app.example/user/project/select"
        push("STORE_REPORT_MSG", "门店报告", projectUrl)
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        assertTrue(AppHost.waitFor { manager.allNotifications.size == 1 })
        val notification = manager.allNotifications[0]
        assertEquals("门店报告", notification.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals(projectUrl, tap.dataString)

        // The tap: the splash registers the device and forwards the URL once the session is on.
        AppHost.launch(tap)
        assertEquals(ProjectSelectActivity::class.java, AppHost.current!!.javaClass)
        val registrationId = JPushInterface.getRegistrationID(app)
        assertTrue(registrationId.isNotEmpty())
        assertEquals(registrationId, TestServer.server.snapshot().getAsJsonObject("pushRegistrations")["102"].asString)

        // In the foreground a quick report opens the push dialog; "查看" opens its URL.
        push("QUICK_STORE_REPORT_MSG", "快速报告", "basho://m.app.example/user/role/select")
        AppHost.settle()
        assertEquals(PushDialogActivity::class.java, AppHost.current!!.javaClass)
        val dialog = AppHost.views(ShadowDialog.getLatestDialog().window!!.decorView).filterIsInstance<TextView>()
        assertTrue(dialog.any { it.text == "快速报告 内容" })
        dialog.first { it.id == R.id.btnConfirm }.performClick()
        AppHost.settle()
        assertEquals(RoleSelectActivity::class.java, AppHost.current!!.javaClass)
        assertEquals(1, manager.allNotifications.size)
    }
}
