// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** Sedentary reminders between startHour and endHour after [period] minutes under [steps] steps. */
public class CRPSedentaryReminderPeriodInfo {
    private final int period, steps, startHour, endHour;

    public CRPSedentaryReminderPeriodInfo(int period, int steps, int startHour, int endHour) {
        this.period = period;
        this.steps = steps;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    public int getPeriod() { return period; }
    public int getSteps() { return steps; }
    public int getStartHour() { return startHour; }
    public int getEndHour() { return endHour; }
}
