package ble.data.entity;

/**
 * A step count of the 2502 watches: an hour's (subsection true) or the day's total.
 */
public class StepCount2502 {

    public String bleMac;
    public boolean subsection;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int steps;
    public float distance;
    public float calorie;
}
