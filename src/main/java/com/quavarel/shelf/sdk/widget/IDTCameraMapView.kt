/*
 * Shows a scrollable map of capture slots, one column per x and one cell per y, and tracks which
 * slot is current. Callers load photos through setPhotos or move the current slot with
 * setCurPosition, and clicking a cell does the same. Every change goes through reLayout. It drops
 * empty placeholders except the current one, sends four availability flags to the listeners,
 * rebuilds all column views and then scrolls to the current column. Cell size is taken from the
 * view height, so onSizeChanged also triggers a delayed rebuild.
 */
package com.quavarel.shelf.sdk.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.quavarel.shelf.sdk.R
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto

import timber.log.Timber

import me.dalvavan.common.image.ContextHolder
import me.dalvavan.common.util.ScreenUtils

import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.textColorResource

/**
 * 显示拍照地图的View
 */
class IDTCameraMapView : HorizontalScrollView {

    /**
     * Callbacks fired by this view; only onPositionChanged must be implemented, and the other four
     * do nothing by default.
     */
    interface MapChangeListener {

        /**
         * Called only when the user clicks a cell, not when setCurPosition or setPhotos move the
         * position.
         */
        fun onPositionChanged(x: Int, y: Int)

        /**
         * Receives isCurrentEmpty() on every reLayout, so it fires even when the value has not
         * changed.
         */
        fun onPrevAvailableChanged(value: Boolean) {}

        /**
         * Receives isCurrentStitchable() on every reLayout.
         */
        fun onNextAvailableChanged(value: Boolean) {}

        /**
         * Receives canStitchCurrent() on every reLayout.
         */
        fun onStitchAvailableChanged(value: Boolean) {}

        /**
         * Receives hasCurrentName() on every reLayout.
         */
        fun onStitchActionChanged(value: Boolean) {}
    }

    /**
     * setPhotos copies entries into this list, and reLayout adds and removes placeholders here;
     * the caller's list object is not edited.
     */
    private val photos = arrayListOf<IDTPhoto>()
    // 设置camera选择点回调监听
    var listeners = arrayListOf<MapChangeListener>()
    // 当前位 X
    private var curX = 1
    // 当前位 Y
    private var curY = 1
    // 是否在拼接模式
    private var stitchingMode: Boolean = false
    // 存放各列
    private lateinit var container: LinearLayout


    /**
     * Every constructor must call initContainer, since container is lateinit and reLayout reads
     * it.
     */
    constructor(context: Context?) : super(context) {
        initContainer()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initContainer()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initContainer()
    }

    /**
     * Only stored; the flags that depend on it are sent on the next reLayout, not here.
     */
    fun setInStitchingMode(value: Boolean) {
        stitchingMode = value
    }

    private fun initContainer() {
        container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT)
        }
        // HorizontalScrollView takes a single direct child, so all columns go into this row; its
        // WRAP_CONTENT width lets it grow wider than the view and scroll.
        addView(container)
    }

    // 构建normalBackground
    private fun getNormalBackground(): GradientDrawable {
        // Each call builds a new drawable, so every cell gets its own instance rather than sharing
        // one.
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.appLightAccent))
            setStroke(ScreenUtils.dp2px(context, 1).toInt(),
                    ContextCompat.getColor(context, R.color.appAccent))
            cornerRadius = ScreenUtils.dp2px(context, 2).toFloat()
        }
    }

    // 构建takenBackground
    private fun getTakenBackground(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.white))
            setStroke(ScreenUtils.dp2px(context, 1).toInt(),
                    ContextCompat.getColor(context, R.color.borderFirst))
            cornerRadius = ScreenUtils.dp2px(context, 2).toFloat()
        }
    }

    // 构建currentBackground 颜色
    private fun getCurrentBackground(): GradientDrawable {
        // Used for the current slot whether it is empty or already taken.
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.white))
            setStroke(ScreenUtils.dp2px(context, 1).toInt(),
                    ContextCompat.getColor(context, R.color.success))
            cornerRadius = ScreenUtils.dp2px(context, 2).toFloat()
        }
    }

    // 构建errorBackground 颜色
    private fun getErrorBackground(): GradientDrawable {
        return GradientDrawable().apply {
            setColor(ContextCompat.getColor(context, R.color.lignhtDanger))
            setStroke(ScreenUtils.dp2px(context, 1).toInt(),
                    ContextCompat.getColor(context, R.color.danger))
            cornerRadius = ScreenUtils.dp2px(context, 2).toFloat()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Timber.d("onSizeChanged h:$h,w:$w")
        // The rebuild runs 200 ms later with the new h, and the Handler binds to the calling
        // thread's looper; reLayout's destroyed-Activity check covers posts that land after the
        // screen is gone.
        Handler().postDelayed({
            reLayout(h)
        }, 200)
    }

    // 更新当前位等内容
    fun setCurPosition(x: Int, y: Int) {
        curX = x
        curY = y
        val find = photos.find { it.x == curX && it.y == curY }
        // If no photo exists at the new position, an empty placeholder is appended so the slot
        // shows as current; the next reLayout keeps it only while it stays current.
        if (find == null) {
            val photo = IDTPhoto.getEmptyPhoto(curX, curY)
            photos.add(photo)
        }
        reLayout(height)
    }

    fun setPhotos(photos: List<IDTPhoto>) {
        this.photos.clear()
        this.photos.addAll(photos)

        // Unlike setCurPosition, no placeholder is added at (1,1); if the list has no photo there,
        // getCurPhoto returns null unless reLayout finds the list empty and creates (1,1).
        curX = 1
        curY = 1
        reLayout(height)
    }

    // 设置布局
    private fun reLayout(height: Int) {
        // Guards the delayed posts from onSizeChanged and from the end of this method, which may
        // run after the Activity is destroyed.
        if (context is Activity && (context as Activity).isDestroyed) return
        Timber.d("reLayout:height->$height|curX->$curX|curY->$curY")

        // All cells are rebuilt on every call; no view is reused.
        container.removeAllViews()

        // 删除空白照片
        photos.filter {
            // Example: with the current slot at (2,1) and empty placeholders at (1,3) and (2,1),
            // (1,3) is removed and (2,1) stays. Matches are collected first and removed
            // afterwards, so photos is not changed while it is iterated.
            it.name.isNullOrEmpty()
        }.filter {
            !(it.x == curX && it.y == curY)
        }.forEach {
            photos.remove(it)
        }

        // 列表为空时创建第一位
        if (photos.isEmpty()) {
            // Keeps at least one slot, so the maxBy and minBy results below cannot be null.
            photos.add(IDTPhoto.getEmptyPhoto(1, 1))
        }

        // Flags are computed after pruning, so they match the list that is about to be drawn.
        for (listener in listeners) {
            listener.onPrevAvailableChanged(isCurrentEmpty())
            listener.onNextAvailableChanged(isCurrentStitchable())
            listener.onStitchAvailableChanged(canStitchCurrent())
            listener.onStitchActionChanged(hasCurrentName())
        }

        val maxX = photos.maxBy { it.x }!!.x
        val minX = photos.minBy { it.x }!!.x
        // At least 2 rows are reserved. Example: height 300, margin 4, maxY 2 gives size (300 -
        // 16) / 2 = 142 and width 213; px2dp of 142 at density 2 is 71, over 20, so labels show.
        val maxY = Math.max(photos.maxBy { it.y }!!.y, 2)

        // 两个item之间的margin值
        val margin = ScreenUtils.dp2px(context, 2).toInt()

        // 计算每个item的高度
        val size = (height - maxY * 2 * margin) / maxY

        // 照片宽度
        val width = size * 3 / 2

        // 是否显示拍照文字
        val showText = ScreenUtils.px2dp(context, size) > 20

        Timber.d("size:$size")

        // Every x from minX to maxX gets a column of the same width, even one with no photos, so
        // the final scroll offset is a plain multiple of the column width.
        for (x in minX..maxX) {
            val dragLayout = LinearLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(width + margin * 2, height)
                orientation = LinearLayout.VERTICAL
            }
            // Cells are stacked in y order without gaps, so a column holding y 1 and y 3 draws the
            // y 3 cell directly under y 1.
            photos.filter { photo ->
                photo.x == x
            }.sortedWith(RowComparator()).forEach { photo ->
                val view: View
                // 生成空白拍照按钮
                if (photo.name.isNullOrEmpty()) {
                    // An empty slot becomes a text cell with a green border if current and the
                    // accent style otherwise; labels appear only when cells are tall enough.
                    view = TextView(context).apply {
                        gravity = Gravity.CENTER
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, size / 4f)
                        if (photo.y == curY && photo.x == curX) {
                            backgroundDrawable = getCurrentBackground()
                            textColorResource = R.color.success
                            if (showText) text = "拍摄中"
                        } else {
                            backgroundDrawable = getNormalBackground()
                            textColorResource = R.color.appAccent
                            if (showText) text = "待拍"
                        }
                    }
                } else {
                    // For a taken photo the current highlight wins over an error; the error mark
                    // is set only for a non-current photo with a non-empty actionErrorMsg.
                    view = IDTCameraMapImageView(context).apply {
                        scaleType = ImageView.ScaleType.FIT_XY
                        if (photo.stitchingParams != null) {
                            setTextSize(size / 4f)
                            setCenterText("已拼接")
                        }
                        // 设置边框
                        val borderWidth = ScreenUtils.dp2px(context, 1).toInt()
                        // Padding of one border width keeps the image inside the drawn stroke.
                        setPadding(borderWidth, borderWidth, borderWidth, borderWidth)
                        if (photo.y == curY && photo.x == curX) {
                            backgroundDrawable = getCurrentBackground()
                        } else if (photo.actionErrorMsg?.isNotEmpty() == true) {
                            setShowError(true)
                            backgroundDrawable = getErrorBackground()
                        } else {
                            backgroundDrawable = getTakenBackground()
                        }

                    }

                    ContextHolder.getImageLoader().loadFile(view as ImageView, photo.getPrePath())
                }

                val params = LinearLayout.LayoutParams(width, size).apply {
                    // Margins on every side put 2 margins between neighbouring cells, which is why
                    // each column is width + margin * 2 wide.
                    setMargins(margin, margin, margin, margin)
                }
                dragLayout.addView(view, params)
                // 设置点击事件
                view.setOnClickListener {
                    Timber.d("x:${photo.x},y:${photo.y}")
                    // 记录选中的位置
                    curX = photo.x
                    curY = photo.y
                    for (listener in listeners) {
                        listener.onPositionChanged(curX, curY)
                    }
                    // The rebuild also drops the previous current slot if it was an empty
                    // placeholder.
                    reLayout(height)
                }
            }
            container.addView(dragLayout)
        }

        // 加载完毕后滑动到当前位置
        Handler().postDelayed({
            // Delayed so the new columns are laid out first. Example: curX 3, minX 1, width 288,
            // margin 4 gives 2 * 296 = 592px.
            smoothScrollTo((curX - minX) * (width + margin * 2), 0)
        }, 100)
    }

    fun getCurMapPosition(): MapPosition = MapPosition(curX, curY)

    data class MapPosition(
            val x: Int, val y: Int
    )

    /**
     * Null when no photo sits at the current position.
     */
    fun getCurPhoto(): IDTPhoto? = photos.find { it.x == curX && it.y == curY }

    private fun isCurrentEmpty(): Boolean {
        val curPhoto = getCurPhoto()
        return curPhoto == null || curPhoto?.name.isNullOrEmpty()
    }

    /**
     * first and last follow list order, not x: setPhotos keeps the caller's order and placeholders
     * are appended at the end. Outside stitching mode the current photo must be named and be the
     * lowest row in the column of the first or the last entry. In stitching mode it must be named
     * and have the latest time. Because the sort is stable, the later entry counts when times are
     * equal.
     */
    private fun canStitchCurrent(): Boolean {
        val curPhoto = getCurPhoto()
        return if (photos.isNotEmpty()) {
            val first = photos.first()
            val last = photos.last()
            val maxFirst = photos.filter { it.x == first.x }.maxBy { it.y }
            val maxLast = photos.filter { it.x == last.x }.maxBy { it.y }

            if (stitchingMode) {
                curPhoto?.name?.isNotEmpty() == true && photos.sortedWith(ByTimeComparator()).last() == curPhoto
            } else {
                (curPhoto == maxFirst || curPhoto == maxLast) && curPhoto?.name?.isNotEmpty() == true
            }
        } else {
            false
        }
    }

    /**
     * True for a named current photo; in stitching mode it must also have the latest time, ordered
     * the same way as in canStitchCurrent.
     */
    private fun isCurrentStitchable(): Boolean {
        val curPhoto = getCurPhoto()
        val hasPhoto = photos.isNotEmpty() && curPhoto != null && !curPhoto.name.isNullOrEmpty()
        return if (stitchingMode) {
            hasPhoto && photos.sortedWith(StitchTimeComparator()).last() == curPhoto
        } else hasPhoto
    }

    /**
     * True when a photo exists at the current position and its name is neither null nor empty.
     */
    private fun hasCurrentName(): Boolean {
        val photo = getCurPhoto()
        return !photo?.name.isNullOrEmpty()
    }

    // 按时间排序时比较时间的类
    class ByTimeComparator<T> : Comparator<T> {
        /**
         * Casts both sides, so it works only on lists of IDTPhoto; compareValues puts a null time
         * before any non-null one.
         */
        override fun compare(a: T, b: T): Int = compareValues((a as IDTPhoto).time, (b as IDTPhoto).time)
    }

    // 按时间排序时比较时间的类
    class StitchTimeComparator<T> : Comparator<T> {
        override fun compare(a: T, b: T): Int = compareValues((a as IDTPhoto).time, (b as IDTPhoto).time)
    }

    // 按行排序的比较类
    class RowComparator<T> : Comparator<T> {
        /**
         * Orders the cells of a column top to bottom by y.
         */
        override fun compare(a: T, b: T): Int = compareValues((a as IDTPhoto).y, (b as IDTPhoto).y)
    }

}
