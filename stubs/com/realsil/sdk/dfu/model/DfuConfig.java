// Stand-in for the Realtek DFU library's update configuration (the library is not served by a
// registry here). The device it updates is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.model;

/** What one update sends and to whom: the device address and the image file, plus its modes. */
public class DfuConfig {
    private int channelType;
    private int protocolType;
    private int otaWorkMode;
    private String address;
    private String filePath;
    private int flags;

    /** The link the update runs over; 0 is the BLE GATT link. */
    public int getChannelType() { return channelType; }

    public void setChannelType(int channelType) { this.channelType = channelType; }

    /** The device's update protocol, as OtaDeviceInfo reports it. */
    public int getProtocolType() { return protocolType; }

    public void setProtocolType(int protocolType) { this.protocolType = protocolType; }

    /** One of the work modes OtaDeviceInfo lists. */
    public int getOtaWorkMode() { return otaWorkMode; }

    public void setOtaWorkMode(int otaWorkMode) { this.otaWorkMode = otaWorkMode; }

    public String getAddress() { return address; }

    public void setAddress(String address) { this.address = address; }

    public String getFilePath() { return filePath; }

    public void setFilePath(String filePath) { this.filePath = filePath; }

    /** Option bits of the update. */
    public int getFlags() { return flags; }

    public void setFlags(int flags) { this.flags = flags; }
}
