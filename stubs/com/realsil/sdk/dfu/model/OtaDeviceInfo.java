// Stand-in for the Realtek DFU library's device record (the library is not served by a registry
// here). The device it describes is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.model;

import java.util.List;

/** What the connected device told about its updates: protocol and work modes. */
public class OtaDeviceInfo {
    private final int protocolType;
    private final List<OtaModeInfo> supportedModes;

    public OtaDeviceInfo(int protocolType, List<OtaModeInfo> supportedModes) {
        this.protocolType = protocolType;
        this.supportedModes = supportedModes;
    }

    public int getProtocolType() { return protocolType; }

    public List<OtaModeInfo> getSupportedModes() { return supportedModes; }
}
