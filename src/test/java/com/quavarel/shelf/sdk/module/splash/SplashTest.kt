package com.quavarel.shelf.sdk.module.splash

import com.quavarel.shelf.host.AppTest
import android.widget.TextView
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.account.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The launcher's side: the splash routes by the stored session, and a failed config load
 * with nothing cached offers a retry.
 */
class SplashTest : AppTest() {

    private fun setGlobalConfig(global: JsonElement) =
        TestServer.server.update { it.getAsJsonObject("config").add("globalConfig", global) }

    @Test
    fun splashRoutesBySessionAndRetriesAFailedConfigLoad() {
        val globalConfig = TestServer.server.snapshot().getAsJsonObject("config").get("globalConfig")

        // A fresh install lands on login.
        assertTrue(AppHost.launch() is LoginActivity)

        // lisi has one project with one role: login goes straight back to the splash, whose config
        // load fails with nothing cached for this session: the retry message stays up.
        setGlobalConfig(JsonNull.INSTANCE)
        AppHost.type(R.id.etAccount, "lisi")
        AppHost.type(R.id.etPassword, "abc123")
        AppHost.click(R.id.btnLogin)
        AppHost.settle()
        val splash = AppHost.current!!
        assertTrue(splash is SplashActivity)
        assertTrue(AppHost.waitFor { AppHost.view<TextView>(R.id.tvMessage).text == "配置加载失败，请点我重试" })
        AppHost.settle()
        assertFalse(splash.isFinishing)
        assertEquals(0, AppHost.routesAsked().count { it == "/shelf/home" })

        // The server mends; a tap on the message retries and the session goes home.
        setGlobalConfig(globalConfig)
        AppHost.click(R.id.tvMessage)
        assertTrue(AppHost.waitFor { splash.isFinishing })
        AppHost.settle()
        assertEquals(1, AppHost.routesAsked().count { it == "/shelf/home" })

        // A later launch with the session goes home, even when the load fails: the config is cached.
        setGlobalConfig(JsonNull.INSTANCE)
        AppHost.launch()
        assertEquals(2, AppHost.routesAsked().count { it == "/shelf/home" })
    }
}
