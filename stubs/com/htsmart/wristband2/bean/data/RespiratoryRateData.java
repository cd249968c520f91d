// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** A respiratory rate (breaths a minute) taken at [timeStamp] (ms). */
public class RespiratoryRateData {
    private final long timeStamp;
    private final int rate;

    public RespiratoryRateData(long timeStamp, int rate) {
        this.timeStamp = timeStamp;
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "RespiratoryRateData(timeStamp=" + timeStamp + ", rate=" + rate + ")";
    }
}
