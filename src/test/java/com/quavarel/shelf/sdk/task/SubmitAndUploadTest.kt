package com.quavarel.shelf.sdk.task

import com.quavarel.shelf.host.AppTest
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.google.gson.JsonObject
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.AppDirs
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import timber.log.Timber
import java.util.concurrent.CopyOnWriteArrayList
import java.io.File
import kotlin.concurrent.thread

/**
 * A plan made from the offline template (the config's storeCodeCreatePlanLogic
 * "offline") is answered the way the screens answer it and committed with submitPlan; the upload
 * loop (IDTTaskService → PlanItemUploader → PlanItemStore → OssUploader2 to OSS with its callback,
 * then the finish) sends nothing while "only Wi-Fi upload" is on and the network is
 * mobile, and everything once on Wi-Fi. On the way: submit codes "-1000", "-1", "-9", "-7" for a
 * committed plan, getImages, the plan states and the progress callbacks.
 */
class SubmitAndUploadTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()
    private val events = CopyOnWriteArrayList<String>()
    private val progress = CopyOnWriteArrayList<String>()
    private val logs = CopyOnWriteArrayList<String>()
    private val plans = CopyOnWriteArrayList<IDTPlanItem>()

    private val host = object : BashoAuthCallback, BashoErrorCallback, BashoSuccessCallback, PlanItemCallback,
        BashoStateCallback, BashoImagesCallback, BashoPlanUploadCallback {
        override fun onStart() {}
        override fun onAuthorizing() {}
        override fun onSuccess() { events += "0" }
        override fun onFailed(code: String, msg: String) { events += code }
        override fun onError(error: IDTException) { events += error.code }
        override fun onSuccess(item: IDTPlanItem) { plans += item; events += "plan" }
        override fun onState(state: BashoState) { events += "$state" }
        override fun onImages(images: HashMap<String, HashMap<String, List<String>>>) { events += "$images" }
        override fun onProgress(filePath: String, newProgress: Int, finished: Boolean) { progress += "$newProgress $finished" }
    }

    /** Runs the call and waits until the events since are the expected ones. */
    private fun expect(vararg expected: String, call: () -> Unit) {
        events.clear()
        call()
        AppHost.waitFor { events.size >= expected.size }
        assertEquals(expected.toList(), events.toList())
    }

    private fun network(type: Int) = shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED))

    private fun find(list: String, key: String, value: String): JsonObject? = TestServer.server.snapshot()
        .getAsJsonArray(list).map { it.asJsonObject }.firstOrNull { it[key].asString == value }

    @Test
    fun planIsSubmittedAndUploaded() {
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logs += message }
        })
        // Before the config and the offline template are fetched: store codes make plans from the
        // template, and the shelf photo question is optional (a plan can be complete without one).
        TestServer.server.update { data ->
            data.getAsJsonObject("config").getAsJsonObject("globalConfig").addProperty("storeCodeCreatePlanLogic", "offline")
            data.getAsJsonArray("questionnaires").flatMap { it.asJsonObject.getAsJsonArray("questionList") }
                .map { it.asJsonObject }.first { it["id"].asInt == 201 }.addProperty("isRequired", 0)
        }
        network(ConnectivityManager.TYPE_MOBILE)
        BashoSDK.setAuthCallback(host)
        expect("0") { BashoSDK.authorize("shelf-host-key", "shelf-host-secret", "lisi") }
        // The session starts the upload service; the host creates it as Android does.
        val service = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == IDTTaskService::class.java.name }
        Robolectric.buildService(IDTTaskService::class.java, service).create().startCommand(0, 1)
        BashoSDK.addPlanUploadCallback(host)

        expect("plan") { BashoSDK.createPlanItemByStoreCode("S0003", host) }
        val plan = plans[0].id
        assertEquals(listOf("2"), plans[0].tasks.map { it.code })
        assertNull("only on the device", find("plans", "id", plan))

        expect("-1000") { BashoSDK.submitPlan("no-such-plan", host, host) }
        expect("-1000") { BashoSDK.submitTask("no-such-plan", "2", host, host) }
        expect("-1") { BashoSDK.submitPlan(plan, host, host) }
        // The screens save answers off the main thread.
        val manager = VisitPlanManager()
        thread {
            manager.saveQuestionAnswer(plan, "2", 2, 202, 1, GsonProvider.get().toJson(ChoiceAnswer(listOf(ChoiceField.Option(2, 2, 1, "否")))))
        }.join()
        expect("-9") { BashoSDK.submitPlan(plan, host, host) }

        // A shelf photo where the camera puts it, its row and answer, and the question submitted.
        val photo = IDTPhoto(UuidGenerator.randomId(), plan, "2", 2, 201, 2, 1, "shot.jpg", 1, 1)
        photo.getPath().parentFile!!.mkdirs()
        photo.getPath().outputStream().use {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 120, 40)) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        photo.md5 = MD5Util.getFileMD5(photo.getPath())
        var submitted = ""
        thread {
            BashoDatabase.getInstance().photoDao().savePhoto(photo)
            manager.savePhotoAnswer(plan, "2", 2, 201, 2, 1, hashMapOf("model" to hashSetOf(PhotoField.SaleContent.Value("常温货架", "1"))))
            submitted = manager.submitQuestion(plan, "2", 2, 201, 2, false)
        }.join()
        assertEquals("0", submitted)
        expect("{2={201=[${photo.getPath().absolutePath}]}}") { BashoSDK.getImages(plan, host) }
        expect("PROCESSING") { BashoSDK.getPlanItemState(plan, host) }

        // Only Wi-Fi upload, on a mobile network: committed, but nothing leaves the device.
        UserSettingController.instance.setOnlyWifiUpload(true)
        logs.clear()
        expect("0") { BashoSDK.submitPlan(plan, host, host) }
        assertEquals(listOf("1 false"), progress.toList())
        expect("UPLOADING") { BashoSDK.getPlanItemState(plan, host) }
        expect("-7") { BashoSDK.openTaskList(plan, host) }
        assertTrue(AppHost.waitFor { logs.contains("wifi未打开 不上传") })
        assertNull(find("actions", "planItemId", plan))

        // A photo whose stitching failed waits in its folder; on Wi-Fi the loop sends it to OSS too.
        val failed = File(AppDirs.errorStitchingDir, "failed.jpg").apply { parentFile!!.mkdirs() }
        photo.getPath().copyTo(failed)

        // On Wi-Fi the loop hands the plan to the server, creates the action, uploads the photo and
        // finishes the action.
        network(ConnectivityManager.TYPE_WIFI)
        AppHost.waitFor(45000) { progress.size == 3 }
        assertEquals(listOf("1 false", "1 false", "100 true"), progress.toList())
        expect("COMPLETED") { BashoSDK.getPlanItemState(plan, host) }
        assertTrue(AppHost.waitFor { !failed.exists() })
        assertTrue(TestServer.server.snapshot().getAsJsonObject("files").has("errorStitching/${photo.md5}.jpg"))
        assertTrue(find("plans", "id", plan)!!["committed"].asBoolean)
        val action = find("actions", "planItemId", plan)!!
        assertTrue(action["finished"].asBoolean)
        val answers = action.getAsJsonArray("tasks")[0].asJsonObject.getAsJsonArray("questionnaires")[0].asJsonObject
            .getAsJsonArray("answers").associate { it.asJsonObject["questionId"].asInt to it.asJsonObject }
        assertEquals("否", answers[202]!!.getAsJsonArray("selectiveOptions")[0].asJsonObject["title"].asString)
        val image = answers[201]!!.getAsJsonArray("imageGroups")[0].asJsonObject.getAsJsonArray("images")[0].asJsonObject
        // The photo reached the server through OSS (its key is <md5 head>/<md5>.jpg) and OSS's
        // callback, and the finish names it by its md5 and the content id the server gave it.
        val received = action.getAsJsonArray("photos").single().asJsonObject
        assertTrue(received["path"].asString.endsWith("/${photo.md5.take(2)}/${photo.md5}.jpg"))
        assertEquals(listOf(photo.id, photo.md5, received["contentId"].asString),
            listOf(received["id"].asString, image["md5"].asString, image["contentId"].asString))
        assertEquals(photo.md5, received["md5"].asString)
    }
}
