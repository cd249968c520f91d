package com.dradanor.orunningplus.view.PickerScrollView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A vertical picker of strings: the selected one is drawn large in the middle, its neighbours
 * smaller and fainter above and below. Dragging moves through the list; on release it settles on
 * the nearest item and tells the select listener that item.
 */
class PickerScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    @Suppress("ClassName")
    interface onSelectListener {
        fun onSelect(pickers: String)
    }

    private var data: List<String> = emptyList()
    private var selected = 0
    private var offset = 0f
    private var lastY = 0f
    private var listener: onSelectListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var textColor = Color.DKGRAY

    /** The items shown; the selection moves to the middle one. */
    fun setData(data: List<String>) {
        this.data = data
        selected = data.size / 2
        offset = 0f
        invalidate()
    }

    fun setOnSelectListener(listener: onSelectListener?) {
        this.listener = listener
    }

    /** Selects [index] without telling the listener. */
    fun setSelected(index: Int) {
        if (data.isEmpty()) return
        selected = index.coerceIn(0, data.size - 1)
        offset = 0f
        invalidate()
    }

    /** Selects the item equal to [value], if there is one, without telling the listener. */
    fun setSelected(value: String) {
        val index = data.indexOf(value)
        if (index >= 0) setSelected(index)
    }

    fun getSelected(): String? = data.getOrNull(selected)

    fun setTextColor(color: Int) {
        textColor = color
        invalidate()
    }

    private fun itemHeight(): Float = if (height > 0) height / 5f else 60f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (data.isEmpty()) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = event.y
            MotionEvent.ACTION_MOVE -> {
                offset += event.y - lastY
                lastY = event.y
                val step = itemHeight()
                // Moving down by one item height brings the previous item to the middle.
                while (offset > step / 2 && selected > 0) {
                    selected--
                    offset -= step
                }
                while (offset < -step / 2 && selected < data.size - 1) {
                    selected++
                    offset += step
                }
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                offset = 0f
                invalidate()
                listener?.onSelect(data[selected])
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (data.isEmpty()) return
        val step = itemHeight()
        val middle = height / 2f
        for (i in -2..2) {
            val index = selected + i
            if (index < 0 || index >= data.size) continue
            val y = middle + i * step + offset
            val scale = (1f - abs(y - middle) / (2.5f * step)).coerceIn(0.3f, 1f)
            paint.textSize = step * 0.6f * scale
            paint.color = textColor
            paint.alpha = (255 * scale).roundToInt()
            canvas.drawText(data[index], width / 2f, y - (paint.descent() + paint.ascent()) / 2f, paint)
        }
    }
}
