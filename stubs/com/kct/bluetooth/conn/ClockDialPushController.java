// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth.conn;

import com.kct.bluetooth.KCTBluetoothManager;

/**
 * One file pushed to the watch (a watch face or a firmware image), packet by packet over a
 * DialPushConnection. The callback hears, on the main looper: onStart when the watch is ready,
 * onProgress (0 to 100) as the watch acknowledges packets, then onComplete once the watch has
 * checked the whole file, or onError once.
 */
public class ClockDialPushController {

    public interface Callback {
        void onStart();

        void onProgress(int percent);

        void onComplete();

        void onError(Throwable error);
    }

    /** Data bytes per packet. */
    public static final int PACKET_LENGTH = 240;

    final KCTBluetoothManager manager;
    final int target;
    final String name;
    final byte[] file;
    private final Callback callback;
    private DialPushConnection connection;
    private boolean finished;
    private int lastPercent = -1;

    /** [target] is CommandBuilder.TARGET_DIAL or TARGET_FIRMWARE. */
    public ClockDialPushController(KCTBluetoothManager manager, int target, String name, byte[] file, Callback callback) {
        this.manager = manager;
        this.target = target;
        this.name = name == null ? "" : name;
        this.file = file;
        this.callback = callback;
    }

    /** Opens the connection and starts the push. */
    public void start() {
        if (connection != null || finished) return;
        connection = new DialPushConnection(manager, this);
        connection.open();
    }

    /** Stops the push; the callback hears onError. */
    public void cancel() {
        if (!finished) DialPushConnection.notifyError(connection, this, new java.util.concurrent.CancellationException("cancelled"));
    }

    public boolean isFinished() {
        return finished;
    }

    public int getTarget() {
        return target;
    }

    public String getName() {
        return name;
    }

    public int getSize() {
        return file.length;
    }

    void started() {
        if (!finished && callback != null) callback.onStart();
    }

    void progress(int percent) {
        if (finished || percent == lastPercent) return;
        lastPercent = percent;
        if (callback != null) callback.onProgress(percent);
    }

    void complete() {
        if (finished) return;
        finished = true;
        if (callback != null) callback.onComplete();
    }

    void fail(Throwable error) {
        if (finished) return;
        finished = true;
        if (callback != null) callback.onError(error);
    }
}
