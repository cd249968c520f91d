// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean;

import com.htsmart.wristband2.dial.DialShape;

/**
 * What the watch says about the dials it takes: its screen ([lcd], the code of its screen's shape)
 * and the dial file format it reads ([toolVersion], the version DialWriter writes).
 */
public class DialBinInfo {
    private final int lcd;
    private final String toolVersion;

    public DialBinInfo(int lcd, String toolVersion) {
        this.lcd = lcd;
        this.toolVersion = toolVersion;
    }

    public int getLcd() {
        return lcd;
    }

    public String getToolVersion() {
        return toolVersion;
    }

    /** The screen's shape, or null for a screen code this SDK does not know. */
    public DialShape getShape() {
        return DialShape.of(lcd);
    }

    @Override
    public String toString() {
        return "DialBinInfo(lcd=" + lcd + ", toolVersion=" + toolVersion + ")";
    }
}
