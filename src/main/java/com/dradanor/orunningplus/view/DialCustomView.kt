package com.dradanor.orunningplus.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import app.dial.design.DialDesignEntity
import com.dradanor.orunningplus.OSportApplciation

/**
 * The square face editor's face: the design's background, its elements in four places (top,
 * bottom, left, right) and the time, as hands or as four digits. It gives the editor the
 * elements' places at the watch's size, the preview and the background alone.
 */
class DialCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : DialFaceView(context, attrs, 200) {

    enum class Element {
        STEP,
        HEART_RATE,
        DISTANCE,
        CALORIES,
        DATE,
        WEATHER,
        ELECTRICITY,
        EXERCISE_TIME,
        HOUR_CHEMENT_HIGH,
        HOUR_CHEMENT_LOW,
        MIN_CHEMENT_HIGH,
        MIN_CHEMENT_LOW
    }

    /** Where one element goes on the watch's screen and how it is drawn there. */
    data class DialElementState(val elementType: Element) {
        var rowX: Int = 0
        var rowY: Int = 0
        var width: Int = 0
        var height: Int = 0
        var tintColor: Int = 0
        /** Drawn from pictures (weather, battery, time digits) rather than written with the font. */
        var isVariableIcon: Boolean = false
    }

    /** The time as hands (true) or as digits. */
    var isPointer: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /** The design shown. */
    var design: DialDesignEntity? = null
        set(value) {
            field = value
            invalidate()
        }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** The places of the design's elements (and of the digits of a digital face) on a [width] by [height] screen. */
    fun getDialElementStateList(width: Int, height: Int): List<DialElementState> {
        val states = ArrayList<DialElementState>()
        val slotW = width / 3
        val slotH = height / 8
        val slots = arrayOf(
            intArrayOf((width - slotW) / 2, height / 10),
            intArrayOf((width - slotW) / 2, height - height / 10 - slotH),
            intArrayOf(width / 12, (height - slotH) / 2),
            intArrayOf(width - width / 12 - slotW, (height - slotH) / 2)
        )
        design?.elements?.take(slots.size)?.forEachIndexed { i, dialElement ->
            val state = DialElementState(dialElement.element)
            state.rowX = slots[i][0]
            state.rowY = slots[i][1]
            state.width = slotW
            state.height = slotH
            state.isVariableIcon = dialElement.element == Element.WEATHER || dialElement.element == Element.ELECTRICITY
            states.add(state)
        }
        if (!isPointer) {
            val digitW = width / 8
            val digitH = height / 6
            val left = (width - digitW * 5) / 2
            val top = (height - digitH) / 2
            arrayOf(Element.HOUR_CHEMENT_HIGH, Element.HOUR_CHEMENT_LOW, Element.MIN_CHEMENT_HIGH, Element.MIN_CHEMENT_LOW)
                .forEachIndexed { i, element ->
                    val state = DialElementState(element)
                    state.rowX = left + digitW * (if (i < 2) i else i + 1)
                    state.rowY = top
                    state.width = digitW
                    state.height = digitH
                    state.isVariableIcon = true
                    states.add(state)
                }
        }
        return states
    }

    override fun drawFace(canvas: Canvas, width: Int, height: Int, whole: Boolean) {
        val background = design?.background
        if (background != null) {
            canvas.drawBitmap(background, null, RectF(0f, 0f, width.toFloat(), height.toFloat()), null)
        } else {
            canvas.drawColor(Color.BLACK)
        }
        if (isPointer) drawScale(canvas, design?.scaleSerialImg ?: 0, width, height)
        if (!whole) return
        paint.reset()
        paint.isAntiAlias = true
        paint.color = design?.elementsTextColor?.takeIf { it != 0 } ?: Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = height / 16f
        getDialElementStateList(width, height).forEach { state ->
            if (state.elementType.ordinal < Element.HOUR_CHEMENT_HIGH.ordinal) {
                canvas.drawText(state.elementType.name.lowercase().replace('_', ' '),
                    state.rowX + state.width / 2f, state.rowY + state.height / 2f, paint)
            }
        }
        if (isPointer) {
            val serial = design?.pointerSerialImg ?: 1
            drawAsset(canvas, "dialItem/pointer_hour_hand_$serial.png", width / 2f, height / 2f, width, height)
            drawAsset(canvas, "dialItem/pointer_minute_hand_$serial.png", width / 2f, height / 2f, width, height)
        } else {
            val digitColor = design?.numberColor?.takeIf { it != 0 } ?: Color.WHITE
            paint.color = digitColor
            paint.textSize = height / 5f
            canvas.drawText("10:08", width / 2f, height / 2f + paint.textSize / 3, paint)
        }
    }

    /**
     * The scale marks of style [serial] (1 to 3; none below 1) round the face: 12 marks, or 60
     * with every fifth longer, in white.
     */
    private fun drawScale(canvas: Canvas, serial: Int, width: Int, height: Int) {
        if (serial < 1) return
        val marks = if (serial == 2) 60 else 12
        val radius = minOf(width, height) / 2f
        val cx = width / 2f
        val cy = height / 2f
        paint.reset()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.strokeWidth = radius / (if (serial == 3) 15f else 30f)
        for (i in 0 until marks) {
            val long = marks == 12 || i % 5 == 0
            val length = radius * (if (long) 0.15f else 0.07f)
            val angle = Math.toRadians(i * 360.0 / marks)
            val sin = Math.sin(angle).toFloat()
            val cos = Math.cos(angle).toFloat()
            canvas.drawLine(cx + sin * (radius - length), cy - cos * (radius - length), cx + sin * radius, cy - cos * radius, paint)
        }
    }

    /** A hand picture standing on the centre, at the share of the face it has on a 240-pixel screen. */
    private fun drawAsset(canvas: Canvas, path: String, cx: Float, cy: Float, width: Int, height: Int) {
        val hand = OSportApplciation.getContext().assets.open(path).use { BitmapFactory.decodeStream(it) } ?: return
        val scale = minOf(width, height) / 240f
        val w = hand.width * scale
        val h = hand.height * scale
        canvas.drawBitmap(hand, null, RectF(cx - w / 2, cy - h, cx + w / 2, cy), null)
    }
}
