package com.dradanor.orunningplus.function.dialNewDesign

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

/**
 * The time of a designed face inside CustomDialView2: four digits "10:08". The watch draws the
 * digits at the places [digitCentres] gives.
 */
class DialTimeView(context: Context) : DialPartView<DialTimeView>(context) {

    /** The x of each digit's centre (hour tens, hour units, minute tens, minute units) within the view. */
    fun digitCentres(): FloatArray {
        val cell = width / 5f
        return floatArrayOf(cell * 0.5f, cell * 1.5f, cell * 3.5f, cell * 4.5f)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension((100 * density).toInt(), (40 * density).toInt())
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
}
