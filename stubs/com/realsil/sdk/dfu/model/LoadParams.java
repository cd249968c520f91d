// Stand-in for the Realtek DFU library's image-load parameters (the library is not served by a
// registry here). The device the image is for is the simulated watch (simwatch.SimulatedWatch).
package com.realsil.sdk.dfu.model;

import android.content.Context;

/** Which image file to load and for which device; built with Builder. */
public class LoadParams {
    private final String filePath;
    private final OtaDeviceInfo otaDeviceInfo;

    private LoadParams(Builder builder) {
        this.filePath = builder.filePath;
        this.otaDeviceInfo = builder.otaDeviceInfo;
    }

    public String getFilePath() { return filePath; }

    public OtaDeviceInfo getOtaDeviceInfo() { return otaDeviceInfo; }

    public static class Builder {
        private Context context;
        private String filePath;
        private OtaDeviceInfo otaDeviceInfo;

        /** The app's context; the stand-in reads files by path and keeps it only here. */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder setOtaDeviceInfo(OtaDeviceInfo otaDeviceInfo) {
            this.otaDeviceInfo = otaDeviceInfo;
            return this;
        }

        public LoadParams build() {
            return new LoadParams(this);
        }
    }
}
