package com.quavarel.shelf.sdk.module.store.task

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.store.question.QuestionScreen
import com.quavarel.shelf.sdk.module.store.question.TaskQuestionActivity
import com.quavarel.shelf.sdk.module.video.VideoPlayerActivity
import com.quavarel.shelf.sdk.open.BashoSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The tasks of lisi's visit to S0002 with their states (to start, in progress once answered,
 * done once submitted), the guide video opening with them, and the visit refused while tasks are
 * left untouched.
 */
@Config(qualifiers = "h1000dp")
class StoreTaskTest : AppTest() {

    /** Opens the task list again and gives its screen. */
    private fun openTasks(plan: String): Activity {
        BashoSDK.openTaskList(plan)
        AppHost.settle()
        return AppHost.started.last { it is StoreTaskActivity }
    }

    /** The state button of each task, by name. */
    private fun states(screen: Activity): Map<String, TextView> {
        val list = screen.findViewById<RecyclerView>(R.id.rvTask)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .associate { it.findViewById<TextView>(R.id.tvTaskName).text.toString() to it.findViewById(R.id.btnAction) }
    }

    @Test
    fun tasksShowTheirStates() {
        val plan = QuestionScreen.visit()

        var screen = openTasks(plan)
        assertTrue(AppHost.started.any { it is VideoPlayerActivity })
        assertTrue(AppHost.texts(screen).containsAll(listOf("惠民便利(南山店)", "客户：惠民连锁(C002)", "门店编码：S0002", "地址：深圳市南山区科技园南路18号")))
        assertEquals(mapOf("进店" to "开始", "店内陈列" to "开始", "促销检查" to "开始", "离店" to "开始"), states(screen).mapValues { it.value.text.toString() })

        // Untouched tasks: the visit can't be submitted.
        screen.findViewById<TextView>(R.id.btnSubmit).performClick()
        assertTrue(AppHost.waitFor { ShadowToast.getTextOfLatestToast() == "还有任务未完成" })
        assertFalse(screen.isFinishing)

        // Clocked in, the entering task is in progress; submitted, it is done.
        states(screen).getValue("进店").performClick()
        val questions = AppHost.settle()!!
        assertTrue(questions is TaskQuestionActivity)
        AppHost.clickText("签到")
        assertTrue(AppHost.waitFor { AppHost.texts().contains("已签到") })
        screen = openTasks(plan)
        assertEquals("进行中", states(screen).getValue("进店").text.toString())
        questions.findViewById<TextView>(R.id.btnSubmit).performClick()
        assertTrue(AppHost.waitFor { questions.isFinishing })
        screen = openTasks(plan)
        assertEquals("已完成", states(screen).getValue("进店").text.toString())
        assertEquals("开始", states(screen).getValue("离店").text.toString())
    }
}
