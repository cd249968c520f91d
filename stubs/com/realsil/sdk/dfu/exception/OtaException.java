// Stand-in for the Realtek DFU library's over-the-air exception (the library is not served by a
// registry here). The device it updates is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.exception;

import com.realsil.sdk.dfu.DfuException;

/** A failure of the over-the-air transfer itself. */
public class OtaException extends DfuException {
    public OtaException(String message, int errCode) {
        super(message, errCode);
    }
}
