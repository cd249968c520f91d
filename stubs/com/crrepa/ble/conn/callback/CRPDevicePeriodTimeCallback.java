// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.callback;

import com.crrepa.ble.conn.bean.CRPPeriodTimeInfo;

/** [period] says which window this is: 1 do-not-disturb, 2 quick view (raise to wake). */
public interface CRPDevicePeriodTimeCallback {
    void onPeriodTime(int period, CRPPeriodTimeInfo info);
}
