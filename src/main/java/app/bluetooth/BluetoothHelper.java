/*
 * Wraps the system adapter for classic Bluetooth work: discovery, bond events and the headset and
 * A2DP audio profiles. init gets the adapter, requests both profile proxies and registers one
 * broadcast receiver for adapter, discovery, bond, ACL and profile events. The proxies arrive
 * later through serviceListener, which stores them in the profile fields. The receiver forwards
 * found devices and discovery start and finish to discoveryListener, and bond changes to
 * bondStateListener. Other events are only logged. Profile connect and disconnect go through the
 * proxies' connect and disconnect methods, found by reflection, and do nothing while the proxies
 * are absent.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import app.bluetooth.listener.BondStateListener;
import app.bluetooth.listener.BtScanListener;

import java.lang.reflect.Method;

public class BluetoothHelper {

    /**
     * Set by init and null before it, which startDiscovery checks.
     */
    public BluetoothAdapter bluetoothAdapter;
    public Context context;
    public BluetoothManager bluetoothManager;
    /**
     * Filled asynchronously by serviceListener after init and set back to null when that profile's
     * service disconnects.
     */
    public BluetoothA2dp a2dpProfile = null;
    public BluetoothHeadset headsetProfile = null;
    /**
     * Reset to false by init and set true when the matching proxy arrives. onServiceDisconnected
     * clears the proxy but leaves this flag.
     */
    public boolean a2dpConnected;
    public boolean headsetConnected;
    public IntentFilter intentFilter;
    /**
     * Stores the proxies requested in init. Profile ids other than A2DP and HEADSET are ignored.
     */
    public final BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int i, BluetoothProfile bluetoothProfile) {
            Log.i("BluetoothHelper", "onServiceConnected profile=" + i);
            if (i == BluetoothProfile.A2DP) {
                a2dpProfile = (BluetoothA2dp) bluetoothProfile;
                a2dpConnected = true;
            } else if (i == BluetoothProfile.HEADSET) {
                headsetProfile = (BluetoothHeadset) bluetoothProfile;
                headsetConnected = true;
            }
            if (a2dpConnected && headsetConnected) {
            }
        }

        @Override
        public void onServiceDisconnected(int i) {
            Log.i("BluetoothHelper", "onServiceDisconnected profile=" + i);
            if (i == BluetoothProfile.A2DP) {
                a2dpProfile = null;
            } else if (i == BluetoothProfile.HEADSET) {
                headsetProfile = null;
            }
        }
    };

    public BluetoothHelper() {
    }

    public static BluetoothHelper instance;
    public static Context appContext;

    /**
     * Only the first call creates the helper and records the application context. Later calls
     * ignore their argument. init must still be called before the adapter can be used.
     */
    public static BluetoothHelper getInstance(Context context) {
        if (null == instance) {
            instance = new BluetoothHelper();
            if (null == appContext) {
                appContext = context.getApplicationContext();
            }
        }
        return instance;
    }

    @SuppressLint("MissingPermission")
    public void init(Context context) {
        this.context = context.getApplicationContext();
        this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.bluetoothAdapter = bluetoothManager.getAdapter();
        this.a2dpConnected = false;
        this.headsetConnected = false;
        // Each proxy arrives later through serviceListener, so both profile fields may still be
        // null when init returns.
        bluetoothAdapter.getProfileProxy(this.context, serviceListener, BluetoothProfile.A2DP);
        bluetoothAdapter.getProfileProxy(this.context, serviceListener, BluetoothProfile.HEADSET);
        // A non-null intentFilter means the receiver is already registered. Repeated init calls,
        // including those made through bind, therefore refresh the adapter and proxies without
        // registering a second time.
        if (intentFilter == null) {
            Context context2 = this.context;
            // receiver is an instance field whose initializer runs at construction, so it is
            // already set here even though it is declared below.
            BroadcastReceiver broadcastReceiver = receiver;
            if (intentFilter == null) {
                intentFilter = new IntentFilter();
                intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
                intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
                intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
                intentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
                intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
                intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
            }
            context2.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored. Each known action is handled once, and unknown
            // ones fall through the switch.
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int intExtra = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    // Each ACTION_FOUND broadcast is forwarded as it comes, so a device reported
                    // twice reaches the listener twice.
                    BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    if (discoveryListener != null) {
                        discoveryListener.onDeviceFound(remoteDevice);
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                    Log.i("BluetoothHelper", "蓝牙开始搜索");
                    if (discoveryListener != null) {
                        discoveryListener.onDiscoveryStarted();
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    Log.i("BluetoothHelper", "蓝牙扫描结束");
                    if (discoveryListener != null) {
                        // The listener always receives null here, because this class collects no
                        // list of found devices.
                        discoveryListener.onDiscoveryFinished(null);
                    }
                    break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // The listener gets the device first. The log line then reads the device's
                    // bond state at logging time.
                    if (null != bondStateListener) {
                        bondStateListener.onBondStateChanged(device);
                    }
                    Log.i("BluetoothHelper", "设备配对状态改变：" + device.getBondState());
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    BluetoothDevice connectDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.i("BluetoothHelper", "设备建立连接：" + connectDevice.getBondState());
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    BluetoothDevice disconnectDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    break;
                case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED:
                    BluetoothDevice connectStateDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.i("BluetoothHelper", "Adapter STATE: " + intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED));
                    Log.i("BluetoothHelper", "BluetoothDevice: " + connectStateDevice.getName() + ", " + connectStateDevice.getAddress());
                    break;
                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    BluetoothDevice blDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Log.i("BluetoothHelper", "Headset STATE: " + intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0));
                    Log.i("BluetoothHelper", "BluetoothDevice: " + blDevice.getName() + ", " + blDevice.getAddress());
                    switch (intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1)) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            break;
                        case BluetoothHeadset.STATE_CONNECTING:
                            break;
                        case BluetoothHeadset.STATE_DISCONNECTED:
                            break;
                        case BluetoothHeadset.STATE_DISCONNECTING:
                            break;
                    }
                    break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
                    BluetoothDevice a2dpDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // A missing state defaults to -1, which matches no case, so nothing is logged.
                    int a2dpState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    switch (a2dpState) {
                        case BluetoothProfile.STATE_CONNECTED:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " connected");
                            break;
                        case BluetoothProfile.STATE_CONNECTING:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " connecting");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " disconnected");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTING:
                            Log.i("BluetoothHelper", "A2dp device: " + a2dpDevice.getName() + " disconnecting");
                            break;
                    }
                    break;
            }
        }
    };

    public final void setA2dpPriority(BluetoothDevice device, int priority) {
        // Nothing happens until the A2DP proxy has arrived.
        if (a2dpProfile == null) {
            return;
        }
        try {
            // setPriority is looked up on BluetoothA2dp by reflection. A lookup or invoke failure
            // is printed and ignored, so callers get no result.
            Method method = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            method.setAccessible(true);
            method.invoke(a2dpProfile, device, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    public boolean startDiscovery() {
        if (bluetoothAdapter == null) {
            return false;
        }
        // A scan that is already running is cancelled first, so this call restarts discovery. The
        // result is the adapter's own start result.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        return bluetoothAdapter.startDiscovery();
    }

    /**
     * Receives found, started and finished events from receiver. While it is null, those events
     * are dropped.
     */
    public BtScanListener discoveryListener;
    public void setDiscoveryListener(BtScanListener discoveryListener) {
        this.discoveryListener = discoveryListener;
    }

    /**
     * There is no setter in this class, so the field is assigned directly. It gets the device from
     * every bond-state broadcast.
     */
    public BondStateListener bondStateListener;

    /** init under the name the sync code uses. */
    public void bind(Context context) {
        init(context);
    }

    /** startDiscovery under the name the sync code uses. */
    public boolean start() {
        return startDiscovery();
    }

    /**
     * Replaces any earlier listener, because only one is held.
     */
    public void setCallback(BtScanListener listener) {
        setDiscoveryListener(listener);
    }

    /** Connects [device]'s call and media audio, the profiles a watch's call side offers. */
    public final void connectDeviceProfile(BluetoothDevice device) {
        // Headset comes first, then A2DP, each only if its proxy is present. The results of
        // connectProfile are discarded.
        if (headsetProfile != null) {
            connectProfile(BluetoothHeadset.class, headsetProfile, device);
        }
        if (a2dpProfile != null) {
            connectProfile(BluetoothA2dp.class, a2dpProfile, device);
        }
    }

    public final boolean connectProfile(Class proClz, BluetoothProfile profileProxy, BluetoothDevice device) {
        // A2DP priority 100 is set before every profile connect, including the headset one. With
        // both proxies present, connectDeviceProfile therefore sets it twice.
        setA2dpPriority(device, 100);
        //通过反射连接指定的profile
        try {
            //获取连接的方法
            Method connect = proClz.getMethod("connect", BluetoothDevice.class);
            //执行连接
            connect.setAccessible(true);
            connect.invoke(profileProxy, device);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public final boolean disconnectProfile(Class proClz, BluetoothProfile profileProxy, BluetoothDevice device) {
        // Priority 0 is set for A2DP before any profile is disconnected.
        setA2dpPriority(device, 0);
        //通过反射断开指定的profile
        try {
            //获取断开连接的方法
            Method connect = proClz.getMethod("disconnect", BluetoothDevice.class);
            //执行断开
            connect.setAccessible(true);
            connect.invoke(profileProxy, device);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
