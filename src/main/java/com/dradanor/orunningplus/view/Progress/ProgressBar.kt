package com.dradanor.orunningplus.view.Progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A horizontal bar filled from the left by a fraction (0 to 1) of its width, e.g. a firmware
 * transfer's progress or a pace split against the slowest one; it may carry a label drawn over the
 * bar's left end.
 */
class ProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The filled fraction, kept within 0 to 1. */
    private var fraction: Float = 0f

    private var label: String? = null

    private val trackColor: Int = Color.parseColor("#E0E0E0")
    private val barColor: Int = Color.parseColor("#1E88E5")

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 12 * resources.displayMetrics.scaledDensity
    }
    private val rect = RectF()

    fun setPercent(percent: Float) {
        fraction = if (percent.isNaN()) 0f else percent.coerceIn(0f, 1f)
        invalidate()
    }

    /** Fills the bar to [percent] and draws [label] over it in [textColor]. */
    fun setPercent(percent: Float, label: String?, textColor: Int) {
        this.label = label
        textPaint.color = textColor
        setPercent(percent)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = (width - paddingLeft - paddingRight).toFloat()
        val h = (height - paddingTop - paddingBottom).toFloat()
        if (w <= 0f || h <= 0f) return
        val radius = h / 2
        trackPaint.color = trackColor
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w, paddingTop + h)
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (fraction > 0f) {
            barPaint.color = barColor
            rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), paddingLeft + w * fraction, paddingTop + h)
            canvas.drawRoundRect(rect, radius, radius, barPaint)
        }
        label?.let {
            val baseline = paddingTop + h / 2 - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(it, paddingLeft + radius, baseline, textPaint)
        }
    }
}
