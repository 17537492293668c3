/*
 * AppCompatImageView subclass that forwards the three standard constructors and adds no rotation
 * or drawing behaviour of its own.
 */
package me.dalvavan.common.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

class RotateImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)




}
