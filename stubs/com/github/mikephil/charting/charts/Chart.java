// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A chart view: it holds its data, axis, description and legend and draws the data plainly; a
 * tap selects the entry nearest in x and tells the listener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final XAxis mXAxis = new XAxis();
    private Description description = new Description();
    private final Legend legend = new Legend();
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    private boolean touchEnabled = true;
    private boolean highlightPerTap = true;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float offsetLeft;
    protected float offsetTop;
    protected float offsetRight;
    protected float offsetBottom;
    private Highlight lastHighlight;

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }
    public Chart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public T getData() { return mData; }
    public void setData(T data) { mData = data; if (data != null) data.notifyDataChanged(); invalidate(); }
    public void clear() { mData = null; invalidate(); }
    public boolean isEmpty() { return mData == null || mData.getEntryCount() <= 0; }
    public XAxis getXAxis() { return mXAxis; }
    public Description getDescription() { return description; }
    public void setDescription(Description description) { this.description = description; }
    public Legend getLegend() { return legend; }
    public void setNoDataText(String text) { noDataText = text; }
    public String getNoDataText() { return noDataText; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public boolean isHighlightPerTapEnabled() { return highlightPerTap; }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    /**
     * Offsets are stored as given and used as pixels, while the library converts them from dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        offsetLeft = left; offsetTop = top; offsetRight = right; offsetBottom = bottom;
    }
    public void setExtraBottomOffset(float offset) { offsetBottom = offset; }
    public void setExtraTopOffset(float offset) { offsetTop = offset; }
    public void notifyDataSetChanged() { if (mData != null) mData.notifyDataChanged(); invalidate(); }
    /**
     * No animation runs in this stub, which only redraws at once; the library animates the values
     * in over the given time.
     */
    public void animateX(int durationMillis) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }
    public void animateXY(int durationMillisX, int durationMillisY) { invalidate(); }
    public Highlight getLastHighlight() { return lastHighlight; }

    /** Selects the entry of data set [dataSetIndex] at [x] and tells the listener when [callListener]. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry found = null;
        if (mData != null && dataSetIndex >= 0 && dataSetIndex < mData.getDataSetCount()) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(dataSetIndex);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (found == null || Math.abs(e.getX() - x) < Math.abs(found.getX() - x)) found = e;
            }
        }
        // Nothing is redrawn after a selection, and no highlight mark is ever drawn, unlike the
        // library.
        lastHighlight = found == null ? null : new Highlight(found.getX(), found.getY(), dataSetIndex);
        if (!callListener || listener == null) return;
        if (found == null) listener.onNothingSelected(); else listener.onValueSelected(found, lastHighlight);
    }

    /** The x value at a horizontal position of the view. */
    protected float xValueAt(float px) {
        if (mData == null) return 0;
        float[] range = xRange();
        float left = getPaddingLeft() + offsetLeft;
        float width = Math.max(1f, getWidth() - left - getPaddingRight() - offsetRight);
        return range[0] + (px - left) / width * (range[1] - range[0]);
    }

    /** The x range drawn: the axis limits where set, else the data's range widened by half a slot. */
    protected float[] xRange() {
        float min = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : (mData == null ? 0 : mData.getXMin() - 0.5f);
        float max = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : (mData == null ? 1 : mData.getXMax() + 0.5f);
        if (max <= min) max = min + 1;
        return new float[] {min, max};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a lifted finger is handled, as a tap searched in data set 0 alone; the library also
        // handles drags and zooms and picks the nearest entry across all sets.
        if (!touchEnabled) return false;
        if (event.getAction() == MotionEvent.ACTION_UP && highlightPerTap && mData != null) {
            highlightValue(xValueAt(event.getX()), 0, true);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() { return super.performClick(); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(12 * getResources().getDisplayMetrics().density);
            canvas.drawText(noDataText, getPaddingLeft() + 8, getHeight() / 2f, paint);
            return;
        }
        // Only the data or the no-data text is drawn, with that text at the left. The library also
        // draws the description, legend and axes, and centres the no-data text.
        drawData(canvas);
    }

    /** Draws the data; there is some. */
    protected abstract void drawData(Canvas canvas);
}
