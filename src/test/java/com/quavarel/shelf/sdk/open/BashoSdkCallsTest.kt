package com.quavarel.shelf.sdk.open

import com.quavarel.shelf.host.AppTest
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.plan.answer.AttendAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.logic.AppConfig
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import me.dalvavan.common.util.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * A host app calls the SDK that IDTApp initialised, against the stand-in server: "-1001"
 * before authorize and after unAuthorize, setEndPoint, authorize (a wrong secret, an account that
 * must pick a project, one that goes straight through), plans by store code (the config's
 * "online": visit/unplan), by store id and from the offline template, the states, the upload
 * progress, the cache, and the open-screen calls reaching their routes or giving their codes.
 * (submitPlan, getImages, "-7" and the "offline" store-code rule: task/SubmitAndUploadTest.)
 */
class BashoSdkCallsTest : AppTest() {

    /** What the SDK called back, the activities it started and the routes it asked for in vain. */
    private val events = CopyOnWriteArrayList<String>()
    private val plans = CopyOnWriteArrayList<IDTPlanItem>()

    private val host = object : BashoAuthCallback, BashoErrorCallback, BashoSuccessCallback, PlanItemCallback,
        BashoStateCallback, BashoPlanUploadCallback, BashoCacheCallback, ILogger {
        override fun onStart() {}
        override fun onAuthorizing() { events += "authorizing" }
        override fun onSuccess() { events += "success" }
        override fun onFailed(code: String, msg: String) { events += "failed $code $msg".trim() }
        override fun onError(error: IDTException) { events += "error ${error.code}" }
        override fun onSuccess(item: IDTPlanItem) { plans += item; events += "plan ${item.storeId}" }
        override fun onState(state: BashoState) { events += "$state" }
        override fun onProgress(filePath: String, newProgress: Int, finished: Boolean) { events += "$filePath $newProgress $finished" }
        override fun onObtainCache(cacheSize: Long) { events += "cache $cacheSize" }
        override fun warning(tag: String?, message: String?) {
            Regex("no route match the path \\[([^]]*)]").find("$message")?.let { events += "route ${it.groupValues[1]}" }
        }
        override fun showLog(show: Boolean) {}
        override fun showStackTrace(show: Boolean) {}
        override fun debug(tag: String?, message: String?) {}
        override fun info(tag: String?, message: String?) {}
        override fun error(tag: String?, message: String?) {}
        override fun error(tag: String?, message: String?, t: Throwable?) {}
        override fun monitor(message: String?) {}
        override fun isMonitorMode() = false
        override fun getDefaultTag() = "ARouter"
    }

    /** Runs the call and waits until the events since are the expected ones. */
    private fun expect(vararg expected: String, call: () -> Unit) {
        events.clear()
        call()
        AppHost.waitFor { events.size >= expected.size }
        assertEquals(expected.toList(), events.toList())
    }

    /** The activity the app started since the last look. */
    private fun started(): String? {
        AppHost.waitFor { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
    }

    private fun serverPlanIds() = TestServer.server.snapshot().getAsJsonArray("plans").map { it.asJsonObject["id"].asString }

    @Test
    fun hostAppCallsTheSdk() {
        // IDTApp ran BashoSDK.init; ARouter starts on a worker thread.
        AppHost.waitFor { runCatching { ARouter.getInstance() }.isSuccess }
        ARouter.setLogger(host)
        BashoSDK.setAuthCallback(host)

        expect("failed -1001") { BashoSDK.getPlanItemState("PI1008", host) }
        BashoSDK.setEndPoint(EndPoint.DEV)
        assertEquals(AppConfig.EndPoint.DEV, AppConfig.instance.getEndPoint())

        expect("failed 033001 appKey或appSecret错误") { BashoSDK.authorize("shelf-host-key", "wrong", "lisi") }
        // zhangsan has two projects: the project choice opens, the host hears nothing yet.
        events.clear()
        BashoSDK.authorize("shelf-host-key", "shelf-host-secret", "zhangsan")
        assertEquals("com.quavarel.shelf.sdk.module.account.project.ProjectSelectActivity", started())
        assertEquals(emptyList<String>(), events.toList())
        // lisi has one project and one role: straight through, after logging zhangsan out (login
        // type 0: the login screen).
        expect("success") { BashoSDK.authorize("shelf-host-key", "shelf-host-secret", "lisi") }
        assertEquals("com.quavarel.shelf.sdk.module.account.login.LoginActivity", started())

        // Online: the server makes an unplanned visit; by id the open visit of the store is reused.
        expect("plan 201") { BashoSDK.createPlanItemByStoreCode("S0001", host) }
        expect("plan 201") { BashoSDK.createPlanItemByStoreId(201, host) }
        val visit = plans[0].id
        assertEquals(visit, plans[1].id)
        assertTrue(visit in serverPlanIds())
        // From the offline template fetched at authorize: a plan only the device knows.
        expect("plan 203") { BashoSDK.createPlanFromOfflineTemplete("S0003", host) }
        val offline = plans[2]
        assertEquals(listOf("2"), offline.tasks.map { it.code })
        assertTrue(offline.id !in serverPlanIds())

        // States follow an answer saved the way the question screen saves it (off the main thread).
        expect("NONE") { BashoSDK.getPlanItemState(visit, host) }
        thread {
            VisitPlanManager().saveQuestionAnswer(visit, "1", 1, 101, 3, GsonProvider.get().toJson(AttendAnswer(1L)))
        }.join()
        expect("PROCESSING") { BashoSDK.getPlanItemState(visit, host) }
        expect("COMPLETED") { BashoSDK.getQuestionState(visit, "1", 101, host) }
        expect("success") { BashoSDK.submitTask(visit, "1", host, host) }
        expect("COMPLETED") { BashoSDK.getTaskState(visit, "1", host) }
        expect("$visit 0 false") { BashoSDK.getPlanItemUploadProgress(visit, host) }

        // The cache: the camera's temporary files count, and are cleared.
        File(AppDirs.tmpDir).mkdirs()
        File(AppDirs.tmpDir, "shot.jpg").writeBytes(ByteArray(2048))
        expect("cache 2048") { BashoSDK.getCacheSize(7, host) }
        expect("success") { BashoSDK.clearCache(7, host) }
        expect("cache 0") { BashoSDK.getCacheSize(7, host) }

        // The open-screen calls: the plan list opens in the fragment host, the others on their
        // routes, or give their codes.
        BashoSDK.openPlanList()
        assertEquals("com.quavarel.shelf.sdk.module.BashoFragmentActivity", started())
        BashoSDK.openTaskList(visit, host)
        assertEquals("com.quavarel.shelf.sdk.module.store.task.StoreTaskActivity", started())
        BashoSDK.openQuestionList(visit, "2", host)
        assertEquals("com.quavarel.shelf.sdk.module.store.question.TaskQuestionActivity", started())
        expect("error -4") { BashoSDK.openQuestionList(visit, "9", host) }
        BashoSDK.openCamera(visit, "2", 201, host)
        assertEquals("com.quavarel.shelf.sdk.module.store.camera.IDTCameraActivity", started())
        expect("error -5") { BashoSDK.openCamera(visit, "1", 101, host) }
        BashoSDK.openCamera(offline.id, host)
        assertEquals("com.quavarel.shelf.sdk.module.store.camera.IDTCameraActivity", started())
        BashoSDK.openReportByStoreId(201)
        assertEquals("com.quavarel.shelf.sdk.module.report.BashoReportActivity", started())

        BashoSDK.unAuthorize()
        expect("failed -1001") { BashoSDK.getCacheSize(7, host) }
    }
}
