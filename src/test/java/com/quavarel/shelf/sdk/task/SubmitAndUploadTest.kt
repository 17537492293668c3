package com.quavarel.shelf.sdk.task

import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.gson.JsonObject
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.bean.plan.answer.ChoiceAnswer
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.bean.question.ChoiceField
import com.quavarel.shelf.sdk.bean.question.PhotoField
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.logic.UserSettingController
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.open.BashoAuthCallback
import com.quavarel.shelf.sdk.open.BashoErrorCallback
import com.quavarel.shelf.sdk.open.BashoImagesCallback
import com.quavarel.shelf.sdk.open.BashoPlanUploadCallback
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.open.BashoState
import com.quavarel.shelf.sdk.open.BashoStateCallback
import com.quavarel.shelf.sdk.open.BashoSuccessCallback
import com.quavarel.shelf.sdk.open.PlanItemCallback
import com.quavarel.shelf.sdk.tool.UuidGenerator
import me.dalvavan.common.util.GsonProvider
import me.dalvavan.common.util.MD5Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * Job 12: a plan is answered the way the screens answer it, committed with submitPlan, and the
 * upload loop (IDTTaskService → PlanItemUploader → PlanItemStore → OssUploader2 or the
 * content/upload fallback, then the finish) sends it to the stand-in: nothing while "only Wi-Fi upload" is on and the network is mobile,
 * all of it once on Wi-Fi. The plan comes from the offline template (the config's
 * storeCodeCreatePlanLogic "offline"). On the way, the submit codes "-1000", "-1" and "-9", "-7"
 * for a committed plan, getImages, the plan states and the progress callbacks.
 */
@RunWith(RobolectricTestRunner::class)
class SubmitAndUploadTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            TestServer.start()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val results = CopyOnWriteArrayList<String>()
    private val progress = CopyOnWriteArrayList<String>()
    private val logs = CopyOnWriteArrayList<String>()

    private val onSuccess = object : BashoSuccessCallback {
        override fun onSuccess() { results += "0" }
    }
    private val onError = object : BashoErrorCallback {
        override fun onError(error: IDTException) { results += error.code }
    }

    private fun <T> await(expected: T, timeoutMillis: Long = 20000, actual: () -> T) {
        AppHost.waitFor(timeoutMillis) { actual() == expected }
        assertEquals(expected, actual())
    }

    private fun submitPlan(planItemId: String): String {
        results.clear()
        BashoSDK.submitPlan(planItemId, onSuccess, onError)
        AppHost.waitFor { results.isNotEmpty() }
        return results.single()
    }

    private fun state(planItemId: String): BashoState? {
        var state: BashoState? = null
        BashoSDK.getPlanItemState(planItemId, object : BashoStateCallback {
            override fun onState(s: BashoState) { state = s }
        })
        AppHost.waitFor { state != null }
        return state
    }

    private fun network(type: Int) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))
    }

    private fun serverPlan(id: String): JsonObject? = TestServer.server.snapshot().getAsJsonArray("plans")
        .map { it.asJsonObject }.firstOrNull { it["id"].asString == id }

    private fun action(planItemId: String): JsonObject? = TestServer.server.snapshot().getAsJsonArray("actions")
        .map { it.asJsonObject }.firstOrNull { it["planItemId"].asString == planItemId }

    @Test
    fun planIsSubmittedAndUploaded() {
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
        })
        // Before the config and the offline template are fetched: store codes create plans from
        // the offline template, and the shelf photo question is optional, so a plan can be
        // complete without photos.
        TestServer.server.update { data ->
            data.getAsJsonObject("config").getAsJsonObject("globalConfig").addProperty("storeCodeCreatePlanLogic", "offline")
            data.getAsJsonArray("questionnaires").map { it.asJsonObject }
                .flatMap { it.getAsJsonArray("questionList").map { q -> q.asJsonObject } }
                .first { it["id"].asInt == 201 }.addProperty("isRequired", 0)
        }
        network(ConnectivityManager.TYPE_MOBILE)
        // IDTApp's push start registers the device with no session; the refusal (a toast) logs out
        // whatever session exists when it lands, so let it land before authorizing.
        AppHost.waitFor(5000) { ShadowToast.shownToastCount() > 0 }

        var authorized = false
        BashoSDK.setAuthCallback(object : BashoAuthCallback {
            override fun onStart() {}
            override fun onAuthorizing() {}
            override fun onSuccess() { authorized = true }
            override fun onFailed(code: String, msg: String) {}
        })
        BashoSDK.authorize("shelf-host-key", "shelf-host-secret", "lisi")
        assertTrue(AppHost.waitFor { authorized })
        // The session starts the upload service; the host creates it as Android does.
        val service = generateSequence { shadowOf(app).nextStartedService }
            .first { it.component?.className == IDTTaskService::class.java.name }
        Robolectric.buildService(IDTTaskService::class.java, service).create().startCommand(0, 1)
        BashoSDK.addPlanUploadCallback(object : BashoPlanUploadCallback {
            override fun onProgress(filePath: String, newProgress: Int, finished: Boolean) {
                progress += "$newProgress $finished"
            }
        })

        // "offline": a plan made on the device from the template, unknown to the server.
        val plans = mutableListOf<IDTPlanItem>()
        BashoSDK.createPlanItemByStoreCode("S0003", object : PlanItemCallback {
            override fun onSuccess(item: IDTPlanItem) { plans += item }
            override fun onError(error: IDTException) { throw error }
        })
        assertTrue(AppHost.waitFor { plans.isNotEmpty() })
        val plan = plans[0].id
        assertEquals(listOf("2"), plans[0].tasks.map { it.code })
        assertEquals(null, serverPlan(plan))

        // The submit codes: an exception ("-1000"), an unanswered required question ("-1"), no
        // photo in the plan ("-9").
        assertEquals("-1000", submitPlan("no-such-plan"))
        results.clear()
        BashoSDK.submitTask("no-such-plan", "2", onSuccess, onError)
        await(listOf("-1000")) { results.toList() }
        assertEquals("-1", submitPlan(plan))
        val manager = VisitPlanManager()
        thread {
            manager.saveQuestionAnswer(plan, "2", 2, 202, 1, GsonProvider.get().toJson(
                ChoiceAnswer(listOf(ChoiceField.Option(2, 2, 1, "否")))))
        }.join()
        assertEquals("-9", submitPlan(plan))

        // A shelf photo, saved as the camera saves it, then its answer and the question submit.
        val photo = IDTPhoto(UuidGenerator.randomId(), plan, "2", 2, 201, 2, 1, "shot.jpg", 1, 1)
        photo.getPath().parentFile!!.mkdirs()
        val bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
        photo.getPath().outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        photo.md5 = MD5Util.getFileMD5(photo.getPath())
        var submitted = ""
        thread {
            BashoDatabase.getInstance().photoDao().savePhoto(photo)
            manager.savePhotoAnswer(plan, "2", 2, 201, 2, 1,
                hashMapOf("model" to hashSetOf(PhotoField.SaleContent.Value("常温货架", "1"))))
            submitted = manager.submitQuestion(plan, "2", 2, 201, 2, false)
        }.join()
        assertEquals("0", submitted)
        var images: Map<String, Map<String, List<String>>>? = null
        BashoSDK.getImages(plan, object : BashoImagesCallback {
            override fun onImages(map: HashMap<String, HashMap<String, List<String>>>) { images = map }
        })
        await(mapOf("2" to mapOf("201" to listOf(photo.getPath().absolutePath)))) { images }
        assertEquals(BashoState.PROCESSING, state(plan))

        // Only Wi-Fi upload, on a mobile network: committed, but nothing leaves the device.
        UserSettingController.instance.setOnlyWifiUpload(true)
        logs.clear()
        assertEquals("0", submitPlan(plan))
        assertEquals(listOf("1 false"), progress.toList())
        assertEquals(BashoState.UPLOADING, state(plan))
        results.clear()
        BashoSDK.openTaskList(plan, onError)
        await(listOf("-7")) { results.toList() }
        assertTrue(AppHost.waitFor { logs.contains("wifi未打开 不上传") })
        assertEquals(null, action(plan))

        // On Wi-Fi the loop hands the plan to the server, creates the action, uploads the photo and
        // finishes the action.
        network(ConnectivityManager.TYPE_WIFI)
        await(listOf("1 false", "1 false", "100 true"), 45000) { progress.toList() }
        assertEquals(BashoState.COMPLETED, state(plan))
        val done = action(plan)!!
        assertTrue(done["finished"].asBoolean)
        assertTrue(serverPlan(plan)!!["committed"].asBoolean)
        val answers = done.getAsJsonArray("tasks")[0].asJsonObject.getAsJsonArray("questionnaires")[0]
            .asJsonObject.getAsJsonArray("answers").map { it.asJsonObject }
        assertEquals("否", answers.first { it["questionId"].asInt == 202 }
            .getAsJsonArray("selectiveOptions")[0].asJsonObject["title"].asString)
        val image = answers.first { it["questionId"].asInt == 201 }.getAsJsonArray("imageGroups")[0]
            .asJsonObject.getAsJsonArray("images")[0].asJsonObject
        assertEquals(photo.md5, image["md5"].asString)
        // The photo reached the server (through OSS and its callback, or the content/upload
        // fallback), and the finish names the content id the server gave it.
        val received = done.getAsJsonArray("photos").single().asJsonObject
        assertEquals(photo.id, received["id"].asString)
        assertEquals(photo.md5, received["md5"].asString)
        assertEquals(received["contentId"].asString, image["contentId"].asString)
    }
}
