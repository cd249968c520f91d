/*
 * Turns an axis value into the label at its truncated index, e.g. 2.7 gives labels[2].
 * Out-of-range values print as the raw number.
 */
package app.sport.statistics.chart

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

class AxisLabelFormatter(val labels: Array<String>): ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return labels.getOrNull(value.toInt()) ?: value.toString()
    }
}
