package com.dradanor.orunningplus.function.details.sportDetails

import android.content.Context
import com.conekt.nimble.R
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

/**
 * Y axis of the pace chart. Paces are plotted negated (seconds per km, so faster plots higher) and
 * shown as minutes and seconds, e.g. -330 gives 5'30"; positive values are speeds in km/h, shown
 * with the unit, e.g. 12.0 gives "12.0 km/h".
 */
class PaceAxisFormatter(private val context: Context) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        if (value > 0F) {
            return String.format(Locale.US, "%.1f %s/h", value, context.getString(R.string.kmdistanceunit))
        }
        val seconds = -value.toInt()
        return "${seconds / 60}'" + String.format(Locale.US, "%02d", seconds % 60) + "\""
    }
}
