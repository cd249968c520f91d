// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth.callback;

/**
 * A frame the watch sent, by main and sub type, with its body decoded by
 * com.kct.command.CommandParser (null when the command is unknown). Called on the main looper.
 */
public interface IReceiveCallback {
    void onReceive(byte main, byte sub, Object value);
}
