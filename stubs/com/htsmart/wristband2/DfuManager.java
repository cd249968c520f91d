// Stand-in for the FitCloud watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.htsmart.wristband2;

import android.os.Handler;
import android.os.Looper;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import simwatch.SimulatedWatch;

/**
 * Sends a firmware part or a dial file to the watch linked through a WristbandManager, in chunks,
 * each chunk on its own turn of the main looper (as a radio's transfer goes on while the app runs).
 * The listener hears on the main looper. The watch keeps a firmware part under "firmware" (file
 * name, bytes, silent) and a dial under "watchFace" (file name, bytes, show). One transfer at a time.
 */
public class DfuManager {
    /** What a transfer reports. */
    public interface Listener {
        /** Rising from 0 to 100. */
        void onProgress(int percent);

        void onSuccess();

        void onError(String message);
    }

    private static final int CHUNK_SIZE = 4096;

    private final WristbandManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean running;

    public DfuManager(WristbandManager manager) {
        this.manager = manager;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Flashes the firmware part at [path]; a [silent] flash asks the wearer nothing on the watch. */
    public void upgradeFirmware(String path, boolean silent) {
        start(path, "firmware", "silent", silent);
    }

    /** Puts the dial file at [path] on the watch, which then [show]s it as its face or keeps it among its dials. */
    public void upgradeDial(String path, boolean show) {
        start(path, "watchFace", "show", show);
    }

    private void start(String path, String key, String flagName, boolean flag) {
        File file = path == null ? null : new File(path);
        byte[] bytes = read(file);
        main.post(() -> {
            if (running) {
                error("a transfer is running");
                return;
            }
            if (bytes == null || bytes.length == 0) {
                error("cannot read " + path);
                return;
            }
            if (manager.linkedWatch() == null) {
                error("the watch is not connected");
                return;
            }
            running = true;
            sendChunk(key, file.getName(), bytes, flagName, flag, 0, -1);
        });
    }

    private void sendChunk(String key, String name, byte[] bytes, String flagName, boolean flag, int offset,
                           int lastPercent) {
        main.post(() -> {
            SimulatedWatch watch = manager.linkedWatch();
            if (watch == null) {
                running = false;
                error("the link was lost at byte " + offset);
                return;
            }
            int sent = Math.min(offset + CHUNK_SIZE, bytes.length);
            int percent = (int) (sent * 100L / bytes.length);
            if (offset == 0 && percent > 0 && listener != null) listener.onProgress(0);
            if (percent != lastPercent && listener != null) listener.onProgress(percent);
            if (sent < bytes.length) {
                sendChunk(key, name, bytes, flagName, flag, sent, percent);
                return;
            }
            watch.receive(key, WristbandManager.map("file", name, "bytes", bytes, flagName, flag));
            running = false;
            if (listener != null) listener.onSuccess();
        });
    }

    private void error(String message) {
        if (listener != null) listener.onError(message);
    }

    private static byte[] read(File file) {
        try {
            return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
