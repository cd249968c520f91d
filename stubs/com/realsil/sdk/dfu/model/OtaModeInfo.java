// Stand-in for the Realtek DFU library's work-mode record (the library is not served by a
// registry here). The device it updates is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.model;

/** One way the device can take an update. */
public class OtaModeInfo {
    /** The mode the simulated watch takes: the image is sent while the watch runs. */
    public static final int WORK_MODE_NORMAL = 0;

    private final int workMode;

    public OtaModeInfo(int workMode) {
        this.workMode = workMode;
    }

    public int getWorkMode() {
        return workMode;
    }
}
