package com.quavarel.shelf.sdk.widget

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.utils.UrlUtils
import wendu.dsbridge.DWebView
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

class IDTWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var webView: DWebView
    private lateinit var idtBridgeScript: String
    private lateinit var dsBridgeScript: String
    /**
     * Starts true so the first interception is not counted as a redirect. onPageStarted clears it,
     * and onPageFinished sets it again only when no redirect was seen.
     */
    private var pageStarted: Boolean = true
    /**
     * Set when a URL is intercepted while a load is still running. The next onPageFinished then
     * skips script injection and clears it.
     */
    private var redirected: Boolean = false

    init {
        // The inner view is built on the application context. Only the lifecycle observer and the
        // URL handlers reach the activity, and they do so through this view's own context.
        webView = DWebView(context.applicationContext)
        idtBridgeScript = "idtbridge.js"
        dsBridgeScript = "dsbridge.js"
        applyAttributes(attrs)
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun setWebChromeClient(webChromeClient: WebChromeClient) {
        webView.webChromeClient = webChromeClient
    }

    fun getWebView() = webView

    /**
     * Reads cacheEnable (default false), configures and attaches the web view, then registers a
     * lifecycle observer. The context of this view must be a FragmentActivity, or the cast throws
     * ClassCastException.
     */
    fun applyAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.IDTWebView)
        val cacheEnabled = typedArray.getBoolean(R.styleable.IDTWebView_cacheEnable, false)
        typedArray.recycle()
        configureWebView(webView, cacheEnabled)
        addView(webView)
        (context as FragmentActivity).lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume(owner: LifecycleOwner) {
                webView.onResume()
                webView.resumeTimers()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
            fun onPause(owner: LifecycleOwner) {
                webView.onPause()
                // pauseTimers pauses JavaScript timers for every WebView in the process, not just
                // this one; resumeTimers on resume undoes it.
                webView.pauseTimers()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy(owner: LifecycleOwner) {
                // The view is detached, blanked and stripped of its clients before destroy,
                // because WebView.destroy expects the view to be out of the view hierarchy.
                removeView(webView)
                webView.loadUrl("about:blank")
                webView.stopLoading()
                webView.webChromeClient = null
                webView.webViewClient = null
                webView.destroy()
            }
        })
    }

    private fun configureWebView(webView: DWebView, cacheEnabled: Boolean) {
        // Remote debugging is switched on only for debuggable builds. The setting is static, so it
        // applies to all WebViews of the app.
        DWebView.setWebContentsDebuggingEnabled(context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        webView.apply {
            settings.setAppCacheEnabled(cacheEnabled)
            // Without the attribute the view never reads from the cache.
            settings.cacheMode = if (cacheEnabled) WebSettings.LOAD_DEFAULT else WebSettings.LOAD_NO_CACHE
            webViewClient = object : WebViewClient() {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // A second interception before onPageFinished marks a redirect. Example: load
                    // A starts (pageStarted false), then A redirects to B, which sets redirected.
                    // The finish of A skips injection and clears the flag, and the finish of B
                    // injects the scripts.
                    if (!pageStarted) redirected = true
                    pageStarted = false
                    if ("${request?.url}" == "idt:///back") {
                        (this@IDTWebView.context as FragmentActivity).finish()
                        return true
                    } else if (!"${request?.url}".startsWith("ios://") && view != null) {
                        view.loadUrl("${request?.url}")
                    }
                    return true
                }

                // Same handling as the request-based overload, for platform versions that call the
                // string overload.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (!pageStarted) redirected = true
                    pageStarted = false
                    if ("idt:///back" == url) {
                        (this@IDTWebView.context as FragmentActivity).finish()
                        return true
                    } else if (url != null && !url.startsWith("ios://") && view != null) {
                        view.loadUrl(url)
                    }
                    return true
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    pageStarted = false
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    // Only a finish that follows no redirect counts as a completed page.
                    if (!redirected) pageStarted = true
                    if (pageStarted && !redirected) {
                        if (UrlUtils.isOwnDomain(url)) {
                            loadBridgeScripts()
                        }
                    } else {
                        redirected = false
                    }
                    super.onPageFinished(view, url)
                }
            }
        }
    }

    fun addJsObjects(objectMap: Map<String, Any?>) {
        objectMap.keys.forEach { key ->
            webView.addJavascriptObject(objectMap[key], key)
        }
    }

    /**
     * Returns false after stepping back in the web history, and true when there is no history
     * left, leaving the back press to the caller.
     */
    fun handleBackPressed(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            false
        } else {
            true
        }
    }

    /**
     * Reads the asset in 1024-byte chunks until read returns no more bytes, then decodes with the
     * platform default charset. Any read failure yields an empty string.
     */
    private fun readAssetText(assetName: String): String {
        var inputStream: InputStream? = null
        var output: ByteArrayOutputStream? = null
        var ret = ""
        try {
            inputStream = context.assets.open(assetName)
            val buffer = ByteArray(1024)
            var read = 0
            output = ByteArrayOutputStream()
            while (inputStream.read(buffer).apply { read = this } > 0) {
                output.write(buffer, 0, read)
            }
            ret = output.toString()
        } catch (e: IOException) {
            e.printStackTrace()
            return ""
        }
        try {
            inputStream?.close()
            output?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return ret
    }

    /**
     * Both assets are read again on every page finish that qualifies.
     */
    private fun loadBridgeScripts() {
        val jsIDTBridge = readAssetText(idtBridgeScript)
        val dsBridge = readAssetText(dsBridgeScript)
        webView.evaluateJavascript(dsBridge)
        webView.evaluateJavascript(jsIDTBridge)
    }
}
