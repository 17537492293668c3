/*
 * Plays a video URL through the shared caching proxy, so the file is stored locally as it streams.
 * One progress bar shows two values: playback percent as primary progress, refreshed on each
 * view-model tick, and cached percent as secondary progress, fed by proxy callbacks. Playback
 * starts on resume and pauses on pause, and the screen closes when the video ends or the close
 * button is pressed.
 */
package com.quavarel.shelf.sdk.module.video

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.danikula.videocache.CacheListener
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.base.BaseActivity

import timber.log.Timber

import kotlinx.android.synthetic.main.basho_activity_video_play.*

import java.io.File

class VideoPlayerActivity : BaseActivity(), CacheListener {

    /**
     * Read from the intent on first use; start() is the shown way to put it there.
     */
    private val url: String by lazy {
        intent.getStringExtra(EXTRA_DATA_URL)
    }

    companion object {
        private const val EXTRA_DATA_URL = "videoUrl"

        fun start(
            context: Context,
            url: String
        ) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra(EXTRA_DATA_URL, url)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_activity_video_play)

        val viewModel = getViewModel(VideoPlayerViewModel::class.java)

        // Play through the local caching proxy
        val proxyPath = ProxyServerHolder.proxyServer.getProxyUrl(url)
        videoView.setVideoPath(proxyPath)
        Timber.d("proxyPath=" + proxyPath)
        videoView.setOnCompletionListener { finish() }
        videoView.setOnPreparedListener {
            Timber.d("duration:" + videoView.duration)
        }
        // From here on, the proxy calls onCacheAvailable for this URL as more of it is cached.
        ProxyServerHolder.proxyServer.registerCacheListener(this, url)
        // Handles a URL that is already fully cached by setting secondary progress to 100 at once.
        updateSecondaryProgress()

        viewModel.elapsed.observe(this, android.arch.lifecycle.Observer {
            updateProgress()
        })

        btnClose.setOnClickListener {
            finish()
        }
    }

    override fun onCacheAvailable(
        cacheFile: File?,
        url: String?,
        percentsAvailable: Int
    ) {
        Timber.d("percentsAvailable:" + percentsAvailable)
        progressBar.secondaryProgress = percentsAvailable
    }

    override fun onResume() {
        super.onResume()
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoView.stopPlayback()
        // Without this, the long-lived proxy would keep a reference to this destroyed activity and
        // keep calling it.
        ProxyServerHolder.proxyServer.unregisterCacheListener(this, url)
    }

    private fun updateProgress() {
        // Integer percent: 30000 ms into a 120000 ms video gives 100 * 30000 / 120000 = 25.
        val videoProgress = 100 * videoView.currentPosition / videoView.duration

        Timber.d("videoProgress:" + videoProgress)
        progressBar.progress = videoProgress
    }

    private fun updateSecondaryProgress() {
        if (ProxyServerHolder.proxyServer.isCached(url)) {
            progressBar.secondaryProgress = 100
        }
    }

}
