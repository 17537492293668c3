/*
 * Main-thread task that shows a response's message as a centred toast through the library's
 * application context.
 */
package com.quavarel.shelf.sdk.http

import com.quavarel.shelf.sdk.IDTShelfLib
import com.quavarel.shelf.sdk.bean.IDTResponse
import me.dalvavan.common.showCenterToast

internal class ToastRunnable(private val response: IDTResponse<*>) : Runnable {
    override fun run() {
        IDTShelfLib.application.showCenterToast(response.msg)
    }

}
