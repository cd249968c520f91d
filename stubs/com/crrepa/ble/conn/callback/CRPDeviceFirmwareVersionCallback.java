// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.callback;

/**
 * Answer to queryFrimwareVersion. The app's implementation (FirmwareVersionCallback) is not in
 * the sources, so this one method is shaped from what the query asks: the firmware version.
 */
public interface CRPDeviceFirmwareVersionCallback {
    void onDeviceFirmwareVersion(String version);
}
