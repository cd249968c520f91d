// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

/** Labels an axis from an array: the label of value i is the array's item i, else "". */
public class IndexAxisValueFormatter extends ValueFormatter {
    private String[] values = new String[0];

    public IndexAxisValueFormatter() { }
    public IndexAxisValueFormatter(String[] values) { if (values != null) this.values = values; }
    public IndexAxisValueFormatter(Collection<String> values) { if (values != null) this.values = values.toArray(new String[0]); }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= values.length || index != (int) value) return "";
        return values[index] == null ? "" : values[index];
    }

    public String[] getValues() { return values; }
    public void setValues(String[] values) { this.values = values == null ? new String[0] : values; }
}
