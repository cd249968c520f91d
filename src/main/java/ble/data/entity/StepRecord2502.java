package ble.data.entity;

/**
 * Steps of the 2502 watches: an hour's (subsection true) or the day's total.
 */
public class StepRecord2502 {

    public String bleMac;
    public boolean subsection;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int step;
    public float distance;
    public float calories;
}
