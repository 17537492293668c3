/*
 * Image view that can draw centered text and a centered error icon on top of its image. The
 * setters only store values and do not invalidate, so changes show up on the next draw.
 * onSizeChanged computes where the icon goes, and onDraw reads that position.
 */
package com.quavarel.shelf.sdk.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import com.quavarel.shelf.sdk.R

class IDTCameraMapImageView: AppCompatImageView {

    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reused on every draw to measure the current text.
     */
    private var textBounds = Rect()

    private lateinit var errorBitmap: Bitmap
    /**
     * Set only by onSizeChanged, so it must run before onDraw draws the icon.
     */
    private lateinit var errorBound: Rect

    private var centerText: String? = null
    private var showError = false


    constructor(context: Context) : super(context) {
        // Only this constructor sets the text color. The others keep the paint's default color.
        textPaint.color = Color.WHITE

        errorBitmap = BitmapFactory.decodeResource(resources, R.drawable.basho_ic_error)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        errorBitmap = BitmapFactory.decodeResource(resources, R.drawable.basho_ic_error)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        errorBitmap = BitmapFactory.decodeResource(resources, R.drawable.basho_ic_error)
    }

    fun setTextSize(size: Float) {
        textPaint.textSize = size
    }

    fun setCenterText(text: String) {
        this.centerText = text
    }

    fun setShowError(showError: Boolean) {
        this.showError = showError
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Centers the icon. For example, a 200 px width and a 48 px bitmap give left 76 and right
        // 124.
        val left = (width / 2f - errorBitmap.width / 2f).toInt()
        val top = (height / 2f - errorBitmap.height / 2f).toInt()
        errorBound = Rect(
                left,
                top,
                errorBitmap.width + left,
                errorBitmap.height + top
        )
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        val text = centerText
        if (text != null) {
            textPaint.getTextBounds(text, 0, text.length, textBounds)
            // The baseline sits half the text height below center, so the text appears vertically
            // centered. For example, a height of 100 and a bounds height of 20 give baseline 60.
            canvas?.drawText(text,
                    width / 2f - textBounds.width() / 2f,
                    height / 2f + textBounds.height() / 2f,
                    textPaint)
        }

        if (showError) {
            // A null source rect draws the whole bitmap into errorBound, which has the bitmap's
            // size, so it is not scaled.
            canvas?.drawBitmap(errorBitmap, null, errorBound, bitmapPaint)
        }
    }
}
