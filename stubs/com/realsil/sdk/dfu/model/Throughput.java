// Stand-in for the Realtek DFU library's throughput record (the library is not served by a
// registry here). The device it updates is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.model;

/** Bytes sent so far out of the image's size, reported with a process state. */
public class Throughput {
    private final int bytesSent;
    private final int totalBytes;

    public Throughput(int bytesSent, int totalBytes) {
        this.bytesSent = bytesSent;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() {
        return "Throughput(" + bytesSent + "/" + totalBytes + " bytes)";
    }
}
