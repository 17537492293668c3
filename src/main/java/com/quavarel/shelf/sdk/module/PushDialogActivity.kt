/*
 * Presents a push message as a confirm dialog inside an otherwise blank activity. start launches
 * the activity with title, message and url extras, but returns early when the url equals
 * pendingUrl. onCreate reads the extras back and hands the url to showDialog. Confirming routes
 * the url through RouterCenter. Confirming, tapping cancel and backing out all finish the activity
 * and store the url in pendingUrl, so a later start with that same url does nothing.
 */
package com.quavarel.shelf.sdk.module

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.listener.ButtonClickListener
import com.quavarel.shelf.sdk.base.BaseActivity
import com.quavarel.shelf.sdk.dialog.BottomConfirmDialog
import com.quavarel.shelf.sdk.router.RouterCenter

class PushDialogActivity : BaseActivity() {

    private var title = ""
    private var message = ""

    companion object {
        // Last url that was shown, so the same push is not prompted twice
        var pendingUrl = ""
        fun start(context: Context, title: String, message: String, openUrl: String) {
            if (pendingUrl == openUrl) {
                return
            }
            val intent = Intent(context, PushDialogActivity::class.java)
            intent.putExtra("openUrl", openUrl)
            intent.putExtra("title", title)
            intent.putExtra("message", message)
            // Needed because the caller may pass a non-activity context, such as an application or
            // service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty view as the content leaves only the dialog visible.
        setContentView(View(this))
        title = intent.getStringExtra("title")
        message = intent.getStringExtra("message")
        showDialog(this, intent.getStringExtra("openUrl"))
    }

    private fun showDialog(context: Context, openUrl: String) {
        val dialog = BottomConfirmDialog(context)
        dialog.title = title
        dialog.content = message
        dialog.cancelText = getString(R.string.basho_push_cancel)
        dialog.confirmText = getString(R.string.basho_push_continue)
        dialog.listener = object : ButtonClickListener {
            override fun onConfirmClick(view: View) {
                // The activity is finished before routing, and pendingUrl is written only once the
                // user has answered.
                dialog.dismiss()
                finish()
                RouterCenter.instance.handleUri(Uri.parse(openUrl))
                pendingUrl = openUrl
            }

            override fun onCancelClick(view: View) {
                dialog.dismiss()
                finish()
                pendingUrl = openUrl
            }
        }
        // Outside taps are ignored, but the back key still cancels the dialog, and the cancel
        // listener below handles that like the cancel button.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener {
            finish()
            pendingUrl = openUrl
        }
        dialog.show()
    }


}
