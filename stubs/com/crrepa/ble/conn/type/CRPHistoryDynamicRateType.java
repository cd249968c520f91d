// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.type;

/** Which of the last sport sessions a heart-rate query means: the latest, the one before, the third. */
public enum CRPHistoryDynamicRateType {
    FIRST_HEART_RATE,
    SECOND_HEART_RATE,
    THIRD_HEART_RATE
}
