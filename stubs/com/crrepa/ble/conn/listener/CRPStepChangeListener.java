// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.listener;

import com.crrepa.ble.conn.bean.CRPStepInfo;

public interface CRPStepChangeListener {
    /** Today's totals so far. */
    void onStepChange(CRPStepInfo info);

    /** The totals of the day [day] days before today. */
    void onPastStepChange(int day, CRPStepInfo info);
}
