package com.quavarel.shelf.sdk.logic

import com.quavarel.shelf.host.AppTest
import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.TimeErrorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.time.Clock
import java.time.Duration
import java.util.TimeZone

/**
 * The time check: with the server's cheatEnable on, starting a session compares the
 * device's zone and day with message/config/time; a mismatch broadcasts and TimeStateReceiver
 * opens TimeErrorActivity, whose refresh closes it once they agree. Zones: +8 and UTC.
 */
class TimeCheckTest : AppTest() {

    @Test
    fun mismatchOpensTheTimeErrorScreen() {
        val opened = mutableListOf<Class<*>>()
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, state: Bundle?) {
                opened.add(activity.javaClass)
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        TestServer.server.update { it.getAsJsonObject("config").getAsJsonObject("globalConfig").addProperty("cheatEnable", true) }
        assertEquals(UserController.LoginStage.ROLE_PROJECT_SELECTED,
            UserController.getInstance().loginWithAccount("lisi", "abc123").blockingFirst().data)

        // +8: the server says [8], the device's zone is "GMT+08:00": they agree.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"))
        var synced = false
        TimeController.instance.setListener(object : TimeController.OnTimeSyncListener {
            override fun onTimeSynced() {
                synced = true
            }
        })
        AppHost.launch()
        assertTrue(AppHost.waitFor { synced })
        assertFalse(opened.contains(TimeErrorActivity::class.java))

        // The server's day is two days on: the next session start opens the time error screen.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+00:00"))
        TestServer.server.setClock(Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(2)))
        AppHost.launch()
        assertTrue(AppHost.waitFor { AppHost.current is TimeErrorActivity })
        val screen = AppHost.current!!

        // UTC: the server says [0], the device's zone is "GMT+00:00"; with the days equal again a
        // refresh closes the screen.
        TestServer.server.setClock(Clock.systemDefaultZone())
        AppHost.click(R.id.refresh)
        assertTrue(AppHost.waitFor { screen.isFinishing })
        assertEquals(1, opened.count { it == TimeErrorActivity::class.java })
    }
}
