package ble.data.entity;

/**
 * A heart rate reading; history readings carry their hour.
 */
public class HeartRateRecord {

    public String bleMac;
    public boolean history;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int heartRate;
}
