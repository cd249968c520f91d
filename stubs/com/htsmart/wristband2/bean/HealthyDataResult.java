// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean;

/** The watch's latest reading of each kind; 0 for a kind it has no reading of. */
public class HealthyDataResult {
    private final int heartRate;
    private final int oxygen;
    private final int systolicPressure;
    private final int diastolicPressure;
    private final float temperatureBody;

    public HealthyDataResult(int heartRate, int oxygen, int systolicPressure, int diastolicPressure,
                             float temperatureBody) {
        this.heartRate = heartRate;
        this.oxygen = oxygen;
        this.systolicPressure = systolicPressure;
        this.diastolicPressure = diastolicPressure;
        this.temperatureBody = temperatureBody;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public int getOxygen() {
        return oxygen;
    }

    public int getSystolicPressure() {
        return systolicPressure;
    }

    public int getDiastolicPressure() {
        return diastolicPressure;
    }

    public float getTemperatureBody() {
        return temperatureBody;
    }

    @Override
    public String toString() {
        return "HealthyDataResult(heartRate=" + heartRate + ", oxygen=" + oxygen + ", pressure=" + systolicPressure
                + "/" + diastolicPressure + ", temperatureBody=" + temperatureBody + ")";
    }
}
