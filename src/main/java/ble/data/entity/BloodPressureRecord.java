package ble.data.entity;

/**
 * A blood pressure reading (systolic ecgSBP over diastolic ecgDBP); time is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class BloodPressureRecord {

    public String bleMac;
    public boolean history;
    public String time;
    public int ecgSBP;
    public int ecgDBP;
}
