/*
 * Text view that shows any assigned text in bold by wrapping it in HTML bold tags and parsing the
 * result before handing it to AppCompatTextView.
 */
package me.dalvavan.common.widget

import android.content.Context
import android.os.Build
import android.support.v7.widget.AppCompatTextView
import android.text.Html
import android.util.AttributeSet
import android.widget.TextView

class BoldTextView : AppCompatTextView {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
    }

    override fun setText(sequence: CharSequence?, type: TextView.BufferType?) {
        // Null becomes empty text, and markup in the input is interpreted rather than shown
        // literally. API 24 and above pass the legacy mode flag.
        super.setText(if (Build.VERSION.SDK_INT >= 24) Html.fromHtml("<b>" + (sequence ?: "") + "<b/>", Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml("<b>" + (sequence ?: "") + "<b/>"), type)
    }
}
