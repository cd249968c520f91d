// Stand-in for the Realtek DFU library's progress record (the library is not served by a registry
// here). The device it updates is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.model;

/** Bytes of the image sent so far, out of its size. */
public class DfuProgressInfo {
    private final int totalBytes;
    private int bytesSent;

    public DfuProgressInfo(int totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Counts [bytes] more as sent, never past the image's size. */
    public void advance(int bytes) {
        bytesSent = Math.max(0, Math.min(totalBytes, bytesSent + bytes));
    }

    /** Percent sent, 0 to 100. */
    public int getProgress() {
        return totalBytes <= 0 ? 0 : (int) (bytesSent * 100L / totalBytes);
    }
}
