// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

import java.util.List;

/** The watch face kinds the watch takes; a first entry of 0 means none. */
public class CRPSupportWatchFaceInfo {
    private final List<Integer> supportWatchFaceList;

    public CRPSupportWatchFaceInfo(List<Integer> supportWatchFaceList) {
        this.supportWatchFaceList = supportWatchFaceList;
    }

    public List<Integer> getSupportWatchFaceList() { return supportWatchFaceList; }
}
