package com.quavarel.shelf.sdk.module.store.detail

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.dialog.AppUpdateDialog
import com.quavarel.shelf.sdk.bean.plan.db.IDTPlanItem
import com.quavarel.shelf.sdk.db.BashoDatabase
import com.quavarel.shelf.sdk.logic.LocationProvider
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.module.home.HomeShell
import com.quavarel.shelf.sdk.router.RouterCenter
import com.quavarel.shelf.sdk.widget.BashoToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/**
 * Lisi opens store S0001's detail (the route /store/detail) and starts a visit outside his
 * plan: within the configured 500 m it opens the store's tasks at once; 1 km away it asks first,
 * takes a reason, stores it with the position on the visit and then opens the tasks.
 */
class StoreDetailTest : AppTest() {

    /** The last dialog shown, leaving aside the update prompt the home shell may show meanwhile. */
    private fun dialog(): Dialog = ShadowDialog.getShownDialogs().last { it !is AppUpdateDialog }

    /** Today's unplanned visit of the store, as the device keeps it. */
    private fun visit(): IDTPlanItem {
        var item: IDTPlanItem? = null
        thread { item = VisitPlanManager().getTodayPlanList().first { it.store.id == 201 && it.item.planType == 1 }.item }.join()
        return item!!
    }

    private fun tasksOpened(count: Int) = AppHost.settle().let { AppHost.routesAsked().count { it == "/store/plan/task" } == count }

    /** The device is at lat (S0001's longitude); the app locates it. */
    private fun moveTo(lat: String, address: String) {
        System.setProperty("shelf.location.lat", lat)
        System.setProperty("shelf.location.lng", "114.0579")
        System.setProperty("shelf.location.address", address)
        LocationProvider.instance.saveLocation(lat.toDouble(), 114.0579, address)
    }

    @Test
    fun aVisitChecksTheDistanceFirst() {
        moveTo("22.5431", "深圳市福田区深南大道1001号")
        HomeShell.enter("lisi")
        RouterCenter.instance.openStoreDetail(201)
        val detail = AppHost.settle() as StoreDetailActivity2
        assertTrue(AppHost.waitFor { AppHost.texts().containsAll(listOf("万家超市(福田店)", "S0001", "A类门店", "万家", "历史报告", "拜访")) })

        // At the store: the visit is made on the server, and its tasks open without a question.
        val visitButton = detail.findViewById<BashoToolbar>(R.id.toolbar).rightView!!
        visitButton.performClick()
        assertTrue(tasksOpened(1))
        assertEquals("", visit().reportLocation!!.addressFeedback)

        // 1 km north: the distance is confirmed and explained before the tasks open.
        moveTo("22.5521", "深圳市福田区莲花路")
        visitButton.performClick()
        assertTrue(AppHost.waitFor {
            dialog().window!!.decorView.let { AppHost.views(it) }
                .any { it is TextView && it.text.toString() == "你不在门店500米范围内，是否继续？" }
        })
        dialog().findViewById<View>(R.id.btnConfirm).performClick()
        dialog().findViewById<EditText>(R.id.etContent).setText("门店搬迁，新址在莲花路")
        dialog().findViewById<View>(R.id.btnConfirm).performClick()
        assertTrue(tasksOpened(2))
        val report = visit().reportLocation!!
        assertEquals(listOf("门店搬迁，新址在莲花路", "22.5521", "深圳市福田区莲花路"), listOf(report.addressFeedback, report.latitude, report.address))
    }
}
