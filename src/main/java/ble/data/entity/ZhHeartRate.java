package ble.data.entity;

/**
 * The latest (recent) heart rate of the ZH watches.
 */
public class ZhHeartRate {

    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int recent;
}
