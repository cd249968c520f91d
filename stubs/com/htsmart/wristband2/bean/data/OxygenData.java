// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** A blood-oxygen saturation (%) taken at [timeStamp] (ms). */
public class OxygenData {
    private final long timeStamp;
    private final int oxygen;

    public OxygenData(long timeStamp, int oxygen) {
        this.timeStamp = timeStamp;
        this.oxygen = oxygen;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getOxygen() {
        return oxygen;
    }

    @Override
    public String toString() {
        return "OxygenData(timeStamp=" + timeStamp + ", oxygen=" + oxygen + ")";
    }
}
