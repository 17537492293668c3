/*
 * Shows a bottom dialog with a text body and one confirm button in the footer. content,
 * confirmText, closable and listener are read only in onCreate, so they must be set before the
 * dialog is first shown. Confirm calls the listener and then closes the dialog; when closable is
 * false, back and outside taps cannot cancel it and the close button is hidden.
 */
package com.quavarel.shelf.sdk.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.listener.ButtonClickListener

open class BottomSingleDialog(context: Context) : BaseBottomDialog(context) {
    var content: String? = null

    var confirmText: String? = null

    /**
     * The footer layout must contain btnConfirm for the button text and click handling to take
     * effect.
     */
    private var buttonLayout: Int = R.layout.basho_dialog_bottom_footer_single

    var closable = true
    var listener: ButtonClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBodyLayout(R.layout.basho_dialog_bottom_body_text)
        setFooterLayout(buttonLayout)
        val tvContent = findViewById<TextView>(R.id.tvContent)

        val btnConfirm = findViewById<TextView>(R.id.btnConfirm)
        tvContent?.text = content
        btnConfirm?.text = confirmText

        btnConfirm?.setOnClickListener {
            listener?.onConfirmClick(it)
            this@BottomSingleDialog.dismiss()
        }
        // Applied in onCreate, so closable set after the first show has no effect.
        setCancelable(closable)
        if (!closable) {
            findViewById<View>(R.id.btnClose)?.visibility = View.GONE
        }
    }
}
