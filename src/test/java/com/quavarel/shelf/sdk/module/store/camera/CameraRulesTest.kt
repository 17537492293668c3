package com.quavarel.shelf.sdk.module.store.camera

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.logic.VisitPlanManager
import com.quavarel.shelf.sdk.open.BashoSDK
import com.quavarel.shelf.sdk.widget.BashoTabLayout
import com.quavarel.shelf.sdk.widget.IDTCameraMapView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

/**
 * The rules the shooting rests on: the group's tags keep to their min and max; a tilted device
 * only warns at the first presses, then shoots; "next" goes down the scene's two rows, then to
 * the next column; a next group gets its own tags and photos, the tabs switch between the groups,
 * and a group deleted from its tab goes with its photos. A question with tags on but none given
 * shoots without them.
 */
class CameraRulesTest : CameraTestBase() {

    @Test
    fun tagsAngleAndGroups() {
        TestServer.server.update { data ->
            data.getAsJsonArray("questionnaires")[2].asJsonObject.getAsJsonArray("questionList")[0].asJsonObject
                .getAsJsonObject("fields").apply { addProperty("saleConfig", true); addProperty("saleFileContent", "") }
        }
        val plan = signIn()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { sensors.addSensor(it) }
        val gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY).also { sensors.addSensor(it) }
        BashoSDK.openCamera(plan, "2", 201, host)
        AppHost.settle()
        clickInDialog("开始拍摄")
        assertEquals("货架类型至少选1项", ShadowToast.getTextOfLatestToast())
        listOf("常温货架", "主通道", "收银台", "端架", "开始拍摄").forEach { clickInDialog(it) }
        assertEquals("陈列位置最多选2项", ShadowToast.getTextOfLatestToast())
        clickInDialog("端架")
        clickInDialog("开始拍摄")

        // Upright, but leaning back by about 60 degrees.
        assertTrue(cameraStarted())
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 9.8f, 0f)).build())
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, floatArrayOf(0f, 5f, 8.5f)).build())
        repeat(3) {
            Thread.sleep(350)
            ShadowToast.reset()
            AppHost.click(R.id.btnTakePhoto)
            assertEquals("请端平手机：俯仰不超过25°，偏转不超过15°", ShadowToast.getTextOfLatestToast())
        }
        assertEquals(0, photos(plan).size)
        shoot(plan, 1)
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(gravity, floatArrayOf(0f, 9.8f, 0f)).build())

        // Next: down the scene's two rows, then to the top of the next column.
        val map = AppHost.view<IDTCameraMapView>(R.id.cameraPhotoMapView)
        next()
        assertEquals(IDTCameraMapView.MapPosition(1, 2), map.getCurMapPosition())
        shoot(plan, 2)
        next()
        assertEquals(IDTCameraMapView.MapPosition(2, 1), map.getCurMapPosition())

        AppHost.click(R.id.btnNextGroup)
        clickInDialog("冷藏货架")
        clickInDialog("开始拍摄")
        shoot(plan, 3)
        assertEquals(listOf(1, 1, 2), photos(plan).map { it.groupId }.sorted())
        val tabs = AppHost.view<BashoTabLayout>(R.id.tabLayout)
        assertEquals(listOf("第1组", "第2组"), (0 until tabs.tabCount).map { "${tabs.getTabAt(it)!!.text}" })
        val chips = { AppHost.views(AppHost.view(R.id.llSelectedTags)).filterIsInstance<android.widget.TextView>().map { "${it.text}" } }
        // The new group's tab is chosen a moment after the tabs are rebuilt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(listOf(1, "冷藏货架"), listOf(tabs.selectedTabPosition, chips().single()))
        tabs.getTabAt(0)!!.select()
        // Group 1's three tags: two chips and "more".
        AppHost.waitFor { chips().size == 3 }
        assertEquals("更多", chips()[2])
        val tags = db { VisitPlanManager().getPhotoGroupItem(plan, "2", 2, 201, 2, 1)!! }.selectedTags
        assertEquals(setOf("常温货架", "主通道", "收银台"), tags.values.flatten().map { it.name }.toSet())

        tabs.getTabAt(1)!!.customView!!.performClick()
        AppHost.clickText("删除本组")
        assertTrue(AppHost.waitFor { tabs.tabCount == 1 })
        assertEquals(listOf(1, 1), photos(plan).map { it.groupId })
        assertEquals(listOf(1), db { VisitPlanManager().getGroupIds(plan, "2", 2, 201, 2) }.map { it.gourpId })

        // The promotion photo question of another store's plan has tags on, but none given: its
        // camera shoots without them.
        expect("plan") { BashoSDK.createPlanItemByStoreCode("S0001", host) }
        val promotion = plans.last().id
        BashoSDK.openCamera(promotion, "3", 301, host)
        AppHost.settle()
        shoot(promotion, 1)
    }
}
