// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.listener;

/** The wearer started or stopped "find my phone" on the watch. */
public interface CRPFindPhoneListener {
    void onFindPhone();

    void onFindPhoneComplete();
}
