package com.quavarel.shelf.sdk.module.filter

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.support.v4.app.FragmentActivity
import android.view.View
import com.haibin.calendarview.CalendarView
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.message.MessageBundle
import com.quavarel.shelf.sdk.module.filter.new_.FilterActivity
import com.quavarel.shelf.sdk.module.filter.new_.FilterViewModel
import me.dalvavan.common.util.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/**
 * The date page of the filter screen (BashoCalendarView's and DateViewModel's range rules),
 * opened as the report list opens it: a first day is the start and the end; a later day ends the
 * range; a day after a finished range starts anew; a tap on the start cancels it; a range over 31
 * days is refused with a toast; the range at submit goes out as start and end of day.
 */
class FilterDateRangeTest : AppTest() {

    private fun selections() = ViewModelProviders.of(AppHost.current as FragmentActivity).get(FilterViewModel::class.java)

    private fun millis(day: Int, months: Int = 0, end: Boolean = false) = Calendar.getInstance().apply {
        set(Calendar.DATE, day); add(Calendar.MONTH, months)
        if (end) { set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59); set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999) }
        else { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
    }.timeInMillis.toString()

    private fun range() = listOf(selections().getSelection("startTime"), selections().getSelection("endTime"))

    private fun tap(day: Int) = tapDay(AppHost.view<CalendarView>(R.id.cvCurrent), day)

    @Test
    fun aRangeIsStartedEndedCancelledAndKeptWithin31Days() {
        AppHost.launch()
        AppHost.type(R.id.etAccount, "lisi")
        AppHost.type(R.id.etPassword, "abc123")
        AppHost.click(R.id.btnLogin)
        AppHost.settle()
        val bundles = mutableListOf<MessageBundle>()
        EventBus.getInstance().observeEvent(MessageBundle::class.java).subscribe { bundles += it }
        RuntimeEnvironment.getApplication().startActivity(Intent(RuntimeEnvironment.getApplication(), FilterActivity::class.java)
            .putExtra("model", "report").putExtra("selectedTab", "date").putExtra("information", "null")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        assertTrue(AppHost.settle() is FilterActivity)
        assertTrue(AppHost.waitFor { AppHost.texts().contains("提报日期") })

        tap(10)
        assertTrue(AppHost.waitFor { range() == listOf(millis(10), millis(10, end = true)) })
        tap(13)
        assertTrue(AppHost.waitFor { range() == listOf(millis(10), millis(13, end = true)) })
        tap(8)
        assertTrue(AppHost.waitFor { range() == listOf(millis(8), millis(8, end = true)) })
        tap(8)
        assertTrue(AppHost.waitFor { range() == listOf(null, null) && !AppHost.view<View>(R.id.tvReset).isEnabled })

        // From the 10th to the 28th of the next month is too long: refused, the start stays alone;
        // to the 5th of the next month it is kept.
        tap(10)
        AppHost.click(R.id.ivNextMonth)
        tap(28)
        assertTrue(ShadowToast.showedToast("最多可选31天"))
        assertTrue(AppHost.waitFor { range() == listOf(millis(10), millis(10, end = true)) })
        tap(5)
        assertTrue(AppHost.waitFor { range() == listOf(millis(10), millis(5, 1, end = true)) })

        AppHost.click(R.id.btnSubmit)
        assertEquals("report", bundles.single().model)
        assertEquals(mapOf("startTime" to millis(10).toLong(), "endTime" to millis(5, 1, end = true).toLong()), bundles.single().messageList)
    }
}
