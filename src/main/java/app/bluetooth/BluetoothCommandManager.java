/*
 * Keeps one shared manager that owns a BLE link and the queue of commands sent over it. connect
 * builds the link on first use, wires the queue into it along with the auto-reconnect flag and the
 * listener list, and then connects to the device. sendCommand only works after connect has created
 * the link and the queue. It drops empty input and bytes already pending. It then either sends the
 * command at once or appends it to the queue. disconnectBond can remove the pairing through
 * reflection before it disconnects.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import app.ble.BleBluetooth;
import app.ble.Command;
import app.ble.CommandQueue;
import app.debug.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @desc: 命令发送队列管理器
 */
public class BluetoothCommandManager {

    /**
     * Created once in the constructor and handed to the link on every connect. getConnectListeners
     * returns this same list.
     */
    public ArrayList<ConnectListener> entries = null;
    public BleBluetooth bleBluetooth = null;
    public CommandQueue commandQueue = null;
    public int commandCount = 0;
    /**
     * Kept here so that a value set before any link exists is still applied when connect creates
     * the link.
     */
    private boolean autoReconnect = false;
    public BluetoothCommandManager() {
        entries = new ArrayList<>();
    }

    /** The link's listeners: entries under the name the sync code uses. */
    public ArrayList<ConnectListener> getConnectListeners() {
        return entries;
    }

    /** The send queue, made unconnected until a link exists. */
    public CommandQueue getSendQueue() {
        // Later calls return this same queue. connect points its connection at the current link,
        // whether or not the queue already existed.
        if (commandQueue == null) {
            commandQueue = new CommandQueue(bleBluetooth);
        }
        return commandQueue;
    }

    public void setAutoReconnect(boolean enable) {
        autoReconnect = enable;
        // Applied at once only when a link exists. Otherwise connect applies it later.
        if (bleBluetooth != null) {
            bleBluetooth.setAutoReconnect(enable);
        }
    }

    /** Makes the link on first use and connects it to [device]; the queue sends over it. */
    public void connect(Context context, BluetoothDevice device) {
        // The link is created once and reused, so a later connect to another device goes through
        // the same link object.
        if (bleBluetooth == null) {
            bleBluetooth = new BleBluetooth(context.getApplicationContext());
        }
        // All wiring is done before connect(device), so the link already has its queue, flag and
        // listeners when the connection starts.
        CommandQueue queue = getSendQueue();
        queue.connection = bleBluetooth;
        bleBluetooth.setCommandQueue(queue);
        bleBluetooth.setAutoReconnect(autoReconnect);
        bleBluetooth.setConnectListeners(entries);
        bleBluetooth.connect(device);
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile BluetoothCommandManager instance = null;

    public static BluetoothCommandManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothCommandManager.class) {
                if (instance == null)
                    instance = new BluetoothCommandManager();
            }
        }
        return instance;
    }

    /**
     * 断开连接，可选择先解除配对
     *
     * @param clear_configure 是否先解除配对
     */
    public void disconnectBond(boolean clear_configure) {
        if (bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null");
            return;
        }
        // A removeBond failure is caught and logged, and disconnect below still runs.
        if (clear_configure) {
            try {
                BluetoothDevice device = bleBluetooth.connectDevice;
                if (device != null) {
                    // removeBond 为隐藏接口，通过反射调用
                    device.getClass().getMethod("removeBond").invoke(device);
                }
                DebugLog.log("解除配对 connectDevice：" + bleBluetooth.connectDevice);
            } catch (Exception e) {
                e.printStackTrace();
                if (DebugLog.enabled) {
                    Log.e("SlogLib_Tag", "Error Message " + "解除配对失败 " + "\n  ", e);
                }
            }
        }
        bleBluetooth.disconnect();
    }

    public void sendCommand(byte[] bytes) {
        // Both checks mean connect must have run first. Before that, commands are dropped, not
        // queued.
        if (bleBluetooth == null) {
            Log.d("[FundoBluetoothManager]", "BLEBluetooth is null");
            return;
        }
        if (commandQueue == null) {
            Log.d("[FundoBluetoothManager]", "AToDQueue is null");
            return;
        }
        synchronized (commandQueue) {
            if (bytes == null || bytes.length == 0) {
                Log.d("[SendCommandQueue]", "byte[] is null");
                return;
            }
            // 队列中已有相同命令时不再重复加入
            boolean exists = false;
            // Compares contents, not references. If the queue holds {0x01,0x02}, a new array
            // {0x01,0x02} adds nothing.
            for (Command command : commandQueue.queue) {
                if (Arrays.equals(command.data, bytes)) {
                    exists = true;
                }
            }
            if (!exists) {
                Command command = new Command(bytes);
                synchronized (commandQueue) {
                    // With no connection the command waits in the queue. If connected, with
                    // nothing queued and nothing in flight, it is sent now. Otherwise it is
                    // appended behind the pending commands so order is kept.
                    if (commandQueue.connection == null) {
                        commandQueue.queue.offer(command);
                    } else if (commandQueue.queue.isEmpty() && !commandQueue.sending) {
                        commandQueue.send(command);
                    } else {
                        commandQueue.queue.offer(command);
                    }
                }
            }
        }
    }

}
