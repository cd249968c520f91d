// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth.bean;

/**
 * A watch face the store offers for the connected watch: its id, name, and where its preview and
 * its file are downloaded from (a URL, or a path on the phone).
 */
public class CustomClockDialItem {
    private int dialId;
    private String name;
    private String previewUrl;
    private String fileUrl;

    public CustomClockDialItem() {
    }

    public CustomClockDialItem(int dialId, String name, String previewUrl, String fileUrl) {
        this.dialId = dialId;
        this.name = name;
        this.previewUrl = previewUrl;
        this.fileUrl = fileUrl;
    }

    public int getDialId() { return dialId; }
    public void setDialId(int dialId) { this.dialId = dialId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPreviewUrl() { return previewUrl; }
    public void setPreviewUrl(String previewUrl) { this.previewUrl = previewUrl; }
    public String getFileUrl() { return fileUrl; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }

    @Override
    public String toString() {
        return "CustomClockDialItem(dialId=" + dialId + ", name=" + name + ", fileUrl=" + fileUrl + ")";
    }
}
