package com.quavarel.shelf.sdk.module.store.camera

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.plan.answer.ChoiceAnswer
import com.quavarel.shelf.sdk.bean.plan.answer.PhotoAnswer
import com.quavarel.shelf.sdk.bean.question.ChoiceField
import com.quavarel.shelf.sdk.logic.UserSettingController
import com.quavarel.shelf.sdk.module.BashoImagePreviewActivity
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.module.store.question.TaskQuestionActivity
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.task.IDTTaskService
import java.io.File
import kotlin.concurrent.thread
import me.dalvavan.common.util.GsonProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/**
 * On the task questions of a plan made from the offline template, the shelf photo
 * question opens the camera; the user picks the group's tags, switches the group to stitching,
 * shoots three photos (each joined by the stitcher; the guide and the preview open), retakes the
 * last and deletes it, and leaves
 * with "done": the photos and the submitted answer are in the database; the task and then the
 * plan are submitted from the question list, and the upload brings the stitched group to the
 * server.
 */
@Config(qualifiers = "h1000dp")
class CameraTest : CameraTestBase() {

    @Test
    fun photoQuestionIsShotAnsweredAndUploaded() {
        val plan = signIn()
        UserSettingController.instance.setPhotoStitchingOpen(true)
        thread {
            VisitPlanManager().saveQuestionAnswer(plan, "2", 2, 202, 1, GsonProvider.get().toJson(ChoiceAnswer(listOf(ChoiceField.Option(2, 2, 1, "否")))))
        }.join()
        BashoSDK.openQuestionList(plan, "2")
        val questions = AppHost.settle() as TaskQuestionActivity
        val list = questions.findViewById<RecyclerView>(R.id.rvQuestion)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvQuestionName).text.startsWith("主货架陈列拍照") }
            .findViewById<View>(R.id.btnAction).performClick()
        val camera = AppHost.settle() as IDTCameraActivity
        clickInDialog("常温货架")
        clickInDialog("主通道")
        clickInDialog("开始拍摄")
        // The first switch to stitching asks first.
        assertTrue(AppHost.waitFor { AppHost.view<View>(R.id.btnSwitchStitchingMode).isShown })
        AppHost.click(R.id.btnSwitchStitchingMode)
        clickInDialog("确定")

        // Each photo is shown until "next"; stitching goes on along the row.
        shoot(plan, 1)
        next()
        shoot(plan, 2)
        next()
        shoot(plan, 3)
        assertEquals(listOf("1,1", "2,1", "3,1"), photos(plan).sortedBy { it.time }.map { "${it.x},${it.y}" })
        val stitched = File(photos(plan)[0].getBasePath(), "panor/stitching_${photos(plan).maxOf { it.time }}.jpg")
        assertTrue(stitched.exists())
        // The stitching guide, and the stitched picture in the preview.
        AppHost.click(R.id.ivCameraUserGuide)
        assertTrue(AppHost.views(ShadowDialog.getLatestDialog().window!!.decorView).any { it is TextView && it.text == "拼接拍摄要领" })
        ShadowDialog.getLatestDialog().dismiss()
        AppHost.click(R.id.ivStitchingResult)
        val preview = Robolectric.buildActivity(BashoImagePreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(stitched.path, preview.intent.getStringExtra("imagePath"))
        preview.finish()

        // Retake the last photo: a new picture in its place. Then delete it.
        val before = photos(plan).first { it.x == 3 }
        AppHost.click(R.id.btnRetakePhoto)
        shoot(plan, 3)
        val retaken = photos(plan).first { it.x == 3 }
        assertTrue(retaken.id != before.id && retaken.md5 != before.md5 && !before.getPath().exists())
        AppHost.click(R.id.btnDeletePhoto)
        assertTrue(AppHost.waitFor { photos(plan).size == 2 })

        AppHost.click(R.id.btnDone)
        assertTrue(AppHost.waitFor { camera.isFinishing })
        val answer = db { VisitPlanManager().getQuestionAnswer(plan, "2", 2, 201, 2)!! }
        assertEquals(2, answer.status)
        val group = answer.getAnswer(PhotoAnswer::class.java).items.single()
        assertEquals(mapOf("model" to listOf("常温货架"), "position" to listOf("主通道")),
            group.selectedTags.mapValues { tags -> tags.value.map { it.name } })
        assertTrue(group.isStitching())
        assertTrue(photos(plan).all { it.getPath().exists() && it.getPrePath().exists() && it.stitchingParams != null })

        // The task is submitted from the question list, and with it, as its only task, the plan;
        // the upload brings the two photos and their stitched group to the server.
        BashoSDK.addPlanUploadCallback(host)
        questions.findViewById<View>(R.id.btnSubmit).performClick()
        clickInDialog("提交")
        assertTrue(AppHost.waitFor { questions.isFinishing })
        expect("COMPLETED") { BashoSDK.getTaskState(plan, "2", host) }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val service = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == IDTTaskService::class.java.name }
        Robolectric.buildService(IDTTaskService::class.java, service).create().startCommand(0, 1)
        assertTrue(AppHost.waitFor(45000) { events.contains("100 true") })
        val action = TestServer.server.snapshot().getAsJsonArray("actions").map { it.asJsonObject }
            .first { it["planItemId"].asString == plan }
        assertEquals(photos(plan).map { it.md5 }.sorted(),
            action.getAsJsonArray("photos").map { (it as JsonObject)["md5"].asString }.sorted())
        val shelf = action.getAsJsonArray("tasks")[0].asJsonObject.getAsJsonArray("questionnaires")[0].asJsonObject
            .getAsJsonArray("answers").map { it.asJsonObject }.first { it["questionId"].asInt == 201 }
        assertEquals("stitching", shelf.getAsJsonArray("imageGroups")[0].asJsonObject["groupType"].asString)
    }
}
