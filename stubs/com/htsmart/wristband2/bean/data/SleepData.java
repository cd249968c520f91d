// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean.data;

import java.util.List;

/** One night's sleep: its segments, from [timeStamp] (ms), when the first began. */
public class SleepData {
    private final long timeStamp;
    private final List<SleepItemData> items;

    public SleepData(long timeStamp, List<SleepItemData> items) {
        this.timeStamp = timeStamp;
        this.items = items;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public List<SleepItemData> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "SleepData(timeStamp=" + timeStamp + ", items=" + items + ")";
    }
}
