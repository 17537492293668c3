/*
 * Camera guide overlay that inflates a layout with top, left, right and center sections and
 * chooses which ones are visible from a mode number. initView first inflates the layout and sets
 * up a red, 2 dp stroke paint. It then enables the view's own drawing, looks up the sections and
 * applies mode 3. After construction, callers switch the layout through setMode.
 */
package com.quavarel.shelf.sdk.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.quavarel.shelf.sdk.R
import me.dalvavan.common.util.ScreenUtils

class IDTCameraGuideView: FrameLayout {

    private var topLayout: LinearLayout? = null
    private var leftLayout: LinearLayout? = null
    private var rightLayout: LinearLayout? = null
    private var centerLayout: LinearLayout? = null
    private var centerImage: ImageView? = null

    /**
     * Holds 1 only until initView runs, because construction always ends with setMode(3).
     */
    private var mode: Int = 1

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.basho_layout_camera_guide, this)

        paint.color = Color.RED
        paint.strokeWidth = ScreenUtils.dp2px(context, 2)
        paint.style = Paint.Style.STROKE

        // FrameLayout skips its own onDraw by default, and this turns drawing back on.
        setWillNotDraw(false)

        topLayout = findViewById(R.id.llTop)
        leftLayout = findViewById(R.id.llLeft)
        rightLayout = findViewById(R.id.llRight)
        centerLayout = findViewById(R.id.llCenter)
        centerImage = findViewById(R.id.ivCenter)

        // Must follow the lookups, because with null fields setMode would store the mode but
        // change no visibility.
        setMode(3)
    }

    fun setMode(targetMode: Int) {
        mode = targetMode
        // The right section is hidden first, and only modes 4 and 5 show it again. Any value
        // outside 1–5 is stored but leaves the other sections as they were.
        rightLayout?.visibility = View.GONE
        if (targetMode == 1) {
            topLayout?.visibility = View.GONE
            leftLayout?.visibility = View.GONE
            centerLayout?.visibility = View.VISIBLE
            // Modes 1 and 2 differ only in the center image's rotation, 270° versus 180°. Modes
            // 3–5 keep whatever rotation was last set.
            centerImage?.rotation = 270f
        } else if (targetMode == 2) {
            topLayout?.visibility = View.GONE
            leftLayout?.visibility = View.GONE
            centerLayout?.visibility = View.VISIBLE
            centerImage?.rotation = 180f
        } else if (targetMode == 3) {
            topLayout?.visibility = View.VISIBLE
            leftLayout?.visibility = View.VISIBLE
            centerLayout?.visibility = View.GONE
        } else if (targetMode == 4) {
            topLayout?.visibility = View.VISIBLE
            leftLayout?.visibility = View.VISIBLE
            rightLayout?.visibility = View.VISIBLE
            centerLayout?.visibility = View.GONE
        } else if (targetMode == 5){
            topLayout?.visibility = View.GONE
            leftLayout?.visibility = View.VISIBLE
            rightLayout?.visibility = View.VISIBLE
            centerLayout?.visibility = View.GONE
        }
    }

    fun getMode(): Int = mode

}
