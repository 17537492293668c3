package com.quavarel.shelf.sdk.module.calendar

import android.view.View
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.filter.tapDay
import com.quavarel.shelf.sdk.module.calendar.CalendarTab.Companion.quietDay
import com.quavarel.shelf.sdk.module.filter.new_.FilterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The filter screen for the calendar: a person chosen on the filter screen and a range of days chosen on the
 * calendar both reach the calendar's requests (its list and totals).
 */
@Config(qualifiers = "w360dp-h780dp")
class VisitCalendarFilterTest : AppTest() {

    @Test
    fun aPersonFromTheFilterScreenAndARangeReachTheRequests() {
        CalendarTab.addPlans(102, quietDay, quietDay + 2, quietDay + 3)
        CalendarTab.addPlans(101, quietDay + 1)
        val tab = CalendarTab("zhangsan", "督导", "华南区陈列巡检")
        assertEquals(4, tab.rows())

        tab.view<View>(R.id.llUser).performClick()
        assertTrue(AppHost.settle() is FilterActivity)
        AppHost.clickText("李四")
        assertTrue(AppHost.waitFor { AppHost.view<View>(R.id.tvReset).isEnabled })
        AppHost.click(R.id.btnSubmit)
        assertEquals("李四", tab.text(R.id.tvUserName))
        assertTrue(AppHost.waitFor { tab.rows() == 1 })
        assertEquals("陈列员: 李四", tab.rowText(0, R.id.tvAgentName))

        // Three days: 李四's two plans in them, not zhangsan's nor 李四's on the day after.
        tapDay(tab.calendar, quietDay)
        tapDay(tab.calendar, quietDay + 2)
        assertTrue(AppHost.waitFor { tab.rows() == 2 && tab.text(R.id.tvTimesVisit) == "计划拜访 2 次，未拜访 0 次" })
        assertEquals(listOf("陈列员: 李四", "陈列员: 李四"), (0..1).map { tab.rowText(it, R.id.tvAgentName) })
    }
}
