// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Lines. */
public class LineData extends ChartData<ILineDataSet> {
    public LineData() { super(); }
    public LineData(ILineDataSet... dataSets) { super(dataSets); }
    public LineData(List<ILineDataSet> dataSets) { super(dataSets); }
}
