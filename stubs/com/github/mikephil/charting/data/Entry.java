// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no served registry holds: the
// members the app calls, holding the data and settings and drawing them plainly.
package com.github.mikephil.charting.data;

/** One value of a chart at [x], with an optional object it stands for. */
public class Entry {
    private float x;
    private float y;
    private Object data;

    public Entry() { }
    public Entry(float x, float y) { this.x = x; this.y = y; }
    public Entry(float x, float y, Object data) { this(x, y); this.data = data; }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public Object getData() { return data; }
    public void setData(Object data) { this.data = data; }

    @Override
    public String toString() { return "Entry, x: " + x + " y: " + y; }
}
