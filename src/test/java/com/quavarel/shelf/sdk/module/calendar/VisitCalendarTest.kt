package com.quavarel.shelf.sdk.module.calendar

import android.view.View
import android.widget.EditText
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.filter.tapDay
import com.quavarel.shelf.sdk.module.store.detail.StoreDetailActivity2
import com.quavarel.shelf.sdk.module.calendar.CalendarTab.Companion.day
import com.quavarel.shelf.sdk.module.calendar.CalendarTab.Companion.key
import com.quavarel.shelf.sdk.module.calendar.CalendarTab.Companion.quietDay
import com.quavarel.shelf.sdk.module.calendar.CalendarTab.Companion.today
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/**
 * The visit calendar tab, on the stand-in's plans: the month's per-day counts and the
 * totals of the day chosen, a visit reported lost marked on its row, a day's list paged by ten,
 * the next month with its counts, and a row opening its store's detail.
 */
@Config(qualifiers = "w360dp-h780dp")
class VisitCalendarTest : AppTest() {

    @Test
    fun countsTotalsLostVisitPagedListAndNextMonth() {
        CalendarTab.addPlans(101, *IntArray(12) { quietDay })
        val tab = CalendarTab("zhangsan", "陈列员", "华南区陈列巡检")
        val counts = tab.fragment.schemeDates
        // zhangsan's plans: three today, two yesterday, the twelve added; none on other days.
        assertEquals("${today[Calendar.YEAR]}年${today[Calendar.MONTH] + 1}月", tab.text(R.id.tvMonth))
        assertEquals("3", counts[key(today)]!!.scheme)
        assertEquals("2", counts[key((today.clone() as Calendar).apply { add(Calendar.DATE, -1) })]!!.scheme)
        assertEquals("12", counts[key(day(quietDay))]!!.scheme)
        assertEquals("-", counts[key(day(quietDay + 1))]!!.scheme)
        assertEquals("计划拜访 3 次，未拜访 0 次", tab.text(R.id.tvTimesVisit))

        // Today's first visit reported lost: the server keeps it, the row shows it and takes no tap.
        assertEquals(3, tab.rows())
        assertEquals("上报未拜访", tab.rowText(0, R.id.btnAction))
        tab.row(0).findViewById<View>(R.id.btnAction).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etContent).setText("门店停业")
        dialog.findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(AppHost.waitFor { !dialog.isShowing })
        assertEquals("已上报", tab.rowText(0, R.id.btnAction))
        assertFalse(tab.row(0).findViewById<View>(R.id.btnAction).isEnabled)
        assertTrue(TestServer.server.snapshot().getAsJsonArray("plans").map { it.asJsonObject }
            .single { it["lostReason"]?.asString == "门店停业" }["lost"].asBoolean)

        // The quiet day's twelve visits: ten, then the rest when scrolled to the end.
        tapDay(tab.calendar, quietDay)
        assertTrue(AppHost.waitFor { tab.rows() == 10 })
        tab.list.scrollBy(0, 100_000)
        assertTrue(AppHost.waitFor { tab.rows() == 12 })
        assertEquals("计划拜访 12 次，未拜访 0 次", tab.text(R.id.tvTimesVisit))

        // The next month, and the counts of the month after it loaded.
        assertFalse(counts.containsKey(key(day(15, 2))))
        tab.view<View>(R.id.ivNextMonth).performClick()
        assertEquals("${day(1, 1)[Calendar.YEAR]}年${day(1, 1)[Calendar.MONTH] + 1}月", tab.text(R.id.tvMonth))
        assertTrue(AppHost.waitFor { counts[key(day(15, 2))]?.scheme == "-" })

        // A row opens its store's detail, as the calendar's config asks.
        val store = tab.rowText(0, R.id.tvStoreName)
        tab.row(0).performClick()
        assertTrue(AppHost.settle() is StoreDetailActivity2)
        assertTrue(AppHost.waitFor { AppHost.texts().contains(store) })
    }
}
