package com.dradanor.orunningplus.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * An editor's face, [sizeDp] square unless its layout says otherwise: drawn whole on screen and
 * into the preview, and without its time and elements into the file's background.
 */
abstract class DialFaceView(context: Context, attrs: AttributeSet?, private val sizeDp: Int) : View(context, attrs) {

    /** Draws the face on [canvas] at [width] by [height]; the time and elements only while [whole]. */
    protected abstract fun drawFace(canvas: Canvas, width: Int, height: Int, whole: Boolean)

    /** The whole face at [width] by [height]. */
    fun getDialPreview(width: Int, height: Int): Bitmap = draw(width, height, true)

    /** The background (with the scale, where the face has one) at [width] by [height]. */
    fun getDialBackground(width: Int, height: Int): Bitmap = draw(width, height, false)

    private fun draw(width: Int, height: Int, whole: Boolean): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawFace(Canvas(bitmap), width, height, whole)
        return bitmap
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (sizeDp * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawFace(canvas, width, height, true)
    }
}
