package com.quavarel.shelf.sdk.module.message

import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.home.HomeShell
import com.quavarel.shelf.sdk.widget.BashoTabLayout
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import q.rorbin.badgeview.QBadgeView

/**
 * The message tab lists the comments on the user's visits and the project's system
 * messages with their read marks; a tap marks one read on the server, and the badges follow (the
 * sub-tabs' dots also from a push).
 */
class MessageTabsTest : AppTest() {

    private fun rows(tab: Fragment): List<View> {
        val list = tab.view!!.findViewById<RecyclerView>(me.dalvavan.common.res.R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.vUnread) != null }
    }

    private fun unread(row: View) = row.findViewById<View>(R.id.vUnread).visibility == View.VISIBLE

    /** The dot on a sub-tab (its badge, in the tab's tag). */
    private fun dot(host: Fragment, index: Int) =
        (host.view!!.findViewById<BashoTabLayout>(R.id.tabLayout).getTabAt(index)!!.customView!!.tag as QBadgeView).visibility == View.VISIBLE

    private fun readBy(list: String, id: Int) = TestServer.server.snapshot().getAsJsonArray(list).map { it.asJsonObject }
        .first { it["id"].asInt == id }.getAsJsonArray("readBy").map { it.asInt }

    @Test
    fun messagesAreListedAndMarkedRead() {
        val home = HomeShell.enter("zhangsan", "华南区陈列巡检", "督导")
        val badge = ReflectionHelpers.getField<QBadgeView>(home, "badgeView")
        val host = HomeShell.openTab("消息")
        val (stores, system) = host.childFragmentManager.fragments
        assertTrue(AppHost.waitFor { dot(host, 0) })
        assertFalse(dot(host, 1))

        // One row per commented visit, with its comments and the reply; one comment is unread.
        assertTrue(AppHost.waitFor { rows(stores).size == 1 })
        assertTrue(AppHost.texts().containsAll(listOf("好又多(罗湖店)", "门店编号：S0003",
            "王经理(督导)：主货架陈列整齐，继续保持。\n王经理(督导)：端架价签缺失，请下次补拍。\n回复：收到，下次补上。")))
        assertTrue(unread(rows(stores)[0]))
        rows(stores)[0].performClick()
        assertTrue(AppHost.waitFor { !unread(rows(stores)[0]) })
        assertEquals(listOf(101), readBy("comments", 9001))
        assertTrue(AppHost.waitFor { badge.badgeText == "1" && !dot(host, 0) })

        // A system message pushed while the shell is open marks its sub-tab; opening it reloads.
        JPushInterface.sendCustomMessage(RuntimeEnvironment.getApplication(), Gson().toJson(mapOf("title" to "通知",
            "message" to "通知", "code" to "SYSTEM_MSG", "params" to Gson().toJson(mapOf("openUrl" to "")))))
        assertTrue(AppHost.waitFor { dot(host, 1) })

        // System messages, newest first: the unread one is marked; a tap reads it.
        host.view!!.findViewById<BashoTabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        assertTrue(AppHost.waitFor { rows(system).size == 2 })
        assertFalse(dot(host, 1))
        assertEquals(listOf(true, false), rows(system).map { unread(it) })
        assertTrue(AppHost.texts().containsAll(listOf("系统升级通知", "本周六 22:00-24:00 系统升级，期间请勿提交拜访。")))
        rows(system)[0].performClick()
        assertTrue(AppHost.waitFor { rows(system).none { unread(it) } })
        assertEquals(listOf(101), readBy("systemMessages", 8001))
        assertTrue(AppHost.waitFor { badge.visibility == View.GONE })
    }
}
