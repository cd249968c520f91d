package com.dradanor.orunningplus.function.dialNewDesign

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import app.dial.model.DialComponent
import com.conekt.nimble.R

/**
 * One element of a designed face (steps, heart rate, date, ...) inside CustomDialView2: its icon
 * and a sample value.
 */
class DialElementView(context: Context, type: DialComponent) : DialPartView<DialElementView>(context) {

    /** The element shown and how many parts it draws (icon, value, placeholder frame). */
    class Element(val type: DialComponent) {
        fun getChildCount(): Int = when (type) {
            DialComponent.DATE, DialComponent.WEEK -> 1
            DialComponent.WEATHER, DialComponent.ELECTRICITY -> 3
            else -> 2
        }
    }

    /** A view for the steps until [setElementType] gives it its element. */
    constructor(context: Context) : this(context, DialComponent.STEP)

    var currentElement = Element(type)
        private set

    /** The view shows [type] from now on. */
    fun setElementType(type: DialComponent) {
        currentElement = Element(type)
        requestLayout()
        invalidate()
    }

    /** The frame around the value is left out while set. */
    var placeholderHidden = false
        set(value) {
            field = value
            invalidate()
        }

    /** The sample value shown on the face. */
    fun sampleText(): String = when (currentElement.type) {
        DialComponent.STEP -> "8848"
        DialComponent.HEART_RATE -> "72"
        DialComponent.DISTANCE -> "5.2"
        DialComponent.CALORIES -> "320"
        DialComponent.DATE -> "06/18"
        DialComponent.WEEK -> "MON"
        DialComponent.WEATHER -> "26°"
        DialComponent.ELECTRICITY -> "80%"
        else -> ""
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (56 * density).toInt()
        val h = if (currentElement.getChildCount() == 1) (20 * density).toInt() else (40 * density).toInt()
        setMeasuredDimension(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hidden) return
        val count = currentElement.getChildCount()
        paint.reset()
        paint.isAntiAlias = true
        paint.textSize = 12 * density
        paint.textAlign = Paint.Align.CENTER
        var textY = height / 2f + paint.textSize / 3
        if (count >= 2) {
            paint.color = ContextCompat.getColor(context, R.color.dial_element_icon)
            canvas.drawCircle(width / 2f, 9 * density, 7 * density, paint)
            textY = height - 6 * density
        }
        paint.color = textColor
        canvas.drawText(sampleText(), width / 2f, textY, paint)
        if (count == 3 && !placeholderHidden) {
            paint.style = Paint.Style.STROKE
            paint.pathEffect = DashPathEffect(floatArrayOf(4 * density, 4 * density), 0f)
            canvas.drawRect(RectF(1f, 1f, width - 1f, height - 1f), paint)
        }
    }
}
