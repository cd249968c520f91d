// Stand-in for the Realtek DFU library's BLE update adapter (the library is not served by a
// registry here). The device it connects to and flashes is the simulated watch
// (simwatch.SimulatedWatch): it finds the watch by address, reads the image file, "sends" it in
// chunks, records it on the watch and reports each step to its callback on the main looper.
package com.realsil.sdk.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.model.ConnectParams;
import com.realsil.sdk.dfu.model.DfuConfig;
import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.OtaModeInfo;
import com.realsil.sdk.dfu.model.Throughput;

import java.io.File;
import java.util.Collections;

import simwatch.SimulatedWatch;

public class GattDfuAdapter {

    /** Link states, reported through DfuHelperCallback.onStateChanged. */
    public static final int STATE_INIT_OK = 258;
    public static final int STATE_PREPARED = 527;
    public static final int STATE_DISCONNECTED = 4097;
    public static final int STATE_CONNECT_FAILED = 4098;

    /** Update steps, reported through DfuHelperCallback.onProcessStateChanged. */
    public static final int PROGRESS_IMAGE_ACTIVE_SUCCESS = 258;
    public static final int PROGRESS_STARTED = 514;
    public static final int PROGRESS_START_DFU_PROCESS = 521;
    public static final int PROGRESS_PENDING_ACTIVE_IMAGE = 523;

    /** Error types for DfuHelperCallback.onError; the codes are DfuException's. */
    public static final int ERROR_TYPE_CONNECTION = 1;
    public static final int ERROR_TYPE_OTA = 2;

    /** The image is sent in this many chunks, one progress report after each. */
    private static final int CHUNKS = 4;

    private static GattDfuAdapter instance;

    private volatile DfuHelperCallback callback;
    private volatile int state;
    private volatile boolean otaRunning;
    private volatile OtaDeviceInfo otaDeviceInfo;

    /**
     * The one adapter. Each call (re)initialises it when the main looper runs: the link is dropped
     * and the callback set by then hears STATE_INIT_OK. An update already started runs first, as
     * it was posted first.
     */
    public static synchronized GattDfuAdapter getInstance(Context context) {
        if (instance == null) instance = new GattDfuAdapter();
        final GattDfuAdapter adapter = instance;
        post(new Runnable() {
            @Override
            public void run() {
                // Also clears an update whose step a reset looper dropped (between Robolectric tests).
                adapter.otaRunning = false;
                adapter.otaDeviceInfo = null;
                adapter.setState(STATE_INIT_OK);
            }
        });
        return adapter;
    }

    public DfuHelperCallback getCallback() {
        return callback;
    }

    public void setCallback(DfuHelperCallback callback) {
        this.callback = callback;
    }

    /** What the connected device told about its updates; null until STATE_PREPARED. */
    public OtaDeviceInfo getOtaDeviceInfo() {
        return otaDeviceInfo;
    }

    /**
     * Connects to the device at the params' address. False if there is no address or an update is
     * running; otherwise STATE_PREPARED follows, or an error and STATE_CONNECT_FAILED when no
     * watch is in range.
     */
    public boolean connectDevice(ConnectParams params) {
        if (params == null || params.getAddress() == null || otaRunning) return false;
        final String address = params.getAddress();
        post(new Runnable() {
            @Override
            public void run() {
                SimulatedWatch watch = SimulatedWatch.find(address);
                if (watch == null) {
                    DfuSdk.log("no device at " + address);
                    otaDeviceInfo = null;
                    error(ERROR_TYPE_CONNECTION, DfuException.ERROR_DEVICE_NOT_FOUND);
                    setState(STATE_CONNECT_FAILED);
                    return;
                }
                DfuSdk.log("connected to " + watch.name + " at " + address);
                otaDeviceInfo = new OtaDeviceInfo(0,
                        Collections.singletonList(new OtaModeInfo(OtaModeInfo.WORK_MODE_NORMAL)));
                setState(STATE_PREPARED);
            }
        });
        return true;
    }

    /**
     * Starts sending the config's image to the config's address. False unless a device is
     * prepared, [deviceInfo] and [config] are given and no update is running; otherwise the steps,
     * progress and success (or an error) follow on the main looper.
     */
    public boolean startOtaProcedure(OtaDeviceInfo deviceInfo, DfuConfig config) {
        if (deviceInfo == null || config == null || state != STATE_PREPARED || otaRunning) return false;
        otaRunning = true;
        final String address = config.getAddress();
        final String path = config.getFilePath();
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    runOta(address, path);
                } finally {
                    otaRunning = false;
                }
            }
        });
        return true;
    }

    private void runOta(String address, String path) {
        processState(PROGRESS_STARTED, null);
        byte[] image;
        try {
            image = FirmwareLoader.read(path);
        } catch (DfuException e) {
            DfuSdk.log(e.getMessage());
            error(ERROR_TYPE_OTA, e.getErrCode());
            return;
        }
        SimulatedWatch watch = SimulatedWatch.find(address);
        if (watch == null) {
            DfuSdk.log("no device at " + address);
            error(ERROR_TYPE_CONNECTION, DfuException.ERROR_DEVICE_NOT_FOUND);
            otaDeviceInfo = null;
            setState(STATE_DISCONNECTED);
            return;
        }
        processState(PROGRESS_START_DFU_PROCESS, new Throughput(0, image.length));
        DfuProgressInfo progress = new DfuProgressInfo(image.length);
        int chunk = (image.length + CHUNKS - 1) / CHUNKS;
        for (int sent = 0; sent < image.length; ) {
            int n = Math.min(chunk, image.length - sent);
            sent += n;
            progress.advance(n);
            DfuHelperCallback cb = callback;
            if (cb != null) cb.onProgressChanged(progress);
        }
        watch.receive("firmware", new File(path).getName());
        processState(PROGRESS_PENDING_ACTIVE_IMAGE, new Throughput(image.length, image.length));
        processState(PROGRESS_IMAGE_ACTIVE_SUCCESS, new Throughput(image.length, image.length));
        // The watch restarts on the new image, which drops the link.
        otaDeviceInfo = null;
        setState(STATE_DISCONNECTED);
    }

    private void setState(int newState) {
        state = newState;
        DfuHelperCallback cb = callback;
        if (cb != null) cb.onStateChanged(newState);
    }

    private void processState(int step, Throughput throughput) {
        DfuHelperCallback cb = callback;
        if (cb != null) cb.onProcessStateChanged(step, throughput);
    }

    private void error(int type, int code) {
        DfuHelperCallback cb = callback;
        if (cb != null) cb.onError(type, code);
    }

    private static void post(Runnable step) {
        new Handler(Looper.getMainLooper()).post(step);
    }
}
