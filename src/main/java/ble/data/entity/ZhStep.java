package ble.data.entity;

/**
 * Steps of the ZH watches: an hour's (history) or the day's total.
 */
public class ZhStep {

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
