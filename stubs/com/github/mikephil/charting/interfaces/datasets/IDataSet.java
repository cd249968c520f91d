// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

/** A data set as a chart reads it. */
public interface IDataSet<T extends Entry> {
    List<T> getValues();
    int getEntryCount();
    T getEntryForIndex(int index);
    String getLabel();
    int getColor();
    int getColor(int index);
    List<Integer> getColors();
    boolean isDrawValuesEnabled();
    void setDrawValues(boolean enabled);
    void setValueTextColor(int color);
    void setValueTextSize(float size);
    void setValueFormatter(ValueFormatter formatter);
    ValueFormatter getValueFormatter();
    void setHighlightEnabled(boolean enabled);
    float getYMin();
    float getYMax();
    float getXMin();
    float getXMax();
    void calcMinMax();
}
