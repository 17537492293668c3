/*
 * Shows a bottom dialog that displays an address and lets the user type a report about it. The
 * confirm button starts grey, and AddressTextWatcher switches it between grey and active as the
 * input becomes empty or non-empty. Confirm sends the typed text to listener and closes the
 * dialog; address, buttonText and listener must be set before the first show, since onCreate reads
 * them once.
 */
package com.quavarel.shelf.sdk.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.widget.TextView
import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.SimpleTextWatcher
import me.dalvavan.common.widget.PressButton

class LocationErrorReportDialog(context: Context) : BaseBottomDialog(context) {
    var address: String? = null
    var buttonText: String? = null
    var listener: ReportListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setBodyLayout(R.layout.basho_dialog_location_error_report)
        setFooterLayout(R.layout.basho_dialog_bottom_footer_single)
        val tvLocationAddress = findViewById<TextView>(R.id.tvLocationAddress)
        val btnConfirm = findViewById<PressButton>(R.id.btnConfirm)
        val etContent = findViewById<TextView>(R.id.etContent)
        tvLocationAddress?.text = address
        btnConfirm?.text = buttonText
        // set button grey
        btnConfirm?.setGrayState(true)

        btnConfirm?.setOnClickListener {
            // The text is read at click time, so it reflects the latest edit.
            val textContent = etContent?.text.toString()
            // Empty input is ignored here regardless of the grey state: nothing is reported and
            // the dialog stays open.
            if (textContent.isNotEmpty()) {
                listener?.onReport(textContent)
                this@LocationErrorReportDialog.dismiss()
            }

        }
        etContent?.addTextChangedListener(AddressTextWatcher(btnConfirm))
    }

    interface ReportListener {
        fun onReport(address: String)
    }


    /**
     * Runs after every edit; for example, deleting the last character gives an empty string and
     * greys the button again.
     */
    private class AddressTextWatcher(private val button: PressButton?) : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            super.afterTextChanged(s)
            if (s.toString().isNotEmpty()) {
                button?.setGrayState(false)
            } else {
                button?.setGrayState(true)
            }
        }
    }
}
