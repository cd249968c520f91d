// Stand-in for the Realtek DFU library's set-up calls (the library is not served by a registry
// here). The device later updated is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu;

import android.content.Context;
import android.util.Log;

/** Set-up of the library: logging, then the update part; GattDfuAdapter logs through it. */
public class DfuSdk {

    /** Logging settings passed to initialize. */
    public static class Configure {
        private boolean debugEnabled;
        private boolean printLog;
        private String logTag = "DFU";

        public boolean getDebugEnabled() { return debugEnabled; }

        public void setDebugEnabled(boolean debugEnabled) { this.debugEnabled = debugEnabled; }

        public boolean getPrintLog() { return printLog; }

        public void setPrintLog(boolean printLog) { this.printLog = printLog; }

        public String getLogTag() { return logTag; }

        public void setLogTag(String logTag) { this.logTag = logTag; }
    }

    private static volatile Context appContext;
    private static volatile boolean printLog;
    private static volatile boolean dfuDebug;
    private static volatile String logTag = "DFU";

    /** Sets up logging; debugEnabled or printLog lets the library write to the log. */
    public static void initialize(Context context, Configure configure) {
        if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (configure != null) {
            printLog = configure.debugEnabled || configure.printLog;
            if (configure.logTag != null) logTag = configure.logTag;
        }
    }

    /** Sets up the update part; [debug] logs each update step. */
    public static void initializeDfu(Context context, boolean debug) {
        if (context != null && appContext == null) appContext = context;
        dfuDebug = debug;
    }

    static void log(String message) {
        if (printLog || dfuDebug) Log.d(logTag, message);
    }
}
