/*
 * Renders an editable watch-dial preview and lets the user place and drag elements on it. Each
 * constructor reads the dial's size and screen type from the first stored ZdDialInfo record (or a
 * new one), and onDraw uses them to clip the background to a rounded rectangle or a circle before
 * stretching the scale, tinted pointer and overlay bitmaps over the whole view. onSizeChanged
 * stores five anchor points, which addChildView uses to place each new DialElementView or
 * DialTimeView, and onLayout centres every child on its stored parent coordinates. Child listeners
 * set the shared lastView and childRadius, and onTouchEvent then moves that child, keeping it
 * inside the dial shape through clampPoint or constrainToCircle.
 */
package com.dradanor.orunningplus.function.dialNewDesign

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import app.dial.model.DialComponent
import app.util.AppLogger

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.vicpin.krealmextensions.queryFirst

import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class CustomDialView2 : ViewGroup {

    /**
     * Four drawing layers used by onDraw in this order: background clipped to the dial shape (a
     * grey placeholder when null), scale, pointer, then overlay; each is stretched to the full
     * view bounds.
     */
    var backgroundBitmap: Bitmap? = null
    var scaleBitmap: Bitmap? = null
    var overlayBitmap: Bitmap? = null
    var pointerBitmap: Bitmap? = null

    /**
     * 子view的描边测半径长
     * */
    var childRadius = 0f

    /**
     * Applied to pointerBitmap through an SRC_IN colour filter, so the pointer keeps its alpha
     * shape but takes this colour.
     */
    private var pointerColor: Int

    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clipPath = Path()
    private val clipBounds = RectF()
    /**
     * SRC_IN keeps the background bitmap's pixels only where the clip path was already drawn in
     * the same offscreen layer.
     */
    private val xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

    /**
     * Half-width of the dial in pixels, scaled so the dial height maps to 360; radiusY is the
     * matching half-height, so the two together give the dial's half-extents for clipBounds and
     * for wrap_content sizing.
     */
    private val radiusX: Int
    private val radiusY: Int = 360

    /**
     * The selected child: it is set by a child's action-down or size-change listener and is the
     * only view onTouchEvent moves; clampPoint dereferences it, so it must be set before that
     * runs.
     */
    @JvmField var lastView: View? = null
    /**
     * elementsHidden suppresses the pointer and overlay layers; placeholderHidden suppresses the
     * grey shape drawn when there is no background bitmap.
     */
    private var elementsHidden = false
    private var placeholderHidden = false

    /**
     * Keys 0 to 4 hold the bottom, left, right, top and centre anchors from onSizeChanged;
     * addChildView scans them in key order.
     */
    private val pointMap = HashMap<Int, Point>()
    /**
     * Children added through addChildView, in insertion order; kept next to the ViewGroup's own
     * child list, so removal should go through removeChildView to keep both in step.
     */
    private val childViews = ArrayList<View>()

    /**
     * 0 selects the rounded-rectangle shape; every other value is treated as a circle in drawing
     * and in movement limits.
     */
    private var screenType: Int

    /**
     * All three constructors run the same setup, so a change to one has to be repeated in the
     * others; when no ZdDialInfo is stored, a fresh record with an id from incrementaID supplies
     * the dimensions.
     */
    constructor(context: Context) : super(context) {
        var dbDialdata: ZdDialInfo? = ZdDialInfo().queryFirst()
        var dialdata:ZdDialInfo
        if (dbDialdata == null) {
            dialdata = ZdDialInfo()
            dialdata.id = dialdata.incrementaID()
        } else {
            dialdata = dbDialdata
        }

        //获取表盘屏幕类型，按高度360为标准，获取相对应比例的宽度
        val rateX = 360f / dialdata.dialHeight
        // Example: a 240×280 dial gives rateX = 360/280 ≈ 1.2857 and radiusX = (240 ×
        // 1.2857).toInt() = 308.
        radiusX = (dialdata.dialWidth * rateX).toInt()

        screenType = dialdata.screenType
        AppLogger.log("表盘屏幕类型：$screenType")
        AppLogger.log("表盘屏幕 宽：$radiusX" + "  高：$radiusY")

        // Default pointer colour until setPointerColor replaces it.
        pointerColor = ContextCompat.getColor(OSportApplciation.instance.context, R.color.white)

        //setWillNotDraw(boolean)方法是用来控制draw的执行与否.
        // 默认情况下, View已经将两个标志位设置好,
        // 而在ViewGroup中,
        // 系统会认为是一个容器,不会执行到draw的相关方法,
        // 就会将draw标志位去掉, 用以优化.
        // WILL_NOT_DRAW,
        // 也就是说这里我们想要ViewGroup执行onDraw方法, 所以将这个标志位去了就好.
        setWillNotDraw(false)

    }

    /**
     * Inflation-from-XML form; same setup as the single-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        var dbDialdata: ZdDialInfo? = ZdDialInfo().queryFirst()
        var dialdata:ZdDialInfo
        if (dbDialdata == null) {
            dialdata = ZdDialInfo()
            dialdata.id = dialdata.incrementaID()
        } else {
            dialdata = dbDialdata
        }

        //获取表盘屏幕类型，按高度360为标准，获取相对应比例的宽度
        val rateX = 360f / dialdata.dialHeight
        radiusX = (dialdata.dialWidth * rateX).toInt()

        screenType = dialdata.screenType
        AppLogger.log("表盘屏幕类型：$screenType")
        AppLogger.log("表盘屏幕 宽：$radiusX" + "  高：$radiusY")

        pointerColor = ContextCompat.getColor(OSportApplciation.instance.context, R.color.white)

        //setWillNotDraw(boolean)方法是用来控制draw的执行与否.
        // 默认情况下, View已经将两个标志位设置好,
        // 而在ViewGroup中,
        // 系统会认为是一个容器,不会执行到draw的相关方法,
        // 就会将draw标志位去掉, 用以优化.
        // WILL_NOT_DRAW,
        // 也就是说这里我们想要ViewGroup执行onDraw方法, 所以将这个标志位去了就好.
        setWillNotDraw(false)
    }

    /**
     * Variant with a default style attribute; same setup as the other constructors.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        var dbDialdata: ZdDialInfo? = ZdDialInfo().queryFirst()
        var dialdata:ZdDialInfo
        if (dbDialdata == null) {
            dialdata = ZdDialInfo()
            dialdata.id = dialdata.incrementaID()
        } else {
            dialdata = dbDialdata
        }

        //获取表盘屏幕类型，按高度360为标准，获取相对应比例的宽度
        val rateX = 360f / dialdata.dialHeight
        radiusX = (dialdata.dialWidth * rateX).toInt()

        screenType = dialdata.screenType
        AppLogger.log("表盘屏幕类型：$screenType")
        AppLogger.log("表盘屏幕 宽：$radiusX" + "  高：$radiusY")

        pointerColor = ContextCompat.getColor(OSportApplciation.instance.context, R.color.white)

        //setWillNotDraw(boolean)方法是用来控制draw的执行与否.
        // 默认情况下, View已经将两个标志位设置好,
        // 而在ViewGroup中,
        // 系统会认为是一个容器,不会执行到draw的相关方法,
        // 就会将draw标志位去掉, 用以优化.
        // WILL_NOT_DRAW,
        // 也就是说这里我们想要ViewGroup执行onDraw方法, 所以将这个标志位去了就好.
        setWillNotDraw(false)

    }

    /**
     * Picks the first anchor, in key order bottom, left, right, top, centre, whose coordinates
     * match no existing child's parent coordinates; if all five are taken it falls back to the
     * bottom anchor. Example: with children already on bottom and left, the new child gets the
     * right anchor. It relies on onSizeChanged having filled pointMap first, otherwise
     * currentPoint stays null.
     */
    fun addChildView(childView: View) {

        //遍历添加好的元素的point点，取第一个未被占用的点
        var currentPoint: Point? = null
        pointMap[0]?.let {
            currentPoint = it
        }
        // Assumes keys 0 until size are all present, which onSizeChanged ensures by always writing
        // keys 0 to 4.
        for (i in 0 until pointMap.size) {
            val point = pointMap[i]
            var hasPoint = false
            for (view in childViews) {
                if (view is DialElementView) {
                    // Occupancy is an exact coordinate match, so a child dragged away from an
                    // anchor frees that anchor for the next addition.
                    val position = view.getInParentX() == point!!.x && view.getInParentY() == point.y
                    if (position) {
                        hasPoint = true
                    }
                }
                if (view is DialTimeView) {
                    val position = view.getInParentX() == point!!.x && view.getInParentY() == point.y
                    if (position) {
                        hasPoint = true
                    }
                }
            }
            if (!hasPoint) {
                currentPoint = point
                break
            }
        }
        // Only DialElementView and DialTimeView are bound, recorded and added; a view of any other
        // type is left out.
        when (childView) {
            is DialElementView -> {
                // 进行 view 和坐标点 绑定
                childView.setInParentX(currentPoint!!.x)
                childView.setInParentY(currentPoint!!.y)

                childViews.add(childView)
                addView(childView)

                // 设置手指按下监听反馈
                childView.setActionDownListener {
                    AppLogger.log("点击：$it")
                    lastView = it
                    childRadius = halfDiagonal(lastView!!.width.toFloat(), lastView!!.height.toFloat())
                }
                // 设置尺寸变化监听反馈
                childView.setSizeChangeListener {
                    lastView = childView
                }
            }
            is DialTimeView -> {
                // 进行 view 和坐标点 绑定
                childView.setInParentX(currentPoint!!.x)
                childView.setInParentY(currentPoint!!.y)
                childViews.add(childView)
                addView(childView)

                // 设置手指按下监听反馈
                childView.setActionDownListener {
                    AppLogger.log("点击：$it")
                    lastView = it
                    childRadius = halfDiagonal(lastView!!.width.toFloat(), lastView!!.height.toFloat())
                }

                // 设置尺寸变化监听反馈
                childView.setSizeChangeListener {
                    // After a resize the time view is reselected, childRadius is recomputed from
                    // its new size, its stored centre is pulled back inside the dial shape, and it
                    // is laid out again around that point so a larger view does not stick out past
                    // the edge.
                    AppLogger.log("时间视图大小改变")

                    lastView = childView

                    lastView?.let {

                        childRadius = halfDiagonal(it.width.toFloat(), lastView!!.height.toFloat())

                        val pointF: PointF
                        if (lastView is DialTimeView) {
                            //调整元素坐标点，让子view在圆或者圆角矩形区域内
                            val currentPointF = PointF((lastView!! as DialTimeView).getInParentX().toFloat(), (lastView!! as DialTimeView).getInParentY().toFloat())

                            pointF =
                                if (screenType == 0) {//圆角矩形
                                    clampPoint(currentPointF)
                                } else {//圆
                                    constrainToCircle(
                                        currentPointF,
                                        PointF(this.width / 2f, this.height / 2f),
                                        minOf(radiusX, radiusY).toFloat()
                                    )
                                }

                            (lastView!! as DialTimeView).apply {
                                setInParentX(pointF.x.toInt())
                                setInParentY(pointF.y.toInt())
                            }
                        } else {
                            //调整元素坐标点，让子view在圆或者圆角矩形区域内
                            val currentPointF = PointF((lastView!! as DialElementView).getInParentX().toFloat(), (lastView!! as DialElementView).getInParentY().toFloat())

                            pointF =
                                if (screenType == 0) {//圆角矩形
                                    clampPoint(currentPointF)
                                } else {//圆
                                    constrainToCircle(
                                        currentPointF,
                                        PointF(this.width / 2f, this.height / 2f),
                                        minOf(radiusX, radiusY).toFloat()
                                    )
                                }

                            (lastView!! as DialElementView).apply {
                                setInParentX(pointF.x.toInt())
                                setInParentY(pointF.y.toInt())
                            }
                        }

                        lastView!!.x

                        // Layout uses the current size with integer halves, e.g. width 101 at x =
                        // 200 gives left 150 and right 250.
                        val width: Int = lastView!!.width
                        val height: Int = lastView!!.height
                        val left = pointF.x.toInt() - width / 2
                        val top = pointF.y.toInt() - height / 2
                        val right = pointF.x.toInt() + width / 2
                        val bottom = pointF.y.toInt() + height / 2
                        lastView!!.layout(left, top, right, bottom)
                    }


                }

            }
        }
    }

    /**
     * 圆角矩形区域，运动点的限制
     * */
    fun clampPoint(point: PointF) : PointF{

        // The inset is half the selected child's size plus 20 px, so the child's edge stays 20 px
        // inside the view. Example: view 400 wide, child 100 wide, inset 70: x = 30 becomes 70, x
        // = 380 becomes 330, and x = 200 stays 200.
        var x = lastView!!.width / 2 + 20f

        var y = lastView!!.height / 2 + 20f

        // Points strictly between the two insets are kept. Points at or below the inset keep the
        // inset. Every other point becomes width minus inset.
        if (point.x > x && point.x < (this.width - x)) {
            x = point.x
        } else {
            if (point.x <= x) {
                x
            } else {
                x = (this.width - x)
            }
        }

        // The same rule applied on the vertical axis, using the child's height and the view's
        // height.
        if (point.y > y && point.y < (this.height - y)) {
            y = point.y
        } else {
            if (point.y <= y) {
                y
            } else {
                y = (this.height - y)
            }
        }
        return PointF(x, y)
    }

    /**
     * 计算点坐标
     *
     * @param currentPoint view移动到的位置点
     * @param centerPoint 屏幕中心点
     * @param parentRadius 可移动区域的参考半径
     */
    fun constrainToCircle(
        currentPoint: PointF,
        centerPoint: PointF,
        parentRadius: Float
    ): PointF {

        AppLogger.log("父半径：$parentRadius")
        AppLogger.log("子半径：$childRadius")

        //计算当前点到中心点的距离
        val distance = sqrt((currentPoint.x - centerPoint.x).pow(2) + (currentPoint.y - centerPoint.y).pow(2))

        // Points within parentRadius − childRadius of the centre are returned as the same object.
        // Any other point is moved onto that circle along the ray from the centre.
        if (distance <= (parentRadius - childRadius)) {
            return currentPoint
        }

        //以点击点与圆心连线与x的夹角，为新的点的位置
        val degree = atan((currentPoint.y - centerPoint.y) / (currentPoint.x - centerPoint.x))

        val flag = if (currentPoint.x - centerPoint.x < 0)//点击标记
            -1
        else
            1

        //圆边界点的位移，圆中心点的位移到相应的边界点，flag判断点击的点在圆心点的左边时，圆边界点对应很视图的右边
        return PointF(
            centerPoint.x + flag * (parentRadius - childRadius) * cos(degree),
            centerPoint.y + flag * (parentRadius - childRadius) * sin(degree)
        )
    }

    /**
     * Radius of the circle that encloses a w×h child centred on its point: 60×80 gives a diagonal
     * of 100, so 50.
     */
    fun halfDiagonal(w: Float, h: Float) : Float{
        return sqrt(w.toDouble().pow(2.0) + h.toDouble().pow(2.0)).toFloat() / 2
    }

    /**
     * Both flags follow the argument. An element whose currentElement has exactly two children is
     * hidden whole; any other element hides only its placeholder, except WEEK components, which
     * are hidden whole too. Time views are always hidden whole. invalidate redraws the pointer,
     * overlay and placeholder with the new flags.
     */
    fun setElementsHidden(hidden: Boolean) {
        elementsHidden = hidden
        placeholderHidden = hidden
        for (view in childViews) {
            if (view is DialElementView) {
                val childCount = view.currentElement.getChildCount()
                if (childCount == 2) {
                    view.hidden = hidden
                } else {
                    view.placeholderHidden = hidden
                    if (view.currentElement.type == DialComponent.WEEK) {
                        view.hidden = hidden
                    }
                }
            }
            if (view is DialTimeView) {
                view.hidden = hidden
            }
        }
        invalidate()
    }

    fun getDialPointerColor(): Int {
        return pointerColor
    }

    /**
     * Returns the backing list typed as read-only, so callers see later additions and removals.
     */
    fun getViewList(): List<View> {
        return childViews
    }

    public override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        AppLogger.log("CustomDialView -》onDraw")
        AppLogger.log("CustomDialView 宽：$width, 高：$height")

        // With a null canvas the method returns without drawing anything.
        requireNotNull(canvas) {
            return
        }
        // 表盘背景绘制区域，根据屏幕类型确定绘制形状
        if (screenType == 0) {
            backgroundBitmap?.let {
                // 创建一个圆角矩形路径
                val rectF = RectF(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat()
                )
                clipPath.reset()
                // Corner radius is 80 px on both axes, matching the placeholder shape drawn when
                // there is no background.
                clipPath.addRoundRect(rectF, 80f, 80f, Path.Direction.CCW) // 第一个参数是矩形

                // 计算以视图中心为中心的范围
                clipBounds.set(
                    width / 2f - radiusX,
                    height / 2f - radiusY,
                    width / 2f + radiusX,
                    height / 2f + radiusY
                )

                // 保存画布状态
                val savedCount = canvas.saveLayer(clipBounds, null)

                // 绘制路径
                clipPaint.reset()
                canvas.drawPath(clipPath, clipPaint)

                // 设置 Xfermode 混合模式
                clipPaint.setXfermode(xfermode)

                val drawRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                // 绘制图像
                canvas.drawBitmap(it, null, drawRect, clipPaint)

                // 清理 Xfermode
                clipPaint.setXfermode(null)

                // Composites the masked layer back onto the canvas; restoring to the saved count
                // also pops any state saved after it.
                canvas.restoreToCount(savedCount)
            } ?: kotlin.run {
                // With no background bitmap, a light-grey rounded rectangle marks the dial area
                // unless the placeholder is hidden.
                if (!placeholderHidden) {
                    bitmapPaint.reset()
                    bitmapPaint.style = Paint.Style.FILL
                    bitmapPaint.color = ContextCompat.getColor(
                        OSportApplciation.instance.context,
                        R.color.colorLgray
                    )
                    val drawRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                    canvas.drawRoundRect(drawRect, 80f, 80f, bitmapPaint)
                }
            }
        } else {
            backgroundBitmap?.let {

                // 创建一个圆形路径
                clipPath.reset()
                // Circle radius is radiusX, centred on the view.
                clipPath.addCircle(width / 2f, height / 2f, radiusX.toFloat(), Path.Direction.CW)

                // 计算以视图中心为中心的范围
                clipBounds.set(
                    width / 2f - radiusX,
                    height / 2f - radiusY,
                    width / 2f + radiusX,
                    height / 2f + radiusY
                )

                // 保存画布状态
                val savedCount = canvas.saveLayer(clipBounds, null)

                // 绘制路径
                clipPaint.reset()
                canvas.drawPath(clipPath, clipPaint)

                // 设置 Xfermode 混合模式
                clipPaint.setXfermode(xfermode)

                val drawRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                // 绘制图像
                canvas.drawBitmap(it, null, drawRect, clipPaint)

                // 清理 Xfermode
                clipPaint.setXfermode(null)

                canvas.restoreToCount(savedCount)
            } ?: kotlin.run {
                if (!placeholderHidden) {
                    bitmapPaint.reset()
                    bitmapPaint.style = Paint.Style.FILL
                    bitmapPaint.color = ContextCompat.getColor(
                        OSportApplciation.instance.context,
                        R.color.colorLgray
                    )
                    // The placeholder circle uses a fixed radius of 360 px rather than radiusX.
                    canvas.drawCircle(
                        width / 2f,
                        height / 2f,
                        360f,
                        bitmapPaint
                    )
                }
            }
        }

        // 表盘刻度线绘制
        scaleBitmap?.let {
            // The scale layer is drawn even when elements are hidden.
            val drawRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
            // bitmapPaint is reset here, so no state from earlier drawing steps carries over.
            bitmapPaint.reset()
            canvas.drawBitmap(it, null, drawRect, bitmapPaint)
        }

        // 表盘指针刻度绘制
        pointerBitmap?.let {
            if (!elementsHidden) {
                bitmapPaint.reset()
                // 动态修改图片的默认颜色，但不会改变透明度
                bitmapPaint.setColorFilter(
                    PorterDuffColorFilter(
                        this.pointerColor,
                        PorterDuff.Mode.SRC_IN
                    )
                )
                val drawRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                canvas.drawBitmap(it, null, drawRect, bitmapPaint)
            }
        }

        // Drawn last in onDraw, so it sits above the other layers; children are still drawn on top
        // of it afterwards by the ViewGroup's child dispatch.
        overlayBitmap?.let {
            if (!elementsHidden) {
                bitmapPaint.reset()
                val drawRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
                canvas.drawBitmap(it, null, drawRect, bitmapPaint)
            }
        }
    }

    /**
     * Each bound child is centred on its stored parent coordinates using its measured size; the l,
     * t, r, b arguments are not used, and children of other types get no layout here.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        AppLogger.log("CustomDialView -》onLayout")

        val count = getChildCount()
        for (i in 0 until count) {
            val childView = getChildAt(i)
            //遍历子View并将它们放置在它们的目标位置
            if (childView is DialElementView) {
                AppLogger.log("childView is DialElementView")

                // 添加子View时，调用addView会走测量和布局方法
                val parentX = childView.getInParentX()
                val parentY = childView.getInParentY()
                val measuredWidth: Int = childView.measuredWidth
                val measuredHeight: Int = childView.measuredHeight

                AppLogger.log("childView measuredWidth:$measuredWidth  measuredHeight:$measuredHeight")

                // Example: a 120×80 child at (300,600) gets the bounds (240,560) to (360,640).
                val left: Int = parentX - measuredWidth / 2
                val top: Int = parentY - measuredHeight / 2
                val right: Int = parentX + measuredWidth / 2
                val bottom: Int = parentY + measuredHeight / 2

                childView.layout(left, top, right, bottom)

                AppLogger.log("childView 半径：$childRadius")
            }
            if (childView is DialTimeView) {
                val parentX = childView.getInParentX()
                val parentY = childView.getInParentY()

                // 获取子view的宽度和高度
                val measuredWidth: Int = childView.measuredWidth
                val measuredHeight: Int = childView.measuredHeight

                val left: Int = parentX - measuredWidth / 2
                val top: Int = parentY - measuredHeight / 2
                val right: Int = parentX + measuredWidth / 2
                val bottom: Int = parentY + measuredHeight / 2

                childView.layout(left, top, right, bottom)
            }
        }
    }

    // 测量自己的宽高
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with this view's own specs, so onLayout has measured sizes to
        // centre them with.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        AppLogger.log("CustomDialView -》onMeasure")
        // 1: 先对子view测量
        val childCount = getChildCount()
        for (i in 0 until childCount) {
            val childView = getChildAt(i)
            measureChild(childView, widthMeasureSpec, heightMeasureSpec)
        }

        // 2：处理自己的宽高
        var specWidthMode = MeasureSpec.getMode(widthMeasureSpec)
        val specWidthSize = MeasureSpec.getSize(widthMeasureSpec)
        var myWidth = specWidthSize
        // wrap_content (AT_MOST) gives twice radiusX, e.g. 616 px for the 240×280 dial; EXACTLY
        // and UNSPECIFIED keep the spec size.
        if (specWidthMode == MeasureSpec.AT_MOST) {
            // 粗略计算
            var totalWidth = 0

            // 撑开和自View 一样的宽度
            totalWidth += radiusX * 2

            myWidth = totalWidth
        }

        val specHeightMode = MeasureSpec.getMode(heightMeasureSpec)
        val specHeightSize = MeasureSpec.getSize(heightMeasureSpec)
        var myHeight = specHeightSize
        // AT_MOST height is always 2 × 360 = 720.
        if (specHeightMode == MeasureSpec.AT_MOST) {
            // 粗略计算
            var totalHeight = 0
            // 撑开和自View 一样的高度
            totalHeight += radiusY * 2

            myHeight = totalHeight
        }
        setMeasuredDimension(myWidth, myHeight)

        // Refreshes the selected child's half-diagonal from its current laid-out size.
        lastView?.apply {
            childRadius = halfDiagonal(width.toFloat(), height.toFloat())
        }
    }

    public override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppLogger.log("CustomDialView -》onSizeChanged")

        //计算出左、右、上、下、中心 5个坐标点
        val diffPixelX = width/6
        val diffPixelY = height/6

        val leftPoint = Point(diffPixelX, height / 2)
        val rightPoint = Point(width - diffPixelX, height / 2)
        val topPoint = Point(width / 2, diffPixelY)
        val bottomPoint = Point(width / 2, height - diffPixelY)
        val centerPoint = Point(width / 2, height / 2)

        // Insertion keys set addChildView's order of preference; each size change overwrites them,
        // while existing children keep the coordinates they already hold.
        pointMap.put(0, bottomPoint)
        pointMap.put(1, leftPoint)
        pointMap.put(2, rightPoint)
        pointMap.put(3, topPoint)
        pointMap.put(4, centerPoint)


    }

    /**
     * Always returns true, so this view keeps receiving the move events of a gesture it saw go
     * down; a null event is consumed without action.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        requireNotNull(event) {
            return true
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                AppLogger.log("CustomDialView 滑动事件：按下 -》")
            }
            MotionEvent.ACTION_MOVE -> {
                AppLogger.log("CustomDialView 滑动事件：移动 -》" + "${event.x}  ${event.y}")
                //当滑动元素时，调整元素坐标点，让子view在圆或者圆角矩形区域内
                lastView ?: return true
                val currentPoint = PointF(event.x, event.y)

                // The same shape limits as a resize, applied to the finger position.
                val pointF =
                    if (screenType == 0) {//圆角矩形
                        clampPoint(currentPoint)
                    } else {//圆
                        constrainToCircle(
                            currentPoint,
                            PointF(this.width / 2f, this.height / 2f),
                            minOf(radiusX, radiusY).toFloat()
                        )
                    }
                // Only the most recently touched or resized child moves. With none selected, the
                // move is ignored.
                lastView?.let {

                    if (it is DialElementView) {
                        it.apply {
                            setInParentX(pointF.x.toInt())
                            setInParentY(pointF.y.toInt())
                        }
                    }
                    if (it is DialTimeView) {
                        it.apply {
                            setInParentX(pointF.x.toInt())
                            setInParentY(pointF.y.toInt())
                        }
                    }
                    val width: Int = it.width
                    val height: Int = it.height
                    // The child is laid out directly, and its stored parent coordinates are
                    // updated as well, so the next onLayout keeps it at the new place.
                    val left = pointF.x.toInt() - width / 2
                    val top = pointF.y.toInt() - height / 2
                    val right = pointF.x.toInt() + width / 2
                    val bottom = pointF.y.toInt() + height / 2
                    it.layout(left, top, right, bottom)
                }
            }
        }
        return true
    }

    /**
     * Removes the view from both the tracked list and the ViewGroup.
     */
    fun removeChildView(view: View) {
        this.childViews.remove(view)
        removeView(view)
    }

    /**
     * Replaces the background layer and schedules a redraw.
     */
    fun setBackground(bitmap: Bitmap) {
        AppLogger.log("设置背景")
        backgroundBitmap = bitmap
        this.invalidate()
    }


    /**
     * The new colour takes effect on the next draw through the pointer colour filter.
     */
    fun setPointerColor(color: Int) {
        this.pointerColor = color
        this.invalidate()
    }

    /**
     * Replaces the scale layer and schedules a redraw.
     */
    fun setScale(bitmap: Bitmap) {
        this.scaleBitmap = bitmap
        this.invalidate()
    }

    companion object {
        /** The child last touched or resized; there must be one. */
        @JvmStatic
        fun requireLastView(view: CustomDialView2): View = view.lastView!!
    }
}
