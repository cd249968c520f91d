package ble.data.entity;

/**
 * A sport session: its start, mode, duration, steps, distance and calories.
 */
public class SportRecord {

    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateDay;
    public int startHour;
    public int startMin;
    public int mode;
    public int duration;
    public int step;
    public int distance;
    public float calories;
}
