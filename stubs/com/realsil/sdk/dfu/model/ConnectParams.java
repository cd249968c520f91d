// Stand-in for the Realtek DFU library's connect parameters (the library is not served by a
// registry here). The device connected to is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.model;

/** Which device to connect to for an update, and how many times to try. */
public class ConnectParams {
    private String address;
    private boolean autoConnect;
    private int retryTimes;

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public boolean getAutoConnect() { return autoConnect; }

    public void setAutoConnect(boolean autoConnect) { this.autoConnect = autoConnect; }

    public int getRetryTimes() { return retryTimes; }

    public void setRetryTimes(int retryTimes) { this.retryTimes = retryTimes; }
}
