package com.quavarel.shelf.sdk.receiver

import timber.log.Timber
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.quavarel.shelf.sdk.module.TimeErrorActivity

/**
 * Receives TimeController's "com.iamgedt.basho.time.error" broadcast (registered in IDTShelfLib)
 * and opens the time error screen.
 */
class TimeStateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) {
            return
        }
        Timber.d("时间异常")
        // The receiver is registered on the application context, so the screen opens in a new task.
        val timeErrorIntent = Intent(context, TimeErrorActivity::class.java)
        timeErrorIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(timeErrorIntent)
    }
}
