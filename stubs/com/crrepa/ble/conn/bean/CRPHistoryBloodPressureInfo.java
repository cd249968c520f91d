// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** A blood-pressure history entry; the app only counts them, and the simulated watch sends none. */
public class CRPHistoryBloodPressureInfo {
}
