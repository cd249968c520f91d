// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

import java.util.List;

/** Heart rates, one slot per 5 minutes from midnight; 0 where none was taken. */
public class CRPHeartRateInfo {
    private final List<Integer> heartRateList;

    public CRPHeartRateInfo(List<Integer> heartRateList) {
        this.heartRateList = heartRateList;
    }

    public List<Integer> getHeartRateList() { return heartRateList; }
}
