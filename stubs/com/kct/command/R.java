// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.command;

/**
 * The resources the app reads through the SDK's R: the app name, which is the app's own string
 * (com.conekt.nimble.R.string.app_name).
 */
public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = com.conekt.nimble.R.string.app_name;

        private string() {
        }
    }
}
