// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** One stretch of a sport session: heart rate, steps, distance (km) and calories (kcal). */
public class SportItem {
    private final int heartRate;
    private final int steps;
    private final float distance;
    private final float calories;

    public SportItem(int heartRate, int steps, float distance, float calories) {
        this.heartRate = heartRate;
        this.steps = steps;
        this.distance = distance;
        this.calories = calories;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getSteps() {
        return steps;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalories() {
        return calories;
    }

    @Override
    public String toString() {
        return "SportItem(heartRate=" + heartRate + ", steps=" + steps + ", distance=" + distance + ", calories=" + calories + ")";
    }
}
