/*
 * Lazily builds one video caching proxy server on first use and shares it process-wide, keeping
 * cached files in the SDK temporary directory.
 */
package com.quavarel.shelf.sdk.module.video

import com.danikula.videocache.HttpProxyCacheServer
import com.quavarel.shelf.sdk.AppDirs
import com.quavarel.shelf.sdk.open.BashoSDK

import java.io.File

internal object ProxyServerHolder {

    val proxyServer: HttpProxyCacheServer by lazy {
        HttpProxyCacheServer.Builder(BashoSDK.sApplication)
            .cacheDirectory(File(AppDirs.tmpDir))
            .build()
    }
}
