/*
 * Shows the photo at the current grid cell or, when that cell has no photo, overlays the photos of
 * its upper neighbour and its left or right neighbour as guides outlined in red. Photos are placed
 * by x (column) and y (row), both starting at 1. setPhotos, setCurrentPosition, the move methods
 * and positions from an attached IDTCameraMapView all update curX and curY and then call
 * refreshViews. refreshViews rebuilds every child and picks an entry animation from the move
 * direction. The has flags and currentEmpty set during the rebuild tell draw which edge strips to
 * outline, sized by topRatio and sideRatio.
 */
package com.quavarel.shelf.sdk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import com.quavarel.shelf.cameraview.IDTCameraImageView
import com.quavarel.shelf.sdk.bean.plan.db.IDTPhoto
import me.dalvavan.common.image.ContextHolder
import me.dalvavan.common.util.ScreenUtils

class ImageAssistLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Semi-transparent dark overlay, created once and re-added first on every rebuild.
     */
    var topMaskView: IDTCameraImageView? = null

    private var hasTopPhoto = false
    private var hasLeftPhoto = false
    private var hasRightPhoto = false
    /**
     * Fractions of height (top strip) and width (side strips). They are handed to each new photo
     * view and used by draw for the outlines; e.g. sideRatio 0.2 on a 1080 px width outlines 0 to
     * 216 px on the left.
     */
    private var topRatio = 0.2f
    private var sideRatio = 0.2f
    private val photos = ArrayList<IDTPhoto>()
    private var cameraMapView: IDTCameraMapView? = null
    /**
     * 当前照片位置
     */
    var curX = 1
    var curY = 1
    /**
     * Last view created for each of the slots "current", "top", "left" and "right". An entry is
     * replaced only when a new view is made for that slot.
     */
    private val viewsByPosition = HashMap<String, IDTCameraImageView?>()
    /**
     * True when no photo sits at (curX, curY); draw outlines neighbours only then.
     */
    private var currentEmpty = true

    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)


    init {
        initViews()
    }

    private fun initViews() {
        topMaskView = createPhotoView()
        topMaskView?.setBackgroundColor(Color.parseColor("#4c000000"))
        // Needed because a FrameLayout otherwise skips its own drawing, and the border outlines
        // are drawn in draw.
        setWillNotDraw(false)

        borderPaint.color = Color.RED
        borderPaint.strokeWidth = ScreenUtils.dp2px(context, 2).toFloat()
        borderPaint.style = Paint.Style.STROKE
    }

    /**
     * Only the side ratio is configurable; the top ratio is reset to 0.2. Both apply to photo
     * views created afterwards and to the next draw.
     */
    fun setCropRatio(ratio: Float) {
        topRatio = 0.2f
        sideRatio = ratio
    }

    /**
     * The given position is used only when both x and y are non-null. Otherwise the position goes
     * to the highest x and, within it, the highest y: the two stable sorts order by x then y, so
     * photos at (1,1), (2,1) and (2,3) pick (2,3). An empty list resets to (1,1).
     */
    fun setPhotos(list: List<IDTPhoto>, x: Int?, y: Int?) {
        photos.clear()
        photos.addAll(list)
        cameraMapView?.setPhotos(list)
        if (x != null && y != null) {
            curX = x
            curY = y
        } else {
            if (list.isNotEmpty()) {
                list.sortedBy {
                    it.y
                }.sortedBy { it.x }.last().run {
                    curX = this.x
                    curY = this.y
                }
            } else {
                curX = 1
                curY = 1
            }
        }
        refreshViews(0)
    }

    fun setCurrentPosition(x: Int, y: Int) {
        curX = x
        curY = y
        refreshViews(0)
    }

    /**
     * moveDirect 1 to 4 pick an entry animation for the current photo (from left, right, bottom,
     * top). 2 also animates the left neighbour in, 3 the top one and 5 the right one. 0 shows
     * everything without animation.
     */
    private fun refreshViews(moveDirect: Int) {
        removeAllViews()
        cameraMapView?.setCurPosition(curX, curY)
        // The mask is re-added after removeAllViews. The current photo is later inserted at index
        // 0 so it stays under the mask.
        addView(topMaskView)
        topMaskView?.moveToTop()
        hasTopPhoto = false
        hasLeftPhoto = false
        hasRightPhoto = false
        if (photos.isEmpty()) {
            return
        }
        val curPhoto = photos.firstOrNull { it.x == curX && it.y == curY }
        val leftPhoto = photos.firstOrNull { it.x == curX - 1 && it.y == curY }
        val rightPhoto = photos.firstOrNull { it.x == curX + 1 && it.y == curY }
        val topPhoto = photos.firstOrNull { it.x == curX && it.y == curY - 1 }

        currentEmpty = curPhoto == null
        if (curPhoto != null) {
            createPhotoView().run {
                alpha = 1f
                addView(this, 0)
                ContextHolder.getImageLoader().loadFile(this, curPhoto.getPrePath())
                when (moveDirect) {
                    1 -> showFromLeft()
                    2 -> showFromRight()
                    3 -> showFromBottom()
                    4 -> showFromTop()
                }
                viewsByPosition["current"] = this
            }
        }
        // Neighbour guides appear only for an empty cell and only while the view is enabled. A
        // left neighbour takes precedence over a right one, so at most two guides appear.
        if (currentEmpty) {
            if (topPhoto != null && isEnabled) {
                createPhotoView().run {
                    addView(this)
                    ContextHolder.getImageLoader().loadFile(this, topPhoto.getPrePath())
                    if (moveDirect == 3) {
                        animateToTop()
                    } else {
                        moveToTop()
                    }
                    hasTopPhoto = true
                    viewsByPosition["top"] = this
                }
            }
            if (leftPhoto != null && isEnabled) {
                createPhotoView().run {
                    addView(this)
                    ContextHolder.getImageLoader().loadFile(this, leftPhoto.getPrePath())
                    if (moveDirect == 2) {
                        animateToStart()
                    } else {
                        slideToStart()
                    }
                    hasLeftPhoto = true
                    viewsByPosition["left"] = this
                }

                // 左侧没有照片时才添加右侧照片
            } else if (rightPhoto != null && isEnabled) {
                createPhotoView().run {
                    addView(this)
                    ContextHolder.getImageLoader().loadFile(this, rightPhoto.getPrePath())
                    if (moveDirect == 5) {
                        animateToEnd()
                    } else {
                        slideToEnd()
                    }
                    hasRightPhoto = true
                    viewsByPosition["right"] = this
                }
            }
        }

        if (hasTopPhoto || hasLeftPhoto || hasRightPhoto) {
            invalidate()
        }
    }

    /**
     * Shows neighbour guides around the current cell as if it were empty and blanks the current
     * photo's image. Unlike refreshViews, it keeps the existing children and the previous has
     * flags.
     */
    fun reloadNeighbors() {
        currentEmpty = true

        val leftPhoto = photos.firstOrNull { it.x == curX - 1 && it.y == curY }
        val rightPhoto = photos.firstOrNull { it.x == curX + 1 && it.y == curY }
        val topPhoto = photos.firstOrNull { it.x == curX && it.y == curY - 1 }

        viewsByPosition["current"]?.setImageResource(0)

        if (topPhoto != null && isEnabled) {
            createPhotoView().run {
                addView(this)
                ContextHolder.getImageLoader().loadFile(this, topPhoto.getPrePath())
                moveToTop()
                hasTopPhoto = true
                viewsByPosition["top"] = this
            }
        }
        if (leftPhoto != null && isEnabled) {
            createPhotoView().run {
                addView(this)
                ContextHolder.getImageLoader().loadFile(this, leftPhoto.getPrePath())
                slideToStart()
                hasLeftPhoto = true
                viewsByPosition["left"] = this
            }

            // 左侧没有照片时才添加右侧照片
        } else if (rightPhoto != null && isEnabled) {
            createPhotoView().run {
                addView(this)
                ContextHolder.getImageLoader().loadFile(this, rightPhoto.getPrePath())
                animateToEnd()
                hasRightPhoto = true
                viewsByPosition["right"] = this
            }
        }

        if (hasTopPhoto || hasLeftPhoto || hasRightPhoto) {
            invalidate()
        }
    }

    /**
     * 向左移动
     */
    fun moveLeft() {
        // Leftward moves stop at column 1 and need a photo in this column or the one to its left.
        // The move lands on row 1.
        if (curX <= 1) {
            return
        }
        if (photos.firstOrNull { it.x == curX } == null && photos.firstOrNull { it.x == curX - 1 } == null) {
            return
        }
        curX--
        curY = 1
        refreshViews(5)
    }

    /**
     * 向右移动
     */
    fun moveRight() {
        // There is no right bound, but this column or the next must hold a photo. With photos only
        // in column 1, the user can reach column 2 and no further.
        if (photos.firstOrNull { it.x == curX } == null && photos.firstOrNull { it.x == curX + 1 } == null) {
            return
        }
        curX++
        curY = 1
        refreshViews(2)
    }

    /**
     * 向下移动
     */
    fun moveDown() {
        // Rows go down to 4 at most, and only from a cell that already has a photo.
        if (curY >= 4) {
            return
        }
        if (photos.firstOrNull { it.x == curX && it.y == curY } == null) {
            return
        }
        curY++
        refreshViews(3)
    }

    /**
     * 向上移动
     */
    fun moveUp() {
        // Upward moves need no photo and stop at row 1.
        if (curY <= 1) {
            return
        }
        curY -= 1
        refreshViews(4)
    }

    fun setCameraMapView(cameraMapView: IDTCameraMapView) {
        this.cameraMapView = cameraMapView
        cameraMapView.listeners.add(object : IDTCameraMapView.MapChangeListener {
            override fun onPositionChanged(rowId: Int, columnId: Int) {
                // The listener's rowId becomes x and its columnId becomes y.
                setCurrentPosition(rowId, columnId)
            }
        })
    }

    private fun createPhotoView(): IDTCameraImageView {
        val imageView = IDTCameraImageView(context)
        imageView.setRatios(topRatio, sideRatio)
        return imageView
    }

    /**
     * Ignores the parent's constraints. Width is the screen width and height is width / 0.75, a
     * 3:4 frame, e.g. 1080 by 1440 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val screenWidth = resources.displayMetrics.widthPixels
        super.onMeasure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((screenWidth / 0.75f).toInt(), MeasureSpec.EXACTLY))
    }

    override fun draw(canvas: Canvas?) {
        super.draw(canvas)
        // Outlines are drawn after the children so they sit above the photos. The top strip spans
        // 0 to topRatio × height, the left strip 0 to sideRatio × width, and the right strip (1 −
        // sideRatio) × width to the right edge.
        if (currentEmpty) {
            if (hasTopPhoto) {
                canvas?.drawRect(0f, 0f, width.toFloat(), topRatio * height, borderPaint)
            }
            if (hasLeftPhoto) {
                canvas?.drawRect(0f, 0f, sideRatio * width, height.toFloat(), borderPaint)
            }
            if (hasRightPhoto) {
                canvas?.drawRect((1 - sideRatio) * width, 0f, width.toFloat(), height.toFloat(), borderPaint)
            }
        }
    }
}
