package com.quavarel.shelf.sdk.open

import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.JsonObject
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.plan.answer.AttendAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.logic.AppConfig
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.module.account.login.LoginActivity
import com.quavarel.shelf.sdk.module.account.project.ProjectSelectActivity
import me.dalvavan.common.util.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.concurrent.thread

/**
 * Job 21: a host app drives the SDK that IDTApp initialised, against the stand-in server: the
 * "-1001" guard before authorize, setEndPoint, authorize (a bad secret, an account that must pick
 * a project, one that goes straight through), plan creation by store code (the config's "online":
 * visit/unplan), by store id and from the offline template, the states, the upload progress, the
 * cache, and the open-screen calls reaching their routes or giving their error codes. (submitPlan,
 * getImages, "-7" and the "offline" store-code rule are in task/SubmitAndUploadTest.)
 */
@RunWith(RobolectricTestRunner::class)
class BashoSdkCallsTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            TestServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** ARouter's warnings: a route this build doesn't hold is logged here. */
    private val lostRoutes = mutableListOf<String>()
    private val auth = mutableListOf<String>()
    private val errors = mutableListOf<String>()

    private val authCallback = object : BashoAuthCallback {
        override fun onStart() {}
        override fun onAuthorizing() { auth += "authorizing" }
        override fun onSuccess() { auth += "success" }
        override fun onFailed(code: String, msg: String) { auth += "failed $code $msg".trim() }
    }

    private val errorCallback = object : BashoErrorCallback {
        override fun onError(error: IDTException) { errors += error.code }
    }

    private fun planCallback(result: MutableList<IDTPlanItem>) = object : PlanItemCallback {
        override fun onSuccess(item: IDTPlanItem) { result += item }
        override fun onError(error: IDTException) { errors += error.code }
    }

    private fun state(call: (BashoStateCallback) -> Unit): BashoState {
        var state: BashoState? = null
        call(object : BashoStateCallback {
            override fun onState(s: BashoState) { state = s }
        })
        AppHost.waitFor { state != null }
        return state!!
    }

    /** Waits until actual() gives expected, then compares (so a failure shows what it gave). */
    private fun <T> await(expected: T, actual: () -> T) {
        AppHost.waitFor { actual() == expected }
        assertEquals(expected, actual())
    }

    /** Waits for the next activity the app starts and checks which it is. */
    private fun started(name: String) {
        var next: String? = null
        AppHost.waitFor { next = shadowOf(app).nextStartedActivity?.component?.className; next != null }
        assertEquals(name, next)
    }

    private fun lostRoute(path: String, call: () -> Unit) {
        lostRoutes.clear()
        call()
        assertTrue("route $path asked for", AppHost.waitFor { lostRoutes.any { it.contains("[$path]") } })
    }

    private fun error(code: String, call: () -> Unit) {
        errors.clear()
        call()
        await(listOf(code)) { errors }
    }

    private fun lisiPlans(): List<JsonObject> = TestServer.server.snapshot().getAsJsonArray("plans")
        .map { it.asJsonObject }.filter { it["userId"].asInt == 102 }

    @Test
    fun hostAppCallsTheSdk() {
        // IDTApp ran BashoSDK.init; ARouter starts on a worker thread.
        assertTrue(AppHost.waitFor { runCatching { ARouter.getInstance() }.isSuccess })
        ARouter.setLogger(object : ILogger {
            override fun showLog(show: Boolean) {}
            override fun showStackTrace(show: Boolean) {}
            override fun debug(tag: String?, message: String?) {}
            override fun info(tag: String?, message: String?) {}
            override fun warning(tag: String?, message: String?) { lostRoutes += "$message" }
            override fun error(tag: String?, message: String?) {}
            override fun error(tag: String?, message: String?, t: Throwable?) {}
            override fun monitor(message: String?) {}
            override fun isMonitorMode() = false
            override fun getDefaultTag() = "ARouter"
        })
        BashoSDK.setAuthCallback(authCallback)
        // IDTApp's push start registers the device with no session; the refusal (a toast) logs out
        // whatever session exists when it lands, so let it land before authorizing.
        AppHost.waitFor(5000) { ShadowToast.shownToastCount() > 0 }

        // Before authorize every logged-in call answers "-1001".
        BashoSDK.getPlanItemState("PI1008", object : BashoStateCallback {
            override fun onState(state: BashoState) = throw AssertionError("ran without a session")
        })
        assertEquals(listOf("failed -1001"), auth)

        BashoSDK.setEndPoint(EndPoint.DEV)
        assertEquals(AppConfig.EndPoint.DEV, AppConfig.instance.getEndPoint())

        // A wrong secret: the server's code and message reach the callback.
        auth.clear()
        BashoSDK.authorize("shelf-host-key", "wrong", "lisi")
        await(listOf("failed 033001 appKey或appSecret错误")) { auth }

        // zhangsan has two projects: the project choice opens, the host hears no success.
        auth.clear()
        BashoSDK.authorize("shelf-host-key", "shelf-host-secret", "zhangsan")
        started(ProjectSelectActivity::class.java.name)
        assertEquals(emptyList<String>(), auth)

        // lisi has one project and one role: straight through. The earlier session is logged out
        // first (login type 0 opens the login screen).
        BashoSDK.authorize("shelf-host-key", "shelf-host-secret", "lisi")
        await(listOf("success")) { auth }
        started(LoginActivity::class.java.name)

        // Online creation: the server makes an unplanned visit for the store.
        val created = mutableListOf<IDTPlanItem>()
        BashoSDK.createPlanItemByStoreCode("S0001", planCallback(created))
        await(1) { created.size }
        val byCode = created[0]
        assertEquals(201, byCode.storeId)
        assertTrue(lisiPlans().any { it["id"].asString == byCode.id && it["planType"].asInt == 1 })

        BashoSDK.createPlanItemByStoreId(201, planCallback(created))
        await(2) { created.size }
        assertEquals("an open visit of the store is reused", byCode.id, created[1].id)

        // From the offline template fetched at authorize: a local plan the server doesn't know yet.
        val plansBefore = lisiPlans().size
        BashoSDK.createPlanFromOfflineTemplete("S0003", planCallback(created))
        await(3) { created.size }
        val offline = created[2]
        assertEquals(203, offline.storeId)
        assertEquals(listOf("2"), offline.tasks.map { it.code })
        assertEquals(plansBefore, lisiPlans().size)

        // States follow the answers saved the way the question screen saves them.
        assertEquals(BashoState.NONE, state { BashoSDK.getPlanItemState(byCode.id, it) })
        assertEquals(BashoState.NONE, state { BashoSDK.getQuestionState(byCode.id, "1", 101, it) })
        // (the screens save on a worker thread: Room refuses the main thread)
        thread {
            VisitPlanManager().saveQuestionAnswer(byCode.id, "1", 1, 101, 3,
                GsonProvider.get().toJson(AttendAnswer(System.currentTimeMillis())))
        }.join()
        assertEquals(BashoState.PROCESSING, state { BashoSDK.getPlanItemState(byCode.id, it) })
        assertEquals(BashoState.COMPLETED, state { BashoSDK.getQuestionState(byCode.id, "1", 101, it) })
        assertEquals(BashoState.NONE, state { BashoSDK.getTaskState(byCode.id, "1", it) })
        BashoSDK.submitTask(byCode.id, "1", object : BashoSuccessCallback {
            override fun onSuccess() { errors += "0" }
        }, errorCallback)
        await(listOf("0")) { errors }
        assertEquals(BashoState.COMPLETED, state { BashoSDK.getTaskState(byCode.id, "1", it) })

        var progress: String? = null
        BashoSDK.getPlanItemUploadProgress(byCode.id, object : BashoPlanUploadCallback {
            override fun onProgress(filePath: String, newProgress: Int, finished: Boolean) {
                progress = "$filePath $newProgress $finished"
            }
        })
        await("${byCode.id} 0 false") { progress }

        // The cache: the camera's temporary files count and are cleared.
        File(AppDirs.tmpDir).mkdirs()
        File(AppDirs.tmpDir, "shot.jpg").writeBytes(ByteArray(2048))
        var size = -1L
        val sizeCallback = object : BashoCacheCallback {
            override fun onObtainCache(cacheSize: Long) { size = cacheSize }
        }
        BashoSDK.getCacheSize(7, sizeCallback)
        await(2048L) { size }
        var cleared = false
        BashoSDK.clearCache(7, object : BashoSuccessCallback {
            override fun onSuccess() { cleared = true }
        })
        assertTrue(AppHost.waitFor { cleared })
        size = -1
        BashoSDK.getCacheSize(7, sizeCallback)
        await(0L) { size }

        // The open-screen calls: lists open in the fragment host, the rest ask for their routes.
        BashoSDK.openPlanList()
        started("com.quavarel.shelf.sdk.module.BashoFragmentActivity")
        lostRoute("/store/plan/task") { BashoSDK.openTaskList(byCode.id, errorCallback) }
        lostRoute("/store/plan/task/question") { BashoSDK.openQuestionList(byCode.id, "2", errorCallback) }
        error("-4") { BashoSDK.openQuestionList(byCode.id, "9", errorCallback) }
        lostRoute("/store/camera") { BashoSDK.openCamera(byCode.id, "2", 201, errorCallback) }
        error("-5") { BashoSDK.openCamera(byCode.id, "1", 101, errorCallback) }
        lostRoute("/store/camera") { BashoSDK.openCamera(offline.id, errorCallback) }
        error("-5") { BashoSDK.openCamera(byCode.id, errorCallback) }
        lostRoute("/store/report/details") { BashoSDK.openReportByStoreId(201) }

        // unAuthorize ends the session: the calls answer "-1001" again.
        BashoSDK.unAuthorize()
        auth.clear()
        BashoSDK.getCacheSize(7, sizeCallback)
        assertEquals(listOf("failed -1001"), auth)
    }
}
