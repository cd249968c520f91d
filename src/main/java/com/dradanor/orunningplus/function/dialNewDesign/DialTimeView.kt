package com.dradanor.orunningplus.function.dialNewDesign

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.conekt.nimble.R

/**
 * The time of a designed face inside CustomDialView2: four digits "10:08" around its point in the
 * parent (getInParentX/Y is its centre). The watch draws the digits at the places [digitCentres]
 * gives. A touch reports the view to the parent, which then drags it.
 */
class DialTimeView(context: Context) : View(context) {

    var hidden = false
        set(value) {
            field = value
            invalidate()
        }

    var textColor: Int = ContextCompat.getColor(context, R.color.dial_element_text)
        set(value) {
            field = value
            invalidate()
        }

    private var inParentX = 0
    private var inParentY = 0
    private var actionDownListener: ((DialTimeView) -> Unit)? = null
    private var sizeChangeListener: (() -> Unit)? = null
    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getInParentX(): Int = inParentX
    fun setInParentX(x: Int) {
        inParentX = x
    }

    fun getInParentY(): Int = inParentY
    fun setInParentY(y: Int) {
        inParentY = y
    }

    fun setActionDownListener(listener: (DialTimeView) -> Unit) {
        actionDownListener = listener
    }

    fun setSizeChangeListener(listener: () -> Unit) {
        sizeChangeListener = listener
    }

    /** The x of each digit's centre (hour tens, hour units, minute tens, minute units) within the view. */
    fun digitCentres(): FloatArray {
        val cell = width / 5f
        return floatArrayOf(cell * 0.5f, cell * 1.5f, cell * 3.5f, cell * 4.5f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension((100 * density).toInt(), (40 * density).toInt())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangeListener?.invoke()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (hidden) return
        paint.color = textColor
        paint.textSize = height * 0.8f
        paint.textAlign = Paint.Align.CENTER
        val baseline = height / 2f + paint.textSize / 3
        val centres = digitCentres()
        "1008".forEachIndexed { i, c -> canvas.drawText(c.toString(), centres[i], baseline, paint) }
        canvas.drawText(":", width / 2f, baseline, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            actionDownListener?.invoke(this)
        }
        return false
    }
}
