// Stand-in for the CRP watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.crrepa.ble.conn.bean;

/** A notification to show on the watch. */
public class CRPMessageInfo {
    private String message;
    private int type, versionCode;
    private boolean hs, smallScreen;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public boolean isHs() { return hs; }
    public void setHs(boolean hs) { this.hs = hs; }
    public boolean isSmallScreen() { return smallScreen; }
    public void setSmallScreen(boolean smallScreen) { this.smallScreen = smallScreen; }
}
