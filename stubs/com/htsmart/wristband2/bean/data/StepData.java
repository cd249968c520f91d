// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** Steps counted from [timeStamp] (ms), with the distance walked (km) and calories burnt (kcal). */
public class StepData {
    private final long timeStamp;
    private int step;
    private float distance;
    private float calories;

    public StepData(long timeStamp, int step, float distance, float calories) {
        this.timeStamp = timeStamp;
        this.step = step;
        this.distance = distance;
        this.calories = calories;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    @Override
    public String toString() {
        return "StepData(timeStamp=" + timeStamp + ", step=" + step + ", distance=" + distance + ", calories=" + calories + ")";
    }
}
