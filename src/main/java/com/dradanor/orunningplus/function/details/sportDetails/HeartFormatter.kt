package com.dradanor.orunningplus.function.details.sportDetails

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/** X axis of the heart chart: the seconds since the start as minutes, e.g. 330 gives 5'; none before the start. */
class HeartFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return if (value < 0F) "" else "${(value / 60).toInt()}'"
    }
}
