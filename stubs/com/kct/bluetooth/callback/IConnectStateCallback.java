// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth.callback;

/**
 * The link's state: KCTBluetoothManager.STATE_CONNECTING, STATE_CONNECTED or STATE_DISCONNECTED,
 * with the watch's address. Called on the main looper.
 */
public interface IConnectStateCallback {
    void onConnectState(String address, int state);
}
