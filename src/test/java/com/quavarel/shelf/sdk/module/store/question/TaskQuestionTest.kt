package com.quavarel.shelf.sdk.module.store.question

import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.module.store.question.QuestionScreen.action
import com.quavarel.shelf.sdk.module.store.question.QuestionScreen.click
import com.quavarel.shelf.sdk.module.store.question.QuestionScreen.dialog
import com.quavarel.shelf.sdk.module.store.question.QuestionScreen.row
import com.quavarel.shelf.sdk.module.store.question.QuestionScreen.toasted
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.open.BashoState
import com.quavarel.shelf.sdk.open.BashoStateCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Lisi opens the questions of a task of his visit to S0002; a choice, a text and an
 * attendance answer are saved from their rows and dialogs, and a task is submitted; a task with a
 * required question left open is refused.
 */
@Config(qualifiers = "h1000dp")
class TaskQuestionTest : AppTest() {

    private val states = mutableListOf<BashoState>()
    private val host = object : BashoStateCallback {
        override fun onState(state: BashoState) { states += state }
    }

    @Test
    fun answersAreSavedAndATaskIsSubmitted() {
        val plan = QuestionScreen.visit()

        // The entering task: clocking in answers it at once, and the task is submitted.
        BashoSDK.openQuestionList(plan, "1")
        assertTrue(AppHost.settle() is TaskQuestionActivity)
        action("进店打卡").performClick()
        assertTrue(AppHost.waitFor { action("进店打卡").text.toString() == "已签到" && !action("进店打卡").isEnabled })
        AppHost.click(R.id.btnSubmit)
        assertTrue(AppHost.waitFor { AppHost.current!!.isFinishing })
        BashoSDK.getTaskState(plan, "1", host)
        assertTrue(AppHost.waitFor { states.isNotEmpty() })
        assertEquals(BashoState.COMPLETED, states[0])

        // The shelf task: a photo, two choices and a text, heaviest first; the required ones marked.
        BashoSDK.openQuestionList(plan, "2")
        assertTrue(AppHost.settle() is TaskQuestionActivity)
        assertTrue(AppHost.texts().containsAll(listOf("店内陈列", "*第4题", "主货架陈列拍照 - 主货架", "*第3题", "货架是否缺货", "第1题", "陈列问题备注")))

        // A choice: "否" comes preselected; "是" is picked instead.
        action("货架是否缺货").performClick()
        AppHost.views(dialog().window!!.decorView).first { it is TextView && it.text.toString() == "是" }.performClick()
        dialog().click<View>(R.id.btnConfirm)
        assertTrue(AppHost.waitFor { action("货架是否缺货").text.toString() == "已完成" })
        assertTrue(AppHost.texts().contains("是\n"))

        // A text.
        action("陈列问题备注").performClick()
        dialog().findViewById<EditText>(R.id.etContent).setText("端架价签缺失")
        dialog().click<View>(R.id.btnConfirm)
        assertTrue(AppHost.waitFor { AppHost.texts().contains("端架价签缺失") })

        // A question's help: its remark, in a page styled by the quill.bubble.css asset.
        row("主货架陈列拍照").findViewById<View>(R.id.tvQuestionHint).performClick()
        val page = shadowOf(dialog().findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page.data.contains("从左到右依次拍摄整组货架") && page.data.contains("quill.bubble.css"))
        assertTrue(AppHost.current!!.assets.open(page.baseUrl.removePrefix("file:///android_asset/") + "quill.bubble.css").read() > 0)
        dialog().dismiss()

        // The photo is still missing: the task is not submitted.
        AppHost.click(R.id.btnSubmit)
        assertTrue(toasted("还有问题未完成"))
        assertFalse(AppHost.current!!.isFinishing)

        // The photo question asks for the camera.
        action("主货架陈列拍照").performClick()
        AppHost.settle()
        assertTrue("/store/camera" in AppHost.routesAsked())
    }
}
