// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean;

/**
 * The watch's firmware version ("major.minor.patch") and hardware platform. Watches from firmware
 * major version 2 on take dials with the extended GUI and flash new firmware without a restart
 * prompt on the watch (silently).
 */
public class WristbandVersion {
    private static final int SECOND_GENERATION = 2;

    private final String rawVersion;
    private final int platformCode;

    public WristbandVersion(String rawVersion, int platformCode) {
        this.rawVersion = rawVersion == null ? "" : rawVersion;
        this.platformCode = platformCode;
    }

    public String getRawVersion() {
        return rawVersion;
    }

    public int getPlatformCode() {
        return platformCode;
    }

    public boolean isExtGUI() {
        return major() >= SECOND_GENERATION;
    }

    public boolean isUpgradeFirmwareSilent() {
        return major() >= SECOND_GENERATION;
    }

    /** The number before the first dot; 0 when there is none. */
    private int major() {
        String version = rawVersion.trim();
        int end = 0;
        while (end < version.length() && Character.isDigit(version.charAt(end))) end++;
        if (end == 0) return 0;
        try {
            return Integer.parseInt(version.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "WristbandVersion(rawVersion=" + rawVersion + ", platformCode=" + platformCode + ")";
    }
}
