// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** A chart on x and y axes (bars or lines). */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean dragEnabled = true;
    private boolean doubleTapToZoom = true;
    private int maxVisibleCount = 100;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public BarLineChartBase(Context context) { super(context); }
    public BarLineChartBase(Context context, AttributeSet attrs) { super(context, attrs); }
    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public YAxis getAxis(YAxis.AxisDependency dependency) { return dependency == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight; }
    public boolean isPinchZoomEnabled() { return pinchZoom; }
    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }
    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }
    public boolean isScaleXEnabled() { return scaleXEnabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public boolean isScaleYEnabled() { return scaleYEnabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleXEnabled = enabled; scaleYEnabled = enabled; }
    public boolean isDragEnabled() { return dragEnabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setDoubleTapToZoomEnabled(boolean enabled) { doubleTapToZoom = enabled; }
    public int getMaxVisibleCount() { return maxVisibleCount; }
    public void setMaxVisibleValueCount(int count) { maxVisibleCount = count; }
    public void setVisibleXRangeMaximum(float range) { visibleXRangeMaximum = range; }
    public float getVisibleXRangeMaximum() { return visibleXRangeMaximum; }

    /** The y range drawn: the left axis's limits where set, else the data's with zero. */
    protected float[] yRange() {
        // Unlike MPAndroidChart, which fits an unset axis to the data with extra top and bottom
        // spacing, this stub stretches the range to include zero, adds no spacing and scales every
        // data set by the left axis.
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : Math.min(0f, mData.getYMin());
        float max = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : Math.max(0f, mData.getYMax());
        if (max <= min) max = min + 1;
        return new float[] {min, max};
    }

    protected float left() { return getPaddingLeft() + offsetLeft; }
    protected float top() { return getPaddingTop() + offsetTop; }
    protected float plotWidth() { return Math.max(1f, getWidth() - left() - getPaddingRight() - offsetRight); }
    protected float plotHeight() { return Math.max(1f, getHeight() - top() - getPaddingBottom() - offsetBottom); }

    protected float px(float x) { float[] r = xRange(); return left() + (x - r[0]) / (r[1] - r[0]) * plotWidth(); }
    protected float py(float y) { float[] r = yRange(); return top() + (r[1] - y) / (r[1] - r[0]) * plotHeight(); }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isEmpty() && mXAxis.isEnabled() && mXAxis.isDrawAxisLineEnabled()) {
            paint.setColor(mXAxis.getAxisLineColor());
            paint.setStrokeWidth(mXAxis.getAxisLineWidth());
            // The x axis line goes where y is zero, or at the range's bottom when zero lies below
            // it, not at the axis's set position as in MPAndroidChart.
            float y = py(Math.max(yRange()[0], 0f));
            canvas.drawLine(left(), y, left() + plotWidth(), y, paint);
        }
        super.onDraw(canvas);
    }
}
