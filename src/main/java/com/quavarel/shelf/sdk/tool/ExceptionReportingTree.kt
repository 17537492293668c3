package com.quavarel.shelf.sdk.tool

import android.util.Log
import com.quavarel.shelf.sdk.IDTException
import com.quavarel.shelf.sdk.open.BashoSDK
import timber.log.Timber

class ExceptionReportingTree : Timber.DebugTree() {

  override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
    // Only ERROR and INFO are handled; every other priority is dropped.
    when (priority) {
      Log.ERROR -> {
        ShelfAnalyticsLogger.logError(IDTException("-1", "[$tag]$message"))
        // The callback gets the passed throwable, or one wrapping the message. An empty message
        // with no throwable reaches only ShelfAnalyticsLogger.
        if (t != null) {
          BashoSDK.sBashoExceptionCallback?.onException(t)
        } else {
          if (message.isNotEmpty()) {
            BashoSDK.sBashoExceptionCallback?.onException(Throwable(message))
          }
        }
      }
      Log.INFO -> {
        ShelfAnalyticsLogger.logInfo("[$tag]$message")
      }
    }
  }
}
