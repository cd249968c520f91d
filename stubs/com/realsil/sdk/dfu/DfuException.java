// Stand-in for the Realtek DFU library's exception (the library is not served by a registry
// here). The device it updates is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu;

/** A firmware update step that failed, with one of the codes below. */
public class DfuException extends Exception {

    public static final int ERROR_FILE_NOT_FOUND = 1;
    public static final int ERROR_DEVICE_NOT_FOUND = 2;
    public static final int ERROR_INVALID_PARAMETERS = 3;

    private final int errCode;

    public DfuException(String message, int errCode) {
        super(message);
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }
}
