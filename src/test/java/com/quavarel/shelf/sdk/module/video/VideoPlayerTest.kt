package com.quavarel.shelf.sdk.module.video

import android.widget.ProgressBar
import android.widget.VideoView
import com.quavarel.shelf.host.AppHost
import com.quavarel.shelf.host.AppTest
import com.quavarel.shelf.host.ShadowDeviceVideoView
import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.logic.ConfigManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import java.io.File
import java.net.URL

/**
 * The guide video (the config's videoUrl, as the store task screen opens it) plays
 * through the local caching proxy; the cache fills while the player reads, and the bar shows
 * both the playback and the cache.
 */
class VideoPlayerTest : AppTest() {

    @Test
    fun guideVideoPlaysThroughTheCachingProxy() {
        AppHost.launch()
        AppHost.type(R.id.etAccount, "lisi")
        AppHost.type(R.id.etPassword, "abc123")
        AppHost.click(R.id.btnLogin)
        AppHost.settle()
        val url = ConfigManager.instance.getGuideConfig().videoUrl
        VideoPlayerActivity.start(AppHost.current!!, url)
        val player = AppHost.settle() as VideoPlayerActivity
        val video = Shadow.extract<ShadowDeviceVideoView>(AppHost.view<VideoView>(R.id.videoView))
        val bar = AppHost.view<ProgressBar>(R.id.progressBar)

        // The player asks the proxy on this machine, which passes the source on and caches it.
        assertTrue(video.videoPath, video.videoPath.startsWith("http://127.0.0.1:"))
        val source = URL(url).readBytes()
        assertArrayEquals(source, URL(video.videoPath).readBytes())
        assertTrue(AppHost.waitFor { bar.secondaryProgress == 100 })
        assertArrayEquals(source, File(AppDirs.tmpDir).listFiles()!!.single { it.name.endsWith(".mp4") }.readBytes())
        // Asked again, the proxy answers a byte range from the cache.
        val ranged = URL(video.videoPath).openConnection().apply { setRequestProperty("Range", "bytes=8-") }
        assertArrayEquals(source.copyOfRange(8, source.size), ranged.getInputStream().readBytes())

        // Prepared and a quarter in, the bar follows playback; at the end the screen closes.
        video.setDuration(8000)
        AppHost.view<VideoView>(R.id.videoView).seekTo(2000)
        assertTrue(AppHost.waitFor { bar.progress == 25 })
        video.onCompletionListener.onCompletion(null)
        assertTrue(player.isFinishing)
        assertEquals(100, bar.secondaryProgress)
    }
}
