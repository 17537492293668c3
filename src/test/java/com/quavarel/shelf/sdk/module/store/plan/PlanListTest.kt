package com.quavarel.shelf.sdk.module.store.plan

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.filter.new_.FilterActivity
import com.quavarel.shelf.sdk.module.home.HomeShell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Zhangsan's plan list syncs today's three visits, measures them from the device's
 * position (at store S0003) and sorts them: by default the earliest-ending first, then the
 * nearest; by distance the nearest first. The filter opens on the visit filters, and a visit
 * started at its store goes straight to the questions of its only task.
 */
@Config(qualifiers = "h1000dp")
class PlanListTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private lateinit var plans: View

    private fun texts() = AppHost.views(plans).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    /** The store names of the rows, top to bottom. */
    private fun rows(): List<String> {
        val list = plans.findViewById<RecyclerView>(R.id.rvPlan)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvStoreName).text.toString() }
    }

    @Test
    fun todaysPlansAreSyncedMeasuredAndSorted() {
        // The visit to S0002 ends within the hour; the others at the end of the day.
        val now = System.currentTimeMillis()
        TestServer.server.update { data ->
            data.getAsJsonArray("plans").map { it.asJsonObject }.first { it["id"].asString == "PI1002" }.apply {
                remove("dayOffset")
                addProperty("planStartTime", now - 3_600_000)
                addProperty("planEndTime", now + 3_600_000)
            }
        }
        System.setProperty("shelf.location.lat", "22.548400")
        System.setProperty("shelf.location.lng", "114.131500")
        System.setProperty("shelf.location.address", "深圳市罗湖区人民南路66号")
        HomeShell.enter("zhangsan", "华南区陈列巡检", "陈列员")
        plans = HomeShell.openTab("计划").childFragmentManager.fragments.filterIsInstance<PlanListFragment>().single().view!!
        assertTrue(AppHost.waitFor { texts().contains("当前位置：深圳市罗湖区人民南路66号") && texts().contains("距离：0m") })
        assertEquals(listOf("惠民便利(南山店)", "好又多(罗湖店)", "万家超市(福田店)"), rows())
        assertTrue(texts().containsAll(listOf("距离：7km", "距离：20km", "客户：万家集团(C001)", "门店编码：S0001")))

        plans.findViewById<View>(R.id.btnSort).performClick()
        shadowOf(app).latestPopupWindow.contentView.findViewById<TextView>(R.id.rbSortDistance).performClick()
        assertTrue(AppHost.waitFor { rows() == listOf("好又多(罗湖店)", "万家超市(福田店)", "惠民便利(南山店)") })
        assertEquals("距离最近", plans.findViewById<TextView>(R.id.btnSort).text.toString())

        plans.findViewById<View>(R.id.tvFilter).performClick()
        val filter = shadowOf(app).nextStartedActivity
        assertEquals(listOf(FilterActivity::class.java.name, "visit"), listOf(filter.component!!.className, filter.getStringExtra("model")))

        // S0003 has one task: its questions open at once.
        val list = plans.findViewById<RecyclerView>(R.id.rvPlan)
        list.getChildAt(0).findViewById<TextView>(R.id.btnAction).performClick()
        AppHost.settle()
        assertTrue("/store/plan/task/question" in AppHost.routesAsked())
    }
}
