package com.dradanor.orunningplus.view.ecg

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * An ECG recording drawn as a line over ECG paper (a grid of small and large squares). The wave
 * fills the height between its lowest and highest sample. [setData]'s type chooses the width: 0
 * squeezes the whole recording into the view (a list row), [TYPE_STRIP] gives every sample one
 * step of [STEP_DP] and makes the view as wide as the recording, for a horizontal scroll.
 */
class EcgShowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var samples: IntArray = IntArray(0)
    private var type: Int = TYPE_FIT

    private val density = resources.displayMetrics.density
    private val smallSquare = 5 * density

    private val gridPaint = Paint().apply {
        color = Color.parseColor("#FADADD")
        strokeWidth = 1f
    }
    private val largeGridPaint = Paint().apply {
        color = Color.parseColor("#F4A7B0")
        strokeWidth = 1.5f * density
    }
    private val wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#D32F2F")
        style = Paint.Style.STROKE
        strokeWidth = 1.5f * density
        strokeJoin = Paint.Join.ROUND
    }
    private val path = Path()

    /** Shows [data], the recording's samples in order, drawn as [type] says (see the class). */
    fun setData(data: IntArray, type: Int) {
        samples = data
        this.type = type
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (type == TYPE_STRIP && samples.isNotEmpty()) {
            val stripWidth = paddingLeft + paddingRight + (samples.size * STEP_DP * density).toInt()
            setMeasuredDimension(stripWidth, getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawGrid(canvas)
        if (samples.size < 2) return
        val left = paddingLeft.toFloat()
        val top = paddingTop.toFloat()
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0f || h <= 0f) return
        val min = samples.minOrNull()!!
        val range = (samples.maxOrNull()!! - min).coerceAtLeast(1).toFloat()
        val step = if (type == TYPE_STRIP) STEP_DP * density else w / (samples.size - 1)
        path.reset()
        samples.forEachIndexed { i, value ->
            val x = left + i * step
            val y = top + h - (value - min) / range * h
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        canvas.drawPath(path, wavePaint)
    }

    /** Small squares of 5 dp, every fifth line bold, as on ECG paper. */
    private fun drawGrid(canvas: Canvas) {
        var i = 0
        var x = 0f
        while (x <= width) {
            canvas.drawLine(x, 0f, x, height.toFloat(), if (i % 5 == 0) largeGridPaint else gridPaint)
            x += smallSquare
            i++
        }
        i = 0
        var y = 0f
        while (y <= height) {
            canvas.drawLine(0f, y, width.toFloat(), y, if (i % 5 == 0) largeGridPaint else gridPaint)
            y += smallSquare
            i++
        }
    }

    companion object {
        /** The whole recording fits the view's width. */
        const val TYPE_FIT = 0

        /** One step of [STEP_DP] per sample; the view is as wide as the recording. */
        const val TYPE_STRIP = 1

        const val STEP_DP = 2f
    }
}
