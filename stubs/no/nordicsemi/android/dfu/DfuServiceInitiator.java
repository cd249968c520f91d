// Stand-in for the Nordic DFU library's initiator (the library is not served by a registry here).
// The device it flashes is the simulated watch (simwatch.SimulatedWatch): start() reads the file,
// "sends" it in chunks and records it on the watch, reporting each step to the listeners that
// DfuServiceListenerHelper holds for the context, on the main looper.
package no.nordicsemi.android.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import simwatch.SimulatedWatch;

public class DfuServiceInitiator {

    /** The file is sent in this many chunks, one progress report after each. */
    private static final int CHUNKS = 4;

    private final String deviceAddress;
    private String deviceName;
    private String filePath;
    private boolean foreground = true;
    private boolean disableNotification;
    private boolean buttonlessWithoutBonds;

    public DfuServiceInitiator(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public DfuServiceInitiator setDeviceName(String name) {
        this.deviceName = name;
        return this;
    }

    /** The firmware package to send, by its path. */
    public DfuServiceInitiator setZip(String path) {
        this.filePath = path;
        return this;
    }

    public DfuServiceInitiator setForeground(boolean foreground) {
        this.foreground = foreground;
        return this;
    }

    public DfuServiceInitiator setDisableNotification(boolean disableNotification) {
        this.disableNotification = disableNotification;
        return this;
    }

    /** Lets the device be switched to its bootloader without a button press. */
    public DfuServiceInitiator setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(boolean enabled) {
        this.buttonlessWithoutBonds = enabled;
        return this;
    }

    /**
     * Starts the update. The steps run on the main looper, so under Robolectric they are delivered
     * when the looper idles. [service] is the app's DFU service; the flash runs here, not in it.
     */
    public void start(final Context context, Class<? extends DfuBaseService> service) {
        final String address = deviceAddress;
        final String path = filePath;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                flash(context, address, path);
            }
        });
    }

    private static void flash(Context context, String address, String path) {
        byte[] data;
        try {
            if (path == null) throw new IOException("no file set");
            data = Files.readAllBytes(new File(path).toPath());
            if (data.length == 0) throw new IOException("file is empty: " + path);
        } catch (IOException | RuntimeException e) {
            for (DfuProgressListener l : listeners(context)) {
                l.onError(address, DfuBaseService.ERROR_FILE_NOT_FOUND, DfuBaseService.ERROR_TYPE_FILE,
                        "cannot read firmware file: " + e.getMessage());
            }
            return;
        }

        for (DfuProgressListener l : listeners(context)) l.onDeviceConnecting(address);
        SimulatedWatch watch = SimulatedWatch.find(address);
        if (watch == null) {
            for (DfuProgressListener l : listeners(context)) {
                l.onError(address, DfuBaseService.ERROR_DEVICE_NOT_FOUND,
                        DfuBaseService.ERROR_TYPE_COMMUNICATION, "no device at " + address);
            }
            return;
        }
        for (DfuProgressListener l : listeners(context)) l.onDeviceConnected(address);
        for (DfuProgressListener l : listeners(context)) l.onDfuProcessStarting(address);
        for (DfuProgressListener l : listeners(context)) l.onDfuProcessStarted(address);

        int chunk = (data.length + CHUNKS - 1) / CHUNKS;
        int sent = 0;
        while (sent < data.length) {
            sent = Math.min(data.length, sent + chunk);
            int percent = (int) (sent * 100L / data.length);
            for (DfuProgressListener l : listeners(context)) {
                // No radio link to time, so no speed is reported.
                l.onProgressChanged(address, percent, 0f, 0f, 1, 1);
            }
        }
        watch.receive("firmware", new File(path).getName());

        for (DfuProgressListener l : listeners(context)) l.onDeviceDisconnecting(address);
        for (DfuProgressListener l : listeners(context)) l.onDeviceDisconnected(address);
        for (DfuProgressListener l : listeners(context)) l.onDfuCompleted(address);
    }

    private static List<DfuProgressListener> listeners(Context context) {
        return DfuServiceListenerHelper.listeners(context);
    }
}
