package com.quavarel.shelf.sdk.module.home

import android.view.View
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.module.calendar.VisitCalendarFragment
import com.quavarel.shelf.sdk.module.message.store.StoreMessageFragment
import com.quavarel.shelf.sdk.module.message.system.SystemMessageFragment
import com.quavarel.shelf.sdk.module.store.list.StoreListFragment
import com.quavarel.shelf.sdk.module.store.plan.PlanListFragment
import com.quavarel.shelf.sdk.module.store.report.ReportFragment
import com.quavarel.shelf.sdk.module.user.UserCenterFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers
import q.rorbin.badgeview.QBadgeView

/**
 * The home shell builds its bottom tabs and their sub-tabs
 * from the stand-in's "/shelf/home" config, each tab opens its screens, and the message tab's
 * badge shows the unread counts.
 */
class HomeTest : AppTest() {

    @Test
    fun homeBuildsItsTabsFromTheConfigAndShowsTheCountsAsABadge() {
        val home = HomeShell.enter("zhangsan", "华南区陈列巡检", "督导")
        val menu = HomeShell.bar(home).menu
        assertEquals(listOf("计划", "日历", "报告", "消息", "我的"), (0 until menu.size()).map { menu.getItem(it).title.toString() })

        // zhangsan has one unread comment and one unread system message in this project.
        val badge = ReflectionHelpers.getField<QBadgeView>(home, "badgeView")
        assertTrue(AppHost.waitFor { badge.visibility == View.VISIBLE && badge.badgeText == "2" })

        val screens = mapOf("计划" to listOf(PlanListFragment::class, StoreListFragment::class), "日历" to listOf(VisitCalendarFragment::class),
            "报告" to listOf(ReportFragment::class), "消息" to listOf(StoreMessageFragment::class, SystemMessageFragment::class),
            "我的" to listOf(UserCenterFragment::class))
        for ((title, fragments) in screens) {
            val host = HomeShell.openTab(title)
            assertTrue(title, AppHost.waitFor { host.childFragmentManager.fragments.map { it::class } == fragments })
        }
    }
}
