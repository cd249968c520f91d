// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.listener;

/**
 * Music and volume keys pressed on the watch: 0 previous, 1 next, 2 play/pause, 4 volume up,
 * 5 volume down.
 */
public interface CRPPhoneOperationListener {
    void onOperationChange(int operation);
}
