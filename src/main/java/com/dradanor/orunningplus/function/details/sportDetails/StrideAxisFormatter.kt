package com.dradanor.orunningplus.function.details.sportDetails

import app.util.PreferenceStore
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.ValueFormatter

/**
 * Y axis of the stride chart: metres shown in centimetres, e.g. 0.75 gives 75, or in feet and
 * inches (2'5") when CURR_UNIT is not 0.
 */
class StrideAxisFormatter : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String {
        val cm = value * 100
        return if (PreferenceStore.getInstance().getInt("CURR_UNIT", 0) == 0) cm.toInt().toString()
        else "${(cm / 30.48F).toInt()}'${(cm % 30.48F / 2.54F).toInt()}\""
    }
}
