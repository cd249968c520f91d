// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** A body temperature (°C) taken at [timeStamp] (ms). */
public class TemperatureData {
    private final long timeStamp;
    private final float body;

    public TemperatureData(long timeStamp, float body) {
        this.timeStamp = timeStamp;
        this.body = body;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public float getBody() {
        return body;
    }

    @Override
    public String toString() {
        return "TemperatureData(timeStamp=" + timeStamp + ", body=" + body + ")";
    }
}
