package ble.data.entity;

/**
 * A blood oxygen reading; time is "yyyy-MM-dd HH:mm:ss".
 */
public class BloodOxygenRecord {

    public String bleMac;
    public boolean history;
    public String time;
    public int bloodOxygen;
}
