// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.components;

/** The chart's key of data sets. */
public class Legend extends ComponentBase {
}
