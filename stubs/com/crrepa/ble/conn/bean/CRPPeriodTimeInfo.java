// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** A daily window from startHour:startMinute to endHour:endMinute. */
public class CRPPeriodTimeInfo {
    private int startHour, startMinute, endHour, endMinute;

    public int getStartHour() { return startHour; }
    public void setStartHour(int startHour) { this.startHour = startHour; }
    public int getStartMinute() { return startMinute; }
    public void setStartMinute(int startMinute) { this.startMinute = startMinute; }
    public int getEndHour() { return endHour; }
    public void setEndHour(int endHour) { this.endHour = endHour; }
    public int getEndMinute() { return endMinute; }
    public void setEndMinute(int endMinute) { this.endMinute = endMinute; }
}
