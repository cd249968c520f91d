// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2.bean;

/**
 * One batch of the watch's records of one kind: [datas] holds them in the byte layout that
 * SyncDataParser reads for [dataType] (its class comment gives each layout). [config] is the
 * watch's config at the time of the sync.
 */
public class SyncDataRaw {
    /** Today's totals so far. */
    public static final int TYPE_TOTAL = -1;
    public static final int TYPE_STEP = 1;
    public static final int TYPE_SLEEP = 2;
    public static final int TYPE_HEART_RATE = 3;
    public static final int TYPE_OXYGEN = 4;
    public static final int TYPE_BLOOD_PRESSURE = 5;
    public static final int TYPE_RESPIRATORY_RATE = 6;
    public static final int TYPE_ECG = 7;
    public static final int TYPE_SPORT = 16;
    public static final int TYPE_TEMPERATURE = 17;

    private final int dataType;
    private final byte[] datas;
    private final WristbandConfig config;

    public SyncDataRaw(int dataType, byte[] datas, WristbandConfig config) {
        this.dataType = dataType;
        this.datas = datas;
        this.config = config;
    }

    public int getDataType() {
        return dataType;
    }

    public byte[] getDatas() {
        return datas;
    }

    public WristbandConfig getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "SyncDataRaw(dataType=" + dataType + ", bytes=" + (datas == null ? 0 : datas.length) + ")";
    }
}
