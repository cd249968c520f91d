// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.callback;

import com.crrepa.ble.conn.bean.CRPWatchFaceInfo;

public interface CRPDeviceWatchFaceStoreCallback {
    void onWatchFaceStoreChange(CRPWatchFaceInfo info);

    void onError(String message);
}
