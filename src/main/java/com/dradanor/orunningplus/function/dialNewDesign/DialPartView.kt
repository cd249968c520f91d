package com.dradanor.orunningplus.function.dialNewDesign

import android.content.Context
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.conekt.nimble.R

/**
 * A part of a designed face inside CustomDialView2 (an element or the time), drawn around its
 * point in the parent (getInParentX/Y is its centre). A touch reports the view to the parent,
 * which then drags it.
 */
abstract class DialPartView<T : DialPartView<T>>(context: Context) : View(context) {

    /** Nothing is drawn while hidden (the face's background is being captured). */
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
    private var actionDownListener: ((T) -> Unit)? = null
    private var sizeChangeListener: (() -> Unit)? = null
    protected val density = context.resources.displayMetrics.density
    protected val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun getInParentX(): Int = inParentX
    fun setInParentX(x: Int) {
        inParentX = x
    }

    fun getInParentY(): Int = inParentY
    fun setInParentY(y: Int) {
        inParentY = y
    }

    fun setActionDownListener(listener: (T) -> Unit) {
        actionDownListener = listener
    }

    fun setSizeChangeListener(listener: () -> Unit) {
        sizeChangeListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        sizeChangeListener?.invoke()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        @Suppress("UNCHECKED_CAST")
        if (event.action == MotionEvent.ACTION_DOWN) actionDownListener?.invoke(this as T)
        // The parent takes the rest of the gesture and moves this view.
        return false
    }
}
