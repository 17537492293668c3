/*
 * Stand-in for the Anko commons library (not served here): the view properties this app sets,
 * written from their callers. They are write-only, as their callers use them.
 */
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

private fun noGetter(): Nothing = throw UnsupportedOperationException("write-only property")

var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var TextView.textColorResource: Int
    get() = noGetter()
    set(value) = setTextColor(ContextCompat.getColor(context, value))

var ImageView.imageResource: Int
    get() = noGetter()
    set(value) = setImageResource(value)
