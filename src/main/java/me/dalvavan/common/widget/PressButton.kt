package me.dalvavan.common.widget

import android.content.Context
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

/**
 * A text button that can be grayed out: gray means disabled and shown faded.
 */
class PressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    fun setGrayState(gray: Boolean) {
        isEnabled = !gray
        alpha = if (gray) 0.4f else 1f
    }
}
