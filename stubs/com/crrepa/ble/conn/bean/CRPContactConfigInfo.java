// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** Whether the watch keeps contacts, how many, and the avatar size in pixels. */
public class CRPContactConfigInfo {
    private final boolean supported;
    private final int count, width, height;

    public CRPContactConfigInfo(boolean supported, int count, int width, int height) {
        this.supported = supported;
        this.count = count;
        this.width = width;
        this.height = height;
    }

    public boolean isSupported() { return supported; }
    public int getCount() { return count; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
