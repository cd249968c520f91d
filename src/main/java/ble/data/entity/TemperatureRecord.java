package ble.data.entity;

/**
 * A body temperature reading; time is "yyyy-MM-dd HH:mm:ss".
 */
public class TemperatureRecord {

    public String bleMac;
    public boolean history;
    public String time;
    public float temp;
}
