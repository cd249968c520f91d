package ble.data.entity;

/**
 * A sport session of the 2503 watches; datetime is its start as "HH:mm:ss".
 */
public class Sport2503Record {

    public String bleMac;
    public int dateyear;
    public int datemonth;
    public int dateday;
    public String datetime;
    public int sportType;
    public int time;
    public int step;
    public float distance;
    public float calorie;
}
