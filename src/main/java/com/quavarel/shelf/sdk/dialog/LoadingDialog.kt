/*
 * Shows a loading dialog on a transparent window, with an optional message under the layout's
 * indicator. A null or empty message hides the text view instead of showing a blank line.
 */
package com.quavarel.shelf.sdk.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.view.View
import android.widget.TextView
import com.quavarel.shelf.sdk.R

class LoadingDialog(
        context: Context,
        private var message: String?
) : AppCompatDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.basho_dialog_loading)
        // The transparent background removes the default dialog frame, so only the layout's own
        // content is visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (!message.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvLoadingText)!!.text = message
        } else {
            findViewById<TextView>(R.id.tvLoadingText)!!.visibility = View.GONE
        }
    }
}
