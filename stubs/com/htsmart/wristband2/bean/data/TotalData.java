// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/**
 * Today's totals so far: steps, distance (m), calories (cal, a thousandth of a kcal) and the
 * latest heart rate (0 when none).
 */
public class TotalData {
    private final int step;
    private final int distance;
    private final int calorie;
    private final int heartRate;

    public TotalData(int step, int distance, int calorie, int heartRate) {
        this.step = step;
        this.distance = distance;
        this.calorie = calorie;
        this.heartRate = heartRate;
    }

    public int getStep() {
        return step;
    }

    public int getDistance() {
        return distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public int getHeartRate() {
        return heartRate;
    }

    @Override
    public String toString() {
        return "TotalData(step=" + step + ", distance=" + distance + ", calorie=" + calorie + ", heartRate=" + heartRate + ")";
    }
}
