package ble.data.entity;

/**
 * Steps: an hour's (history) or the day's total.
 */
public class StepRecord {

    public String bleMac;
    public boolean history;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int steps;
    public float distance;
    public float calorie;
}
