package com.dradanor.orunningplus.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import app.dial.design.DialElement

/**
 * The round face editor's face: a circle with the background, the scale picture, the elements in
 * the places of its layout (top, bottom, left, right, as many as the layout index) and the time,
 * as hands (when hand pictures are set) or as digits. It gives the editor the elements' places at
 * the watch's size, the preview and the background with the scale.
 */
class CircleDialCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DialFaceView(context, attrs, 100) {

    private var isRound = true
    private var places = 0
    private var handScale = 1f
    private var elementColor = Color.WHITE
    private var numberColor = Color.WHITE
    private var secondColor = 0
    private val elements = ArrayList<DialElement>()
    private var background: Bitmap? = null
    private var hourRes = 0
    private var secondRes = 0
    private var scaleRes = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Round or square places, and the layout [index]: that many element places. */
    fun setLayout(isRound: Boolean, index: Int) {
        this.isRound = isRound
        places = index.coerceIn(0, PLACES)
        invalidate()
    }

    /** Shorter hour and minute hands, leaving room for the four elements of the fullest layout. */
    fun setHourAndMinuteSize() {
        handScale = 0.75f
        invalidate()
    }

    /** No elements and no hands on the face (a bind sets them again). */
    fun clearElementContent() {
        elements.clear()
        hourRes = 0
        secondRes = 0
        invalidate()
    }

    fun setDialElementColor(color: Int) {
        elementColor = if (color == 0) Color.WHITE else color
        invalidate()
    }

    fun setNumDialNumColor(color: Int) {
        numberColor = if (color == 0) Color.WHITE else color
        invalidate()
    }

    fun setDialElementList(list: List<DialElement>) {
        elements.clear()
        elements.addAll(list)
        invalidate()
    }

    fun setDialBg(bitmap: Bitmap) {
        background = bitmap
        invalidate()
    }

    /** The hour and minute hands' picture. */
    fun setPointerDialHour(res: Int) {
        hourRes = res
        invalidate()
    }

    fun setPointerDialSecond(res: Int) {
        secondRes = res
        invalidate()
    }

    /** The scale's picture; -1 for none. */
    fun setScaleDial(res: Int) {
        scaleRes = res
        invalidate()
    }

    /** The second hand's colour; 0 keeps its picture's. */
    fun setPointerDialSecondColor(color: Int) {
        secondColor = color
        invalidate()
    }

    /** The elements shown, in the order of their places. */
    fun getDialElements(): List<DialElement> = elements.take(places)

    /** The places of the elements shown on a [width] by [height] screen. */
    fun getDialElementStateList(width: Int, height: Int): List<DialCustomView.DialElementState> {
        val slotW = width / 3
        val slotH = height / 8
        val cx = width / 2
        val cy = height / 2
        val r = if (isRound) minOf(width, height) * 3 / 10 else 0
        val centres = if (isRound) {
            arrayOf(intArrayOf(cx, cy - r), intArrayOf(cx, cy + r), intArrayOf(cx - r, cy), intArrayOf(cx + r, cy))
        } else {
            arrayOf(
                intArrayOf(cx, height / 10 + slotH / 2), intArrayOf(cx, height - height / 10 - slotH / 2),
                intArrayOf(width / 12 + slotW / 2, cy), intArrayOf(width - width / 12 - slotW / 2, cy)
            )
        }
        return getDialElements().mapIndexed { i, dialElement ->
            DialCustomView.DialElementState(dialElement.element).apply {
                rowX = centres[i][0] - slotW / 2
                rowY = centres[i][1] - slotH / 2
                this.width = slotW
                this.height = slotH
                isVariableIcon = dialElement.element == DialCustomView.Element.WEATHER ||
                    dialElement.element == DialCustomView.Element.ELECTRICITY
            }
        }
    }

    /** The places of the four time digits of a digital face on a [width] by [height] screen. */
    fun getTimeDigitStateList(width: Int, height: Int): List<DialCustomView.DialElementState> {
        val digitW = width / 8
        val digitH = height / 6
        val left = (width - digitW * 5) / 2
        val top = (height - digitH) / 2
        return arrayOf(
            DialCustomView.Element.HOUR_CHEMENT_HIGH, DialCustomView.Element.HOUR_CHEMENT_LOW,
            DialCustomView.Element.MIN_CHEMENT_HIGH, DialCustomView.Element.MIN_CHEMENT_LOW
        ).mapIndexed { i, element ->
            DialCustomView.DialElementState(element).apply {
                rowX = left + digitW * (if (i < 2) i else i + 1)
                rowY = top
                this.width = digitW
                this.height = digitH
                isVariableIcon = true
            }
        }
    }

    override fun drawFace(canvas: Canvas, width: Int, height: Int, whole: Boolean) {
        if (width <= 0 || height <= 0) return
        val bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.save()
        if (isRound) {
            val clip = Path()
            clip.addOval(bounds, Path.Direction.CW)
            canvas.clipPath(clip)
        }
        val bg = background
        if (bg != null) canvas.drawBitmap(bg, null, bounds, null) else canvas.drawColor(Color.BLACK)
        if (scaleRes > 0) picture(scaleRes)?.let { drawScale(canvas, it, width, height) }
        if (whole) {
            paint.reset()
            paint.isAntiAlias = true
            paint.color = elementColor
            paint.textAlign = Paint.Align.CENTER
            paint.textSize = height / 16f
            val names = getDialElements()
            getDialElementStateList(width, height).forEachIndexed { i, state ->
                canvas.drawText(names[i].name, state.rowX + state.width / 2f, state.rowY + state.height / 2f + paint.textSize / 3, paint)
            }
            if (hourRes > 0) {
                picture(hourRes)?.let {
                    drawHand(canvas, it, width, height, 0.5f * handScale, null)
                    drawHand(canvas, it, width, height, 0.7f * handScale, null)
                }
                picture(secondRes)?.let {
                    val tint = if (secondColor != 0) PorterDuffColorFilter(secondColor, PorterDuff.Mode.SRC_IN) else null
                    drawHand(canvas, it, width, height, 0.85f, tint)
                }
            } else {
                paint.color = numberColor
                paint.textSize = height / 5f
                canvas.drawText("10:08", width / 2f, height / 2f + paint.textSize / 3, paint)
            }
        }
        canvas.restore()
    }

    /** The scale: its picture as a mark at each of the twelve hours, just inside the rim. */
    private fun drawScale(canvas: Canvas, mark: Bitmap, width: Int, height: Int) {
        val size = minOf(width, height) / 16f
        val radius = minOf(width, height) / 2f - size
        for (hour in 0 until 12) {
            val angle = Math.toRadians(hour * 30.0)
            val x = width / 2f + (radius * Math.sin(angle)).toFloat()
            val y = height / 2f - (radius * Math.cos(angle)).toFloat()
            canvas.drawBitmap(mark, null, RectF(x - size / 2, y - size / 2, x + size / 2, y + size / 2), null)
        }
    }

    /** A hand picture standing on the centre, [share] of the radius long. */
    private fun drawHand(canvas: Canvas, hand: Bitmap, width: Int, height: Int, share: Float, tint: PorterDuffColorFilter?) {
        val radius = minOf(width, height) / 2f
        val h = radius * share
        val w = maxOf(2f, h * hand.width / hand.height.coerceAtLeast(1))
        val cx = width / 2f
        val cy = height / 2f
        paint.reset()
        paint.colorFilter = tint
        canvas.drawBitmap(hand, null, RectF(cx - w / 2, cy - h, cx + w / 2, cy), paint)
    }

    private fun picture(res: Int): Bitmap? = if (res == 0) null else BitmapFactory.decodeResource(resources, res)

    companion object {
        /** The places of the fullest layout. */
        const val PLACES = 4
    }
}
