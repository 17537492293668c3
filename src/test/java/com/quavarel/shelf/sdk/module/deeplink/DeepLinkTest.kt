package com.quavarel.shelf.sdk.module.deeplink

import com.quavarel.shelf.host.AppTest
import android.content.Intent
import android.net.Uri
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.module.splash.SplashActivity
import com.quavarel.shelf.sdk.open.BashoSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/**
 * The splash opened with a deep link logs in with the SDK credentials, then runs a plan or
 * opens a report of the store; it moves on in every branch; a signed-out deep-link session gets
 * the failure screen, whose retry runs the link again.
 */
class DeepLinkTest : AppTest() {

    /**
     * Opens the app with the link, whose callback is a page of a hash-routed web app; the splash
     * must finish once the link is handled.
     */
    private fun open(path: String, account: String = "lisi", secret: String = "shelf-host-secret", store: String = "S0001") {
        val callback = Uri.encode("https://host.example/#/visit/done?store=$store")
        val uri = Uri.parse("basho://m.app.example/deeplink/$path?appKey=shelf-host-key&appSecret=$secret" +
                "&account=$account&storeCode=$store&callback=$callback")
        val first = AppHost.started.size
        AppHost.launch(Intent(Intent.ACTION_VIEW, uri))
        val splash = AppHost.started[first]
        assertTrue(splash is SplashActivity)
        assertTrue(path, AppHost.waitFor { splash.isFinishing })
    }

    private fun plansOfLisiAtS0001() = TestServer.server.snapshot().getAsJsonArray("plans").map { it.asJsonObject }
        .count { it["userId"].asInt == 102 && it["storeId"].asInt == 201 && it["planType"].asInt == 1 }

    @Test
    fun deepLinkRunsAPlanOrOpensAReportAndRetriesFromTheFailureScreen() {

        // Refused credentials, and an account that still has a project to choose, end the flow.
        open("planitem/exec", secret = "wrong")
        assertTrue(ShadowToast.showedToast("appKey或appSecret错误"))
        open("planitem/exec", account = "zhangsan")

        // exec: a plan is created for the store and its tasks are asked for.
        open("planitem/exec")
        assertEquals(1, plansOfLisiAtS0001())
        assertEquals(1, AppHost.routesAsked().count { it == "/store/plan/task" })

        // report: the same session opens the store's report.
        open("planitem/report")
        assertEquals(1, AppHost.routesAsked().count { it == "/store/report/details" })

        // An unknown store and an unknown action end the flow too.
        open("planitem/exec", store = "S9999")
        assertTrue(ShadowToast.showedToast("store not found."))
        open("planitem/other")
        assertEquals(1, AppHost.routesAsked().count { it == "/store/plan/task" })

        // Signed out, the deep-link session shows the failure screen; its retry logs in again and
        // runs the last authorized link: the store's open plan, whose tasks are asked for again.
        BashoSDK.unAuthorize()
        val failed = AppHost.settle()!!
        assertTrue(failed is DeepLinkLoginFailedActivity)
        AppHost.click(R.id.btnLogin)
        assertTrue(AppHost.waitFor { failed.isFinishing })
        AppHost.settle()
        assertEquals(2, AppHost.routesAsked().count { it == "/store/plan/task" })
        assertEquals(1, plansOfLisiAtS0001())
    }
}
