package ble.data.entity;

/**
 * A GPS sport record of a watch: its start, mode, duration (ms), distance (m), heart rates
 * and running figures. Its GPS points are the BleGPS rows whose gpsIndex is its id.
 */
public class GpsSportRecord {

    public long id;
    public String bleMac;
    public int dateYear;
    public int dateMonth;
    public int dateDay;
    public int hour;
    public int minute;
    public int second;
    public int mode;
    public int startTime;
    public int sportStep;
    public int duration;
    public int distance;
    public int maxHeart;
    public int minHeart;
    public int avgHeart;
    public int calories;
    public int pace;
    public int speed;
    public int steps;
    public int cadence;
    public int stride;
}
