package com.quavarel.shelf.sdk.module.home

import android.content.Intent
import android.view.View
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.host.TestServer
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.dialog.AppUpdateDialog
import com.quavarel.shelf.sdk.http.downloader.IDTDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The update: only a newer version is offered; a forced one can't be put off, and without a file
 * name nothing downloads; a dialog put off doesn't install.
 */
class AppUpdateRulesTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun downloadsStarted() = generateSequence { shadowOf(app).nextStartedService }
        .filter { it.component?.className == IDTDownloadService::class.java.name }.toList()

    private fun setVersion(version: Int, name: String, force: Int) = TestServer.server.update {
        it.getAsJsonObject("latestVersion").apply {
            addProperty("version", version)
            addProperty("versionName", name)
            addProperty("forceUpdate", force)
        }
    }

    @Test
    fun onlyANewerVersionIsOfferedAndAForcedOneWithoutANameStays() {
        setVersion(1, "1.0.0", 0)
        HomeShell.enter("lisi")
        assertTrue(ShadowDialog.getShownDialogs().none { it is AppUpdateDialog })

        // Forced: no cancel and no close. Without a version name there is no file to download to.
        setVersion(2, "", 1)
        AppHost.launch()
        val dialog = ShadowDialog.getLatestDialog() as AppUpdateDialog
        assertNull(dialog.findViewById<View>(R.id.btnCancel))
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.btnClose)!!.visibility)
        dialog.findViewById<View>(R.id.btnConfirm)!!.performClick()
        assertTrue(downloadsStarted().isEmpty())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.footerContainer)!!.visibility)
        assertFalse(dialog.findViewById<View>(R.id.progressWarp)!!.isShown)

        // Turned, the home is built again: it shows the kept result and the one it asks for anew.
        // The one put off doesn't install when the other downloads.
        setVersion(2, "1.1.0", 0)
        AppHost.launch()
        val home = AppHost.rotate()
        AppHost.settle()
        val dialogs = ShadowDialog.getShownDialogs().filterIsInstance<AppUpdateDialog>().filter { it.activity == home }
        assertEquals(2, dialogs.size)
        dialogs[1].findViewById<View>(R.id.btnCancel)!!.performClick()
        dialogs[0].findViewById<View>(R.id.btnConfirm)!!.performClick()
        Robolectric.buildService(IDTDownloadService::class.java, downloadsStarted().single()).create()
        assertTrue(AppHost.waitFor { home.isFinishing })
        assertEquals(1, generateSequence { shadowOf(app).nextStartedActivity }.count { it.action == Intent.ACTION_VIEW })
    }
}
