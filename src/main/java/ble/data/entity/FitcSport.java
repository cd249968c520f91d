package ble.data.entity;

/**
 * A sport session of the FitCloud watches; time is "yyyy-MM-dd HH:mm:ss" and mode the
 * watch's own sport mode.
 */
public class FitcSport {

    public String bleMac;
    public String time;
    public int dateYear;
    public int dateMonth;
    public int dateDay;
    public Integer mode;
    public int duration;
    public float distance;
    public float calories;
    public int heartRate;
}
