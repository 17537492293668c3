package com.quavarel.shelf.sdk.module.home

import android.net.Uri
import android.content.Intent
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.widget.BashoTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A forwarded link opens the home shell at the tab and sub-tab it names. */
class HomeLinkTest : AppTest() {

    @Test
    fun aLinkOpensTheHomeShellAtItsTabAndSubTab() {
        HomeShell.enter("lisi")
        // A forwarded link (a push's URL, a deep link) names the sub-tab by its type.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("basho://m.app.example/shelf/home?subtab=system_messages"))
        val home = AppHost.launch(link) as HomeActivity
        val host = home.supportFragmentManager.fragments.single { it.isVisible }.view!!
        assertEquals(3, HomeShell.bar(home).currentItem)
        assertTrue(AppHost.waitFor { host.findViewById<BashoTabLayout>(R.id.tabLayout).selectedTabPosition == 1 })
    }
}
