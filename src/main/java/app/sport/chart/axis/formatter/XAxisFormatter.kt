package app.sport.chart.axis.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

/** Labels an x axis of 10-minute slots of a day (0 to 144) as the time, e.g. 81 as "13:30". */
class XAxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val minutes = (value * 10).toInt().coerceIn(0, 24 * 60)
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60)
    }
}
