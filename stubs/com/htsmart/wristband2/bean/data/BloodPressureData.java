// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** A blood pressure (mmHg) taken at [timeStamp] (ms). */
public class BloodPressureData {
    private final long timeStamp;
    private final int sbp;
    private final int dbp;

    public BloodPressureData(long timeStamp, int sbp, int dbp) {
        this.timeStamp = timeStamp;
        this.sbp = sbp;
        this.dbp = dbp;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getSbp() {
        return sbp;
    }

    public int getDbp() {
        return dbp;
    }

    @Override
    public String toString() {
        return "BloodPressureData(timeStamp=" + timeStamp + ", sbp=" + sbp + ", dbp=" + dbp + ")";
    }
}
