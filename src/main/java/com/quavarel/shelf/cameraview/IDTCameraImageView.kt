/*
 * Camera overlay image view that always measures to the full screen width with a 4:3 portrait
 * height, and can slide or animate toward either edge and back. The edge offsets are recomputed
 * from display metrics each time they are used and scaled by verticalRatio and horizontalRatio, so
 * a setRatios call affects later moves only. The show methods jump to an edge and then animate the
 * translation back to zero over 300 ms.
 */
package com.quavarel.shelf.cameraview

import android.animation.ObjectAnimator
import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

class IDTCameraImageView : AppCompatImageView {
    /**
     * Fraction of the view that stays inside its laid-out area after moving to an edge; the
     * default of one fifth keeps 20% of it there.
     */
    private var verticalRatio = 1.0f / 5
    private var horizontalRatio = 1.0f / 5

    constructor(context: Context) : super(context) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupView()
    }

    private fun setupView() {
        // the default
        scaleType = ImageView.ScaleType.FIT_CENTER
        alpha = 0.8f
    }

    fun setRatios(vRatio: Float, hRatio: Float) {
        verticalRatio = vRatio
        horizontalRatio = hRatio
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val display = resources.displayMetrics
        val width = display.widthPixels
        // Parent measure specs are ignored; a screen 1080 px wide gives a height of 1080 / 0.75 =
        // 1440 px.
        val height = (width / 0.75f).toInt()
        super.onMeasure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }

    private val topTranslationY: Float
        get() {
            val display = resources.displayMetrics
            val height = display.widthPixels / 0.75f
            // With a width of 1080, a height of 1440 and the default ratio 0.2, the offset is
            // -1440 × 0.8 = -1152, which leaves the bottom 288 px inside the original bounds.
            return -height * (1 - verticalRatio)
        }

    private val bottomTranslationY: Float
        get() {
            val display = resources.displayMetrics
            val height = display.widthPixels / 0.75f
            return height * (1 - verticalRatio)
        }

    private val startTranslationX: Float
        get() {
            val display = resources.displayMetrics
            val width = display.widthPixels
            // Uses the screen width, as onMeasure does; with the default ratio, 1080 × 0.8 gives
            // -864.
            return -width * (1 - horizontalRatio)
        }

    private val endTranslationX: Float
        get() {
            val display = resources.displayMetrics
            val width = display.widthPixels
            return width * (1 - horizontalRatio)
        }

    fun slideToStart() {
        translationX = startTranslationX
    }

    fun slideToEnd() {
        translationX = endTranslationX
    }

    fun moveToTop() {
        translationY = topTranslationY
    }

    fun moveToBottom() {
        translationY = bottomTranslationY
    }

    fun animateToTop() {
        val animator =
            ObjectAnimator.ofFloat(this, "translationY", translationY, topTranslationY)
        animator.duration = 300
        animator.start()
    }

    fun showFromBottom() {
        // Jumps to the bottom edge without animation first, so the slide back always starts from
        // that edge.
        moveToBottom()
        animateToCenterY()
    }

    fun showFromTop() {
        moveToTop()
        animateToCenterY()
    }

    fun animateToStart() {
        val animator =
            ObjectAnimator.ofFloat(this, "translationX", translationX, startTranslationX)
        animator.duration = 300
        animator.start()
    }

    fun showFromRight() {
        slideToEnd()
        animateToCenterX()
    }

    fun animateToEnd() {
        val animator = ObjectAnimator.ofFloat(this, "translationX", translationX, endTranslationX)
        animator.duration = 300
        animator.start()
    }

    fun showFromLeft() {
        slideToStart()
        animateToCenterX()
    }

    fun animateToCenterY() {
        val animator = ObjectAnimator.ofFloat(this, "translationY", translationY, 0f)
        animator.duration = 300
        animator.start()
    }

    fun animateToCenterX() {
        val animator = ObjectAnimator.ofFloat(this, "translationX", translationX, 0f)
        animator.duration = 300
        animator.start()
    }
}
