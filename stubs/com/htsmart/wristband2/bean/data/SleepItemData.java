// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

/** One sleep segment from [startTime] to [endTime] (ms). */
public class SleepItemData {
    public static final int STATUS_DEEP = 1;
    public static final int STATUS_LIGHT = 2;
    public static final int STATUS_AWAKE = 3;

    private final int status;
    private final long startTime;
    private final long endTime;

    public SleepItemData(int status, long startTime, long endTime) {
        this.status = status;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getStatus() {
        return status;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "SleepItemData(status=" + status + ", startTime=" + startTime + ", endTime=" + endTime + ")";
    }
}
