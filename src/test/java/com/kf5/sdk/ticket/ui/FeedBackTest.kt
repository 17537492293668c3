package com.kf5.sdk.ticket.ui

import com.kf5.sdk.R as Kf5R
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.router.RouterCenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Feedback: signed in, the user center's feedback entry (RouterCenter.openFeedback, through
 * the app's feedback provider) opens the feedback screen, which lists the tickets sent from it,
 * newest first, again on the next visit.
 */
class FeedBackTest : AppTest() {

    private fun openFeedback(): FeedBackActivity {
        RouterCenter.instance.openFeedback()
        return AppHost.settle() as FeedBackActivity
    }

    private fun tickets() = AppHost.texts().filter { it.startsWith("反馈") || it == "新建" }

    @Test
    fun feedbackListsTheSentTickets() {
        AppHost.launch()
        AppHost.type(R.id.etAccount, "lisi")
        AppHost.type(R.id.etPassword, "abc123")
        AppHost.click(R.id.btnLogin)
        AppHost.settle()

        val screen = openFeedback()
        for (text in listOf("反馈一：定位不准", "反馈二：上传很慢")) {
            AppHost.type(Kf5R.id.kf5_feed_back_content, text)
            AppHost.click(Kf5R.id.kf5_feed_back_send)
        }
        assertTrue(AppHost.waitFor { tickets().size == 4 })
        assertEquals(listOf("反馈二：上传很慢", "新建", "反馈一：定位不准", "新建"), tickets())

        screen.finish()
        openFeedback()
        AppHost.show("feedback")
        assertEquals(listOf("反馈二：上传很慢", "新建", "反馈一：定位不准", "新建"), tickets())
    }
}
