// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** A sport session: start and end in epoch milliseconds, validTime in seconds, distance in metres. */
public class CRPMovementHeartRateInfo {
    private final int type, validTime, steps, distance, calories;
    private final long startTime, endTime;

    public CRPMovementHeartRateInfo(int type, long startTime, long endTime, int validTime, int steps, int distance, int calories) {
        this.type = type;
        this.startTime = startTime;
        this.endTime = endTime;
        this.validTime = validTime;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public int getType() { return type; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public int getValidTime() { return validTime; }
    public int getSteps() { return steps; }
    public int getDistance() { return distance; }
    public int getCalories() { return calories; }
}
