/*
 * Abstract PopupWindow base that only forwards the three standard constructors; they are internal,
 * so only code in this module can create subclass instances.
 */
package me.dalvavan.common.dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.PopupWindow

/**
 * 自定义PopupWindow的基类
 */
abstract class BasePopWindow : PopupWindow {
    internal constructor(context: Context) : super(context) {

    }

    internal constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    internal constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }
}
