// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.listener;

/** Progress of a file sent to the watch (contact avatar, watch face). */
public interface CRPFileTransListener {
    void onTransProgressStarting();

    void onTransProgressChanged(int progress);

    void onTransCompleted();

    void onError(int error);
}
