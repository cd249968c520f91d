// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn;

import simwatch.SimulatedWatch;

/** A watch by address. connect() links to the simulated watch in range there, if any. */
public class CRPBleDevice {
    private final String address;
    private CRPBleConnection connection;

    public CRPBleDevice(String address) {
        this.address = address;
    }

    /**
     * Links to the watch in range at this address and returns the link. The state (2 connected, or
     * 0 when no watch answers) reaches the connection's state listener on the main looper.
     */
    public CRPBleConnection connect() {
        if (connection != null) connection.close();
        SimulatedWatch watch = SimulatedWatch.find(address);
        connection = new CRPBleConnection(watch);
        if (watch != null) {
            connection.link();
        } else {
            connection.reportState(CRPBleConnection.STATE_DISCONNECTED);
        }
        return connection;
    }

    public void disconnect() {
        if (connection != null) connection.unlink();
    }

    public boolean isConnected() {
        return connection != null && connection.isLinked();
    }
}
