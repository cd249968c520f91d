package com.dradanor.orunningplus.view.TraView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.maps.model.LatLng

/**
 * A sport's track drawn as a line, scaled to fit the view with north up, for a record's row:
 * the points in the order given, the start marked green and the end red.
 */
class TrajectoryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** The points drawn, in order. */
    var locationList: List<LatLng> = emptyList()
        private set

    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        strokeJoin = Paint.Join.ROUND
        color = Color.parseColor("#1E88E5")
    }
    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    fun setLocationList(list: List<LatLng>) {
        locationList = ArrayList(list)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (locationList.isEmpty()) return
        val margin = 4 * density
        val w = width - paddingLeft - paddingRight - 2 * margin
        val h = height - paddingTop - paddingBottom - 2 * margin
        if (w <= 0f || h <= 0f) return
        val minLat = locationList.minOf { it.latitude }
        val maxLat = locationList.maxOf { it.latitude }
        val minLon = locationList.minOf { it.longitude }
        val maxLon = locationList.maxOf { it.longitude }
        val span = maxOf(maxLat - minLat, maxLon - minLon).takeIf { it > 0.0 } ?: 1.0
        val scale = minOf(w, h) / span
        val left = paddingLeft + margin + (w - (maxLon - minLon) * scale).toFloat() / 2
        val top = paddingTop + margin + (h - (maxLat - minLat) * scale).toFloat() / 2
        fun x(p: LatLng) = left + ((p.longitude - minLon) * scale).toFloat()
        fun y(p: LatLng) = top + ((maxLat - p.latitude) * scale).toFloat()
        path.reset()
        locationList.forEachIndexed { i, p -> if (i == 0) path.moveTo(x(p), y(p)) else path.lineTo(x(p), y(p)) }
        canvas.drawPath(path, linePaint)
        pointPaint.color = Color.parseColor("#43A047")
        canvas.drawCircle(x(locationList.first()), y(locationList.first()), 3 * density, pointPaint)
        pointPaint.color = Color.parseColor("#E53935")
        canvas.drawCircle(x(locationList.last()), y(locationList.last()), 3 * density, pointPaint)
    }
}
