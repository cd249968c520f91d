package com.dradanor.orunningplus.view.WheelView.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.Scroller
import com.dradanor.orunningplus.view.WheelView.adapter.WheelAdapter
import com.dradanor.orunningplus.view.WheelView.listener.OnItemSelectedListener
import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt

// A vertical wheel of text items: the selected item sits centred between two divider lines, in
// the centre colour and with the label; it scrolls by touch and fling, snaps to an item and tells
// the OnItemSelectedListener the index it settled on.
class WheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    // FILL draws the divider lines across the whole width, WRAP only under the widest item.
    enum class DividerType { FILL, WRAP }

    var adapter: WheelAdapter<*>? = null
        set(value) {
            field = value
            // The index asked for before the items came (or from the old items) is kept, clamped.
            scroller.forceFinished(true)
            position = indexAt(position.roundToInt()).toFloat()
            requestLayout()
            invalidate()
        }

    // The index of the item in the middle; set it to show that item without telling the listener.
    var currentItem: Int
        get() = indexAt(position.roundToInt())
        set(value) {
            scroller.forceFinished(true)
            position = clampIndex(value).toFloat()
            invalidate()
        }

    private var listener: OnItemSelectedListener? = null
    private var label: String = ""
    private var centerLabel = true
    private var cyclic = false
    private var dividerType = DividerType.FILL
    private var textXOffset = 0
    private var lineSpacingMultiplier = 1.6f
    private val visibleItems = 7

    private val outPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFA8A8A8.toInt()
        textAlign = Paint.Align.CENTER
    }
    private val centerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFF2A2A2A.toInt()
        textAlign = Paint.Align.CENTER
    }
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFD5D5D5.toInt()
        strokeWidth = resources.displayMetrics.density
    }

    // Scroll position in items: n means item n sits in the middle. Cyclic wheels run past the ends.
    private var position = 0f
    private val scroller = Scroller(context)
    private var velocityTracker: VelocityTracker? = null
    private var lastY = 0f
    private var downY = 0f
    private var dragging = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val minFling = ViewConfiguration.get(context).scaledMinimumFlingVelocity
    private val maxFling = ViewConfiguration.get(context).scaledMaximumFlingVelocity

    init {
        setTextSize(18f)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    // Text shown after the items: after the middle one only, or after each one (isCenterLabel).
    fun setLabel(label: String?) {
        this.label = label ?: ""
        requestLayout()
        invalidate()
    }

    fun isCenterLabel(centerLabel: Boolean) {
        this.centerLabel = centerLabel
        requestLayout()
        invalidate()
    }

    fun setCyclic(cyclic: Boolean) {
        this.cyclic = cyclic
        invalidate()
    }

    fun setDividerType(dividerType: DividerType) {
        this.dividerType = dividerType
        invalidate()
    }

    fun setDividerColor(color: Int) {
        dividerPaint.color = color
        invalidate()
    }

    fun setTextColorCenter(color: Int) {
        centerPaint.color = color
        invalidate()
    }

    fun setTextColorOut(color: Int) {
        outPaint.color = color
        invalidate()
    }

    // Size in sp.
    fun setTextSize(size: Float) {
        val px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, resources.displayMetrics)
        outPaint.textSize = px
        centerPaint.textSize = px
        requestLayout()
        invalidate()
    }

    // Moves the text sideways by this many pixels.
    fun setTextXOffset(textXOffset: Int) {
        this.textXOffset = textXOffset
        invalidate()
    }

    // The row height as a multiple of the text height, from 1 to 4.
    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        this.lineSpacingMultiplier = lineSpacingMultiplier.coerceIn(1f, 4f)
        requestLayout()
        invalidate()
    }

    private fun count(): Int = adapter?.getItemsCount() ?: 0

    // The row height; the text size stands in where no font metrics are known.
    private fun itemHeight(): Float {
        val fm = centerPaint.fontMetrics
        return max(fm.descent - fm.ascent, centerPaint.textSize) * lineSpacingMultiplier
    }

    private fun clampIndex(index: Int): Int {
        val n = count()
        if (n == 0) return max(index, 0)
        return index.coerceIn(0, n - 1)
    }

    // The adapter index shown at wheel row `row`: rows wrap on a cyclic wheel, else stop at the ends.
    private fun indexAt(row: Int): Int {
        val n = count()
        if (n == 0) return max(row, 0)
        return if (cyclic) Math.floorMod(row, n) else row.coerceIn(0, n - 1)
    }

    private fun textAt(index: Int, withLabel: Boolean): String {
        val text = adapter?.getItem(index)?.toString() ?: ""
        return if (withLabel && label.isNotEmpty()) text + label else text
    }

    private fun widestText(): Float {
        var widest = 0f
        for (i in 0 until count()) {
            widest = max(widest, centerPaint.measureText(textAt(i, !centerLabel)))
        }
        return widest
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val labelWidth = if (centerLabel && label.isNotEmpty()) centerPaint.measureText(" $label") * 2 else 0f
        val wantWidth = (widestText() + labelWidth).toInt() + paddingLeft + paddingRight + abs(textXOffset) * 2
        val wantHeight = (itemHeight() * visibleItems).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(
            resolveSize(max(wantWidth, suggestedMinimumWidth), widthMeasureSpec),
            resolveSize(max(wantHeight, suggestedMinimumHeight), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = count()
        val rowHeight = itemHeight()
        val centerY = height / 2f
        val top = centerY - rowHeight / 2
        val bottom = centerY + rowHeight / 2
        val textX = width / 2f + textXOffset

        // Divider lines above and below the middle row.
        var left = 0f
        var right = width.toFloat()
        if (dividerType == DividerType.WRAP && n > 0) {
            val half = widestText() / 2 + rowHeight / 2
            left = max(0f, textX - half)
            right = minOf(width.toFloat(), textX + half)
        }
        canvas.drawLine(left, top, right, top, dividerPaint)
        canvas.drawLine(left, bottom, right, bottom, dividerPaint)
        if (n == 0) return

        val fm = centerPaint.fontMetrics
        val baselineShift = -(fm.ascent + fm.descent) / 2
        val first = floor(position).toInt() - visibleItems / 2 - 1
        val last = first + visibleItems + 2
        // Each row is drawn in the outer colour above and below the middle band and in the centre
        // colour inside it, so a row crossing a divider changes colour at the line.
        for (pass in 0..2) {
            canvas.save()
            when (pass) {
                0 -> canvas.clipRect(0f, 0f, width.toFloat(), top)
                1 -> canvas.clipRect(0f, top, width.toFloat(), bottom)
                else -> canvas.clipRect(0f, bottom, width.toFloat(), height.toFloat())
            }
            val paint = if (pass == 1) centerPaint else outPaint
            for (row in first..last) {
                if (!cyclic && (row < 0 || row >= n)) continue
                val y = centerY + (row - position) * rowHeight + baselineShift
                canvas.drawText(textAt(Math.floorMod(row, n), !centerLabel), textX, y, paint)
            }
            canvas.restore()
        }
        // The label of the middle item, just right of its text.
        if (centerLabel && label.isNotEmpty()) {
            val middleText = textAt(currentItem, false)
            val x = textX + centerPaint.measureText(middleText) / 2 + centerPaint.measureText(" ")
            centerPaint.textAlign = Paint.Align.LEFT
            canvas.drawText(label, x, centerY + baselineShift, centerPaint)
            centerPaint.textAlign = Paint.Align.CENTER
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (count() == 0) return false
        val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
        tracker.addMovement(event)
        val rowHeight = itemHeight()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scroller.forceFinished(true)
                lastY = event.y
                downY = event.y
                dragging = false
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && abs(event.y - downY) > touchSlop) dragging = true
                if (dragging) {
                    position += (lastY - event.y) / rowHeight
                    if (!cyclic) position = position.coerceIn(-0.5f, count() - 0.5f)
                    invalidate()
                }
                lastY = event.y
            }
            MotionEvent.ACTION_UP -> {
                tracker.computeCurrentVelocity(1000, maxFling.toFloat())
                val velocity = tracker.yVelocity
                if (!dragging) {
                    // A tap on a row above or below the middle brings that row to the middle.
                    val rows = ((event.y - height / 2f) / rowHeight).roundToInt()
                    scrollToRow(position.roundToInt() + rows)
                } else if (abs(velocity) > minFling) {
                    fling(-velocity, rowHeight)
                } else {
                    scrollToRow(position.roundToInt())
                }
                recycleTracker()
            }
            MotionEvent.ACTION_CANCEL -> {
                scrollToRow(position.roundToInt())
                recycleTracker()
            }
        }
        return true
    }

    private fun recycleTracker() {
        velocityTracker?.recycle()
        velocityTracker = null
        parent?.requestDisallowInterceptTouchEvent(false)
    }

    private fun boundRow(row: Int): Int = if (cyclic) row else row.coerceIn(0, count() - 1)

    private fun fling(velocityY: Float, rowHeight: Float) {
        val startY = (position * rowHeight).roundToInt()
        val minY = if (cyclic) Int.MIN_VALUE / 2 else 0
        val maxY = if (cyclic) Int.MAX_VALUE / 2 else ((count() - 1) * rowHeight).roundToInt()
        scroller.fling(0, startY, 0, velocityY.toInt(), 0, 0, minY, maxY)
        // The fling ends on a row, so the wheel stops with an item in the middle.
        val endRow = boundRow((scroller.finalY / rowHeight).roundToInt())
        scroller.finalY = (endRow * rowHeight).roundToInt()
        postInvalidateOnAnimation()
    }

    private fun scrollToRow(row: Int) {
        val rowHeight = itemHeight()
        val startY = (position * rowHeight).roundToInt()
        val endY = (boundRow(row) * rowHeight).roundToInt()
        scroller.startScroll(0, startY, 0, endY - startY, 250)
        postInvalidateOnAnimation()
    }

    override fun computeScroll() {
        if (scroller.isFinished) return
        val rowHeight = itemHeight()
        if (scroller.computeScrollOffset()) {
            position = scroller.currY / rowHeight
            invalidate()
        }
        if (scroller.isFinished) {
            position = (scroller.finalY / rowHeight).roundToInt().toFloat()
            invalidate()
            listener?.onItemSelected(currentItem)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scroller.forceFinished(true)
    }
}
