package ble.data.entity;

/**
 * A heart rate reading of the 2503 watches; history readings carry their hour.
 */
public class HeartRate2503Record {

    public String bleMac;
    public boolean history;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int dateHour;
    public int heartRate;
}
