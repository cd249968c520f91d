package com.dradanor.orunningplus.function.details.sportDetails

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** Fills the cadence line down to the bottom of [yAxis], whose range follows the data. */
class CadenceFillFormatter(private val yAxis: YAxis) : IFillFormatter {
    override fun getFillLinePosition(dataSet: ILineDataSet?, dataProvider: LineDataProvider?): Float {
        return yAxis.axisMinimum
    }
}
