// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

import java.io.File;

/** A watch face file to send to the watch, with its slot index. */
public class CRPCustomizeWatchFaceInfo {
    private final int index;
    private final File file;

    public CRPCustomizeWatchFaceInfo(int index, File file) {
        this.index = index;
        this.file = file;
    }

    public int getIndex() { return index; }
    public File getFile() { return file; }
}
