package ble.data.entity;

/**
 * A heart rate reading of the FitCloud watches; history readings carry their hour.
 */
public class FitcHeartRate {

    public String bleMac;
    public boolean history;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int heartRate;
}
