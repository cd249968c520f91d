// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.data;

/** One bar. */
public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }
    public BarEntry(float x, float y, Object data) { super(x, y, data); }
}
