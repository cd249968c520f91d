// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean;

/** What the watch tells about itself when the link is made. */
public class WristbandConfig {
    private final WristbandVersion wristbandVersion;

    public WristbandConfig(WristbandVersion wristbandVersion) {
        this.wristbandVersion = wristbandVersion;
    }

    public WristbandVersion getWristbandVersion() {
        return wristbandVersion;
    }

    @Override
    public String toString() {
        return "WristbandConfig(" + wristbandVersion + ")";
    }
}
