package com.quavarel.shelf.sdk.module.user.setting

import android.view.View
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.logic.UserSettingController
import com.quavarel.shelf.sdk.module.home.HomeActivity
import com.quavarel.shelf.sdk.module.home.HomeShell
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * A switch of the settings screen is stored for the user and survives a restart; another
 * user who signs in later has his own, and the upload rule reads his.
 */
class SettingTest : AppTest() {

    @Test
    fun aSettingSurvivesARestartAndBelongsToItsUser() {
        HomeShell.enter("lisi")
        SettingsScreen.open()
        assertFalse(SettingsScreen.switch(R.id.switchPhotoStitching).isChecked)
        SettingsScreen.switch(R.id.switchPhotoStitching).performClick()
        assertTrue(UserSettingController().isPhotoStitchingOpen)

        AppHost.launch()
        SettingsScreen.open()
        assertTrue(AppHost.waitFor { SettingsScreen.switch(R.id.switchPhotoStitching).isChecked })

        val home = AppHost.started.last { it is HomeActivity } as HomeActivity
        HomeShell.openTab("我的", home).view!!.findViewById<View>(R.id.btnLogout).performClick()
        AppHost.settle()
        HomeShell.enter("zhangsan", "华南区陈列巡检", "督导")
        SettingsScreen.open()
        assertFalse(SettingsScreen.switch(R.id.switchPhotoStitching).isChecked)
        SettingsScreen.switch(R.id.switchOnlyWifiUpload).performClick()
        assertTrue(UserSettingController.instance.isOnlyWifiUpload)
    }
}
