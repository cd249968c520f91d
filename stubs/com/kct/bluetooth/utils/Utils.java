// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Helpers of the SDK's logging. */
public final class Utils {
    private Utils() {
    }

    /** [error]'s stack trace as printed, with its causes; "" for null. */
    public static String toStackTrace(Throwable error) {
        if (error == null) return "";
        StringWriter out = new StringWriter();
        error.printStackTrace(new PrintWriter(out, true));
        return out.toString();
    }
}
