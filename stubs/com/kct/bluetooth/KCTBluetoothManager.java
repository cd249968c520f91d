// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth;

import android.os.Handler;
import android.os.Looper;
import com.kct.bluetooth.bean.CustomClockDialItem;
import com.kct.bluetooth.callback.IConnectStateCallback;
import com.kct.bluetooth.callback.IReceiveCallback;
import com.kct.bluetooth.conn.ClockDialPushController;
import com.kct.command.CommandBuilder;
import com.kct.command.CommandParser;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import simwatch.SimulatedWatch;

/**
 * The link to one KCT watch. connect(address) links to the watch in range there; the app sends
 * command frames (com.kct.command.CommandBuilder) with sendCommand and hears the watch through its
 * IReceiveCallbacks, each frame decoded by CommandParser. The link carries frames in pieces of
 * {@link #MTU} bytes, one piece per main-looper message each way, as a radio delivers them; every
 * callback runs on the main looper.
 */
public class KCTBluetoothManager {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /** The bytes one write or notification carries. */
    public static final int MTU = 20;

    private static KCTBluetoothManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IConnectStateCallback> stateCallbacks = new CopyOnWriteArrayList<>();
    private final List<IReceiveCallback> receiveCallbacks = new CopyOnWriteArrayList<>();
    private final CommandBuilder.Assembler assembler = new CommandBuilder.Assembler();

    /** The watch's end of the current link, or null. */
    private SimulatedPeer peer;
    private String address;
    private int state = STATE_DISCONNECTED;

    protected KCTBluetoothManager() {
    }

    public static synchronized KCTBluetoothManager getInstance() {
        if (instance == null) instance = new KCTBluetoothManager();
        return instance;
    }

    public void registerConnectStateCallback(IConnectStateCallback callback) {
        if (callback != null && !stateCallbacks.contains(callback)) stateCallbacks.add(callback);
    }

    public void unregisterConnectStateCallback(IConnectStateCallback callback) {
        stateCallbacks.remove(callback);
    }

    public void registerReceiveCallback(IReceiveCallback callback) {
        if (callback != null && !receiveCallbacks.contains(callback)) receiveCallbacks.add(callback);
    }

    public void unregisterReceiveCallback(IReceiveCallback callback) {
        receiveCallbacks.remove(callback);
    }

    // ---- the link

    /**
     * Links to the watch at [address] (with or without colons), dropping any other link first.
     * STATE_CONNECTING is reported, then STATE_CONNECTED, or STATE_DISCONNECTED when no watch there
     * answers.
     */
    public void connect(String address) {
        if (peer != null) drop();
        this.address = address;
        setState(STATE_CONNECTING);
        main.post(() -> {
            if (state != STATE_CONNECTING || !same(address, this.address)) return;
            SimulatedWatch watch = SimulatedWatch.find(address);
            if (watch == null) {
                setState(STATE_DISCONNECTED);
                return;
            }
            assembler.clear();
            peer = new SimulatedPeer(this, watch);
            watch.connected = true;
            setState(STATE_CONNECTED);
        });
    }

    /** Ends the link; STATE_DISCONNECTED is reported. */
    public void disconnect() {
        boolean wasLinked = peer != null || state != STATE_DISCONNECTED;
        drop();
        if (wasLinked) setState(STATE_DISCONNECTED);
    }

    public boolean isConnected() {
        return state == STATE_CONNECTED && peer != null;
    }

    public int getConnectState() {
        return state;
    }

    /** The address of the watch linked or being linked, or null. */
    public String getAddress() {
        return address;
    }

    /**
     * Sends a frame to the watch, in pieces. False, and nothing sent, without a link.
     */
    public boolean sendCommand(byte[] frame) {
        if (!isConnected() || frame == null) return false;
        SimulatedPeer to = peer;
        for (byte[] piece : pieces(frame)) {
            main.post(() -> {
                if (peer == to) to.onWrite(piece);
            });
        }
        return true;
    }

    private void drop() {
        if (peer != null) peer.close();
        peer = null;
        assembler.clear();
    }

    private void setState(int newState) {
        state = newState;
        String at = address;
        main.post(() -> {
            for (IConnectStateCallback callback : stateCallbacks) callback.onConnectState(at, newState);
        });
    }

    // ---- what the watch's end calls

    /** The watch sends [frame]: it arrives in pieces and is decoded for the receive callbacks. */
    void fromWatch(SimulatedPeer from, byte[] frame) {
        for (byte[] piece : pieces(frame)) {
            main.post(() -> {
                if (peer != from) return;
                for (CommandBuilder.Frame whole : assembler.feed(piece)) {
                    Object value = CommandParser.decode(whole);
                    for (IReceiveCallback callback : receiveCallbacks) callback.onReceive(whole.main, whole.sub, value);
                }
            });
        }
    }

    /** The watch went out of reach. */
    void linkLost(SimulatedPeer from) {
        if (peer != from) return;
        drop();
        setState(STATE_DISCONNECTED);
    }

    private static List<byte[]> pieces(byte[] frame) {
        List<byte[]> pieces = new java.util.ArrayList<>();
        for (int at = 0; at < frame.length; at += MTU) {
            pieces.add(Arrays.copyOfRange(frame, at, Math.min(frame.length, at + MTU)));
        }
        return pieces;
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.replace(":", "").equalsIgnoreCase(b.replace(":", ""));
    }

    // ---- files

    /** Pushes a watch face file to the watch; the watch keeps it under "watchFace". */
    public ClockDialPushController pushClockDial(File file, ClockDialPushController.Callback callback) {
        return push(CommandBuilder.TARGET_DIAL, file, callback);
    }

    /** Downloads a face of the store ([item]'s file) and pushes it to the watch. */
    public ClockDialPushController pushCustomClockDial(CustomClockDialItem item, ClockDialPushController.Callback callback) {
        byte[] bytes;
        try {
            bytes = download(item.getFileUrl());
        } catch (IOException e) {
            return failed(CommandBuilder.TARGET_DIAL, item.getName(), callback, e);
        }
        ClockDialPushController controller =
                new ClockDialPushController(this, CommandBuilder.TARGET_DIAL, item.getName(), bytes, callback);
        controller.start();
        return controller;
    }

    /** Pushes a firmware image; the watch keeps it under "firmware". */
    public ClockDialPushController upgradeFirmware(File file, ClockDialPushController.Callback callback) {
        return push(CommandBuilder.TARGET_FIRMWARE, file, callback);
    }

    private ClockDialPushController push(int target, File file, ClockDialPushController.Callback callback) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return failed(target, file.getName(), callback, e);
        }
        ClockDialPushController controller = new ClockDialPushController(this, target, file.getName(), bytes, callback);
        controller.start();
        return controller;
    }

    private ClockDialPushController failed(int target, String name, ClockDialPushController.Callback callback, Exception error) {
        ClockDialPushController controller = new ClockDialPushController(this, target, name, new byte[0], callback);
        com.kct.bluetooth.conn.DialPushConnection.notifyError(null, controller, error);
        return controller;
    }

    /**
     * Downloads [item]'s preview into [file], on the calling thread. False when it cannot be read
     * or written.
     */
    public boolean customClockDialDownloadDialPreview(CustomClockDialItem item, File file) {
        try {
            byte[] bytes = download(item.getPreviewUrl());
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) return false;
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            return true;
        } catch (IOException e) {
            com.kct.bluetooth.utils.Log.w("KCTBluetoothManager", "preview of " + item + ": " + e);
            return false;
        }
    }

    /** The bytes at [address]: a URL (http, https, file, jar) or a path on the phone. */
    private static byte[] download(String address) throws IOException {
        if (address == null || address.isEmpty()) throw new IOException("no address");
        if (address.matches("^(https?|file|jar):.*")) {
            try (InputStream in = new URL(address).openStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toByteArray();
            }
        }
        return Files.readAllBytes(new File(address).toPath());
    }
}
