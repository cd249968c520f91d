package ble.data.entity;

/**
 * A heart rate reading (bmp, beats a minute) of the 2502 watches.
 */
public class HeartRate2502Record {

    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateWeek;
    public int dateDay;
    public int bmp;
}
