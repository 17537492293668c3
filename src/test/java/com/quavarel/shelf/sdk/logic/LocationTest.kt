package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.host.AppTest
import android.arch.lifecycle.Observer
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.sdk.bean.IDTLocation
import com.quavarel.shelf.sdk.tool.LocationLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Location: the app's LocationProvider (over the Baidu location client) feeds the cached
 * location that VisitPlanManager measures store distances from; a failed fix clears it.
 */
class LocationTest : AppTest() {

    @Test
    fun deviceFixFeedsTheStoreDistance() {
        // 0.009° north of store S0001 (22.5431, 114.0579): about 1001 m.
        System.setProperty("shelf.location.lat", "22.5521")
        System.setProperty("shelf.location.lng", "114.0579")
        System.setProperty("shelf.location.address", "深圳市福田区深南大道")
        val fixes = mutableListOf<IDTLocation>()
        val observer = Observer<IDTLocation> { fixes.add(it!!) }
        val location = LocationLiveData()
        location.observeForever(observer)
        assertTrue(AppHost.waitFor { fixes.isNotEmpty() })
        assertFalse(fixes[0].isError)
        assertEquals("深圳市福田区深南大道", LocationProvider.instance.getAddress())
        assertEquals(1000.0, VisitPlanManager().getStoreDistance("114.057900", "22.543100").toDouble(), 5.0)

        // Located again with no position: the cached location is cleared and the distance unknown.
        location.removeObserver(observer)
        System.clearProperty("shelf.location.lat")
        location.observeForever(observer)
        assertTrue(AppHost.waitFor { fixes.last().isError })
        assertEquals(-1, VisitPlanManager().getStoreDistance("114.057900", "22.543100"))
        location.removeObserver(observer)
    }
}
