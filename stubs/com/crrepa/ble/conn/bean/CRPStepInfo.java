// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** A day's totals: steps, distance in metres, calories; time is the day's start in epoch ms. */
public class CRPStepInfo {
    private final int steps, distance, calories;
    private final long time;

    public CRPStepInfo(int steps, int distance, int calories, long time) {
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
        this.time = time;
    }

    public int getSteps() { return steps; }
    public int getDistance() { return distance; }
    public int getCalories() { return calories; }
    public long getTime() { return time; }
}
