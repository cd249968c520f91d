// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** Entries under a label, with their colours and value-text settings. */
public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected List<T> mValues;
    private String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 10f;
    private ValueFormatter valueFormatter;
    private boolean highlightEnabled = true;
    private boolean drawIcons = true;
    private float yMin;
    private float yMax;
    private float xMin;
    private float xMax;

    public DataSet(List<T> values, String label) {
        mValues = values == null ? new ArrayList<>() : values;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
        calcMinMax();
    }

    @Override public List<T> getValues() { return mValues; }
    public void setValues(List<T> values) { mValues = values == null ? new ArrayList<>() : values; notifyDataSetChanged(); }
    @Override public int getEntryCount() { return mValues.size(); }
    @Override public T getEntryForIndex(int index) { return mValues.get(index); }
    @Override public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    @Override public int getColor() { return colors.get(0); }
    @Override public int getColor(int index) { return colors.get(index % colors.size()); }
    @Override public List<Integer> getColors() { return colors; }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    /**
     * A null or empty list keeps the old colours in this stub, where the library stores the list
     * as given.
     */
    public void setColors(List<Integer> colors) { this.colors = colors == null || colors.isEmpty() ? this.colors : colors; }
    public void setColors(int... colors) {
        List<Integer> list = new ArrayList<>();
        for (int c : colors) list.add(c);
        setColors(list);
    }
    @Override public boolean isDrawValuesEnabled() { return drawValues; }
    @Override public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public int getValueTextColor() { return valueTextColor; }
    @Override public void setValueTextColor(int color) { valueTextColor = color; }
    public float getValueTextSize() { return valueTextSize; }
    @Override public void setValueTextSize(float size) { valueTextSize = size; }
    @Override public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
    /**
     * Returns null until a formatter is set, where the library falls back to its default
     * formatter.
     */
    @Override public ValueFormatter getValueFormatter() { return valueFormatter; }
    public boolean isHighlightEnabled() { return highlightEnabled; }
    @Override public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }
    public boolean isDrawIconsEnabled() { return drawIcons; }
    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }
    @Override public float getYMin() { return yMin; }
    @Override public float getYMax() { return yMax; }
    @Override public float getXMin() { return xMin; }
    @Override public float getXMax() { return xMax; }

    /** Tells the set its entries changed: it recomputes its bounds. */
    public void notifyDataSetChanged() { calcMinMax(); }

    @Override
    public void calcMinMax() {
        yMin = Float.MAX_VALUE; yMax = -Float.MAX_VALUE; xMin = Float.MAX_VALUE; xMax = -Float.MAX_VALUE;
        for (T e : mValues) {
            yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
            xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
        }
        // An empty set reports 0 for all four bounds in this stub; the library leaves them at the
        // extreme float values.
        if (mValues.isEmpty()) { yMin = 0; yMax = 0; xMin = 0; xMax = 0; }
    }
}
