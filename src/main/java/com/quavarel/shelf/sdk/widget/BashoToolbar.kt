/*
 * Builds a toolbar from an inflated layout with left, title and right text views, filling each
 * from XML attributes, and hides a debug entry behind a burst of taps. Both constructors run
 * initView, which reads the attributes, inflates the layout into this view, looks up the three
 * views and installs a click listener. That listener's tap counter and timestamp live in the
 * closure, not in fields. Enough quick taps open a password dialog, and a matching password opens
 * Pandora.
 */
package com.quavarel.shelf.sdk.widget

import android.content.Context
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavarel.shelf.sdk.R
import me.dalvavan.common.showCenterToast
import me.dalvavan.common.util.ScreenUtils
import tech.linjiang.pandora.Pandora

class BashoToolbar: RelativeLayout {

    var leftView: TextView? = null
        private set
    var titleView: TextView? = null
        private set
    var rightView: TextView? = null
        private set

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(attrs)
    }

    private fun initView(attrs: AttributeSet) {
        // Converts 60 dp to pixels so the bar keeps the same physical height on any screen
        // density.
        minimumHeight = ScreenUtils.dp2px(context, 60).toInt()

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BashoToolbar)
        val leftText = typedArray.getString(R.styleable.BashoToolbar_leftText)
        val titleText = typedArray.getString(R.styleable.BashoToolbar_titleText)
        val rightText = typedArray.getString(R.styleable.BashoToolbar_rightText)
        // All three strings are read before recycling, because the typed array must not be used
        // after recycle.
        typedArray.recycle()

        // Passing this as the root attaches the inflated children directly, so the findViewById
        // calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.basho_layout_toolbar, this)
        leftView = findViewById(R.id.tvToolbarLeft)
        titleView = findViewById(R.id.tvToolbarTitle)
        rightView = findViewById(R.id.tvToolbarRight)

        // A missing or empty attribute leaves whatever text the layout itself defines.
        if (!leftText.isNullOrEmpty()) {
            leftView?.text = leftText
        }

        if (!titleText.isNullOrEmpty()) {
            titleView?.text = titleText
        }

        if (!rightText.isNullOrEmpty()) {
            rightView?.text = rightText
        }

        // 20 taps, each within 500 ms of the previous one, open the debug dialog
        var clickCount = 0
        // The first tap always ends with a count of 1: either the gap check resets it to 1, or it
        // is incremented from 0.
        var lastTime = System.currentTimeMillis()
        setOnClickListener {
            // A gap over 500 ms starts a new run with this tap as its first, so the 20 taps must
            // come one right after another.
            if (System.currentTimeMillis() - lastTime > 500) {
                clickCount = 1
            } else {
                clickCount++
                if (clickCount > 19) {
                    showDebugDialog()
                    clickCount = 0
                }
            }
            // Updated on every tap, so each gap is measured from the previous tap rather than from
            // the first tap of the run.
            lastTime = System.currentTimeMillis()
        }
    }

    private fun showDebugDialog() {
        val editText = EditText(context)
        editText.hint = "Please enter debug password."
        val submitListener = object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface?, i: Int) {
                        // Only an exact match of the entered text opens Pandora and dismisses
                        // the dialog. Any other input just shows a toast.
                        if (editText.text.toString() == "<debug-password>") {
                            Pandora.get()?.open()
                            di?.dismiss()
                        } else {
                            context.showCenterToast("Please enter the correct password.")
                        }
                    }
                }
        // Not cancelable, so back and outside touches do nothing. Only Cancel or a correct
        // password closes the dialog.
        val dialog = AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("Example Debug Dialog")
                .setView(editText)
                .setNegativeButton("Cancel", DismissListener())
                .setPositiveButton("Submit", submitListener)
                .create()
        dialog.show()
        // The button exists only after show(). Replacing its listener skips AlertDialog's
        // automatic dismiss, so a wrong password keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            submitListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
        }
    }

}
