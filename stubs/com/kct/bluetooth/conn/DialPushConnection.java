// Stand-in for the KCT watch SDK. The watch is a device; this stand-in answers from the simulated
// watch (simwatch.SimulatedWatch). Written from the app's calls alone.
package com.kct.bluetooth.conn;

import android.os.Handler;
import android.os.Looper;
import com.kct.bluetooth.KCTBluetoothManager;
import com.kct.bluetooth.callback.IConnectStateCallback;
import com.kct.bluetooth.callback.IReceiveCallback;
import com.kct.bluetooth.pkt.FunDo;
import com.kct.command.CommandBuilder;
import com.kct.command.Utils;
import java.io.IOException;
import java.util.Map;

/**
 * The exchange that moves one file to the watch: FILE start (target, size, CRC-32, name), then
 * one FunDo.Packet at a time, each sent when the watch has acknowledged the one before, then FILE
 * end, which the watch answers once it has checked the file. Listens on the manager for the
 * watch's FILE answers and for the link dropping, while it is open.
 */
public class DialPushConnection implements IReceiveCallback, IConnectStateCallback {
    private static final byte FILE_ANSWER = (byte) (CommandBuilder.FILE | CommandBuilder.ANSWER);

    private final KCTBluetoothManager manager;
    private final ClockDialPushController parent;
    private final CommandBuilder builder = new CommandBuilder();
    private boolean open;
    private int sequence;
    /** File bytes sent and not yet acknowledged up to. */
    private int sentTo;

    public DialPushConnection(KCTBluetoothManager manager, ClockDialPushController parent) {
        this.manager = manager;
        this.parent = parent;
    }

    void open() {
        if (!manager.isConnected()) {
            notifyError(this, parent, new IOException("not connected"));
            return;
        }
        open = true;
        manager.registerReceiveCallback(this);
        manager.registerConnectStateCallback(this);
        manager.sendCommand(builder.fileStart(parent.target, parent.file.length, Utils.crc32(parent.file), parent.name));
    }

    void close() {
        open = false;
        manager.unregisterReceiveCallback(this);
        manager.unregisterConnectStateCallback(this);
    }

    /**
     * Ends [connection] (if any) and reports [error] to [parent]'s callback on the main looper.
     */
    public static void notifyError(DialPushConnection connection, ClockDialPushController parent, Exception error) {
        if (connection != null) connection.close();
        new Handler(Looper.getMainLooper()).post(() -> parent.fail(error));
    }

    @Override
    public void onConnectState(String address, int state) {
        if (open && state == KCTBluetoothManager.STATE_DISCONNECTED) {
            notifyError(this, parent, new IOException("link lost after " + sentTo + " of " + parent.file.length + " bytes"));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(byte main, byte sub, Object value) {
        if (!open || main != FILE_ANSWER) return;
        switch (sub) {
            case CommandBuilder.FILE_START:
                if (Integer.valueOf(1).equals(value)) {
                    parent.started();
                    parent.progress(0);
                    sendNext(0);
                } else {
                    notifyError(this, parent, new IOException("the watch refused " + parent.name));
                }
                break;
            case CommandBuilder.FILE_PACKET: {
                int received = (Integer) ((Map<String, Object>) value).get("received");
                if (received != sentTo) {
                    notifyError(this, parent, new IOException("the watch holds " + received + " bytes, " + sentTo + " sent"));
                    return;
                }
                parent.progress(parent.file.length == 0 ? 100 : (int) (received * 100L / parent.file.length));
                sendNext(received);
                break;
            }
            case CommandBuilder.FILE_END:
                close();
                if (Integer.valueOf(1).equals(value)) {
                    parent.progress(100);
                    parent.complete();
                } else {
                    notifyError(null, parent, new IOException("the watch found " + parent.name + " damaged"));
                }
                break;
            default:
                break;
        }
    }

    /** The packet from [offset], or FILE end when the whole file is acknowledged. */
    private void sendNext(int offset) {
        if (offset >= parent.file.length) {
            manager.sendCommand(builder.fileEnd());
            return;
        }
        FunDo.Packet packet = new FunDo.Packet.Builder()
                .setSequence(sequence++)
                .setOffset(offset)
                .setLength(ClockDialPushController.PACKET_LENGTH)
                .setData(parent.file)
                .build();
        sentTo = offset + packet.getLength();
        manager.sendCommand(builder.filePacket(packet.toBytes()));
    }
}
