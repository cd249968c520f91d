// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPSleepInfo;

public interface CRPSleepChangeListener {
    /** Last night. */
    void onSleepChange(CRPSleepInfo info);

    /** The night ending [day] days before today. */
    void onPastSleepChange(int day, CRPSleepInfo info);
}
