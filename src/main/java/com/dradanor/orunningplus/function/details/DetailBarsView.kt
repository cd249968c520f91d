package com.dradanor.orunningplus.function.details

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** The bars of a detail page: one a reading or a day, as high as its share of the highest. */
class DetailBarsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The values drawn, left to right. */
    var values: List<Float> = emptyList()
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x2E, 0x9B, 0xF0) }
    private val axis = Paint().apply { color = Color.GRAY; strokeWidth = 2f }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bottom = height.toFloat() - 2f
        canvas.drawLine(0f, bottom, width.toFloat(), bottom, axis)
        val highest = values.maxOrNull() ?: return
        if (highest <= 0f) return
        val slot = width.toFloat() / values.size
        values.forEachIndexed { i, value ->
            val top = bottom - bottom * (value / highest)
            canvas.drawRect(i * slot + slot * 0.2f, top, (i + 1) * slot - slot * 0.2f, bottom, paint)
        }
    }
}
