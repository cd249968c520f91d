// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** Drink-water reminders: from startHour:startMinute, every [period] minutes, [count] times. */
public class CRPDrinkWaterPeriodInfo {
    private boolean enable;
    private int startHour, startMinute, period, count, currentCups;

    public CRPDrinkWaterPeriodInfo() {
    }

    public CRPDrinkWaterPeriodInfo(boolean enable, int startHour, int startMinute, int period, int count, int currentCups) {
        this.enable = enable;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.period = period;
        this.count = count;
        this.currentCups = currentCups;
    }

    public boolean isEnable() { return enable; }
    public int getStartHour() { return startHour; }
    public void setStartHour(int startHour) { this.startHour = startHour; }
    public int getStartMinute() { return startMinute; }
    public void setStartMinute(int startMinute) { this.startMinute = startMinute; }
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public int getCurrentCups() { return currentCups; }
}
