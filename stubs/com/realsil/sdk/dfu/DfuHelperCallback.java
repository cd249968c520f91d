// Stand-in for the Realtek DFU library's adapter callback (the library is not served by a
// registry here). The device it reports on is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.Throughput;

/**
 * What GattDfuAdapter reports, on the main looper: link states (GattDfuAdapter.STATE_*), update
 * steps (GattDfuAdapter.PROGRESS_*), progress and errors. Every method does nothing by default.
 */
public abstract class DfuHelperCallback {
    public void onStateChanged(int state) { }

    public void onProcessStateChanged(int state, Throughput throughput) { }

    public void onError(int type, int errorCode) { }

    public void onProgressChanged(DfuProgressInfo progress) { }
}
