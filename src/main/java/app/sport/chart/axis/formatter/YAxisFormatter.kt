package app.sport.chart.axis.formatter

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/** Labels a y axis of the gap below 100% (bars hang from 0) as the percentage, e.g. -4 as "96%". */
class YAxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String = "${(100 + value).toInt()}%"
}
