package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.host.AppTest
import android.content.Intent
import android.os.Looper
import com.quavarel.shelf.IDTApp
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.MessageCount
import com.quavarel.shelf.sdk.http.ApiObserver
import com.quavarel.shelf.sdk.module.TimeErrorActivity
import com.quavarel.shelf.sdk.module.account.login.LoginActivity
import com.quavarel.shelf.sdk.tool.ExceptionReportingTree
import com.quavarel.shelf.sdk.tool.FileLogTree
import com.quavarel.shelf.sdk.visitplan.CommentRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/**
 * The SDK side of the start: IDTApp → BashoSDK.init → IDTShelfLib.init.
 */
class AppStartTest : AppTest() {

    @Test
    fun startWiresTheSdk() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is IDTApp)
        assertTrue(Timber.forest().any { it is FileLogTree } && Timber.forest().any { it is ExceptionReportingTree })

        // The time receiver is registered: its broadcast opens the time error screen.
        app.sendBroadcast(Intent("com.iamgedt.basho.time.error"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(TimeErrorActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)

        // ARouter found the routes: a new user's splash routes to the login screen; the activity
        // counts as in the foreground.
        assertTrue(IDTShelfLib.lifecycleCallbacks.isInBackground())
        AppHost.launch()
        assertEquals(LoginActivity::class.java, AppHost.current!!.javaClass)
        assertFalse(IDTShelfLib.lifecycleCallbacks.isInBackground())

        // The common headers reach the server: the project list needs Idt-Token, and the message
        // count is for the project in Idt-ProjectCode (P002 has one system message, P001 two).
        val users = UserController.getInstance()
        assertEquals(UserController.LoginStage.PROJECT_SELECT, users.loginWithAccount("zhangsan", "abc123").blockingFirst().data)
        val p002 = users.fetchProjectsAndRoles().blockingFirst().data.projectList.first { it.code == "P002" }
        assertEquals(UserController.LoginStage.ROLE_PROJECT_SELECTED, users.selectProject(p002))
        var count: Any? = null
        CommentRepository().fetchMessageCount().subscribe(object : ApiObserver<MessageCount>() {
            override fun onSuccess(data: MessageCount) {
                count = data.sysCount
            }

            override fun onFailed(e: IDTException) {
                count = e
            }
        })
        assertTrue(AppHost.waitFor { count != null })
        assertEquals(1, count)
    }
}
