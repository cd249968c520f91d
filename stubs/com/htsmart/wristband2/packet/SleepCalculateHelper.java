// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.packet;

import com.htsmart.wristband2.bean.data.SleepItemData;
import java.util.List;

/** Sums a night's segments by kind. */
public final class SleepCalculateHelper {
    private SleepCalculateHelper() {
    }

    /**
     * Seconds of deep sleep, light sleep and awake time, in that order. Segments of another status
     * or that end before they start count for nothing.
     */
    public static int[] calculateDuration(List<SleepItemData> items) {
        int[] seconds = new int[3];
        if (items == null) return seconds;
        for (SleepItemData item : items) {
            int index = item.getStatus() - SleepItemData.STATUS_DEEP;
            long length = item.getEndTime() - item.getStartTime();
            if (index < 0 || index >= seconds.length || length <= 0) continue;
            seconds[index] += (int) (length / 1000L);
        }
        return seconds;
    }
}
