package com.dradanor.orunningplus.function.details.sportDetails

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/** Y axis of the cadence chart: steps per second shown per minute, e.g. 3.0 gives 180. */
class CadenceAxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        return (value * 60).toInt().toString()
    }
}
