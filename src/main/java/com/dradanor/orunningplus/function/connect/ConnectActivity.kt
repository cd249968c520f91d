/*
 * Runs the watch-picking screen on top of BaseActivity's lifecycle hooks. initInfo subscribes the
 * screen to EventBus, initView wires the device list, pull-to-refresh and help link, and initData
 * fetches the shield list in the background, checks permissions and starts one scan. Scan results
 * go to the shared BleDeviceManager through ScanResultConsumer, while rows are added only by
 * onEvent from "SCAN_DEVICE" events, one row per MAC address. Connection events either close the
 * screen or show the failure alert. onDestroy stops the scan and unsubscribes before the base
 * class tears down.
 */
package com.dradanor.orunningplus.function.connect

import android.Manifest
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.connect.ui.ConnectCallback
import app.connect.ui.DeviceItemClickListener
import app.connect.ui.LinkSpan
import app.connect.ui.RefreshListener
import app.device.sync.BleDeviceManager
import app.device.sync.ScanCompleteRunnable
import app.device.sync.ScanErrorConsumer
import app.device.sync.ScanResultConsumer
import app.event.MessageEvent
import app.util.ThemeColorHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.BluetoothDeviceInfo
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * The watch list: scans for watches, lists each one found, and connects the one tapped
 * (DeviceItemClickListener). Pulling the list down scans again. A model the server's shield list
 * names opens the shield notice instead. The screen closes once the watch is connected.
 */
class ConnectActivity : BaseActivity() {

    /** Whether a connect is under way from this screen. */
    var connectRequested = false
    /**
     * The same list instance is handed to DeviceAdapter, so adding to it and then notifying the
     * adapter is enough to show a new row.
     */
    val deviceList: MutableList<BluetoothDeviceInfo> = ArrayList()

    /** The server's blocked models: {"MODEL": ["company", "url"]}. */
    @Volatile
    var shieldJson = ""

    /** The view that shows the link's state. */
    val statusId = R.id.tv_connect_status

    /** Shows the state texts: this screen itself. */
    val presenter: ConnectActivity
        get() = this

    /**
     * Assigned in initView; reading it earlier, for example from onEvent or getAdapter, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: DeviceAdapter
    /**
     * Holds the running scan. startScan disposes it before starting another, so this screen never
     * runs two of its own scans at once.
     */
    private var scanDisposable: Disposable? = null
    /**
     * A singleton shared with the rest of the app: refreshDevices clears its cached results and
     * onDestroy stops its scan.
     */
    private val manager = BleDeviceManager.getInstance()

    override fun getLayoutId(): Int = R.layout.activity_connect

    override fun initInfo() {
        registerEventBus(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.connect_title)
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
        adapter = DeviceAdapter(deviceList)
        adapter.setOnItemClickListener(DeviceItemClickListener(this))
        val recyclerView = findViewById<RecyclerView>(R.id.rv_devices)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<SmartRefreshLayout>(R.id.refresh_devices).setOnRefreshListener(RefreshListener(this))
        val help = getString(R.string.connect_help)
        findViewById<TextView>(R.id.tv_connect_help).apply {
            text = SpannableString(help).apply {
                // The span runs from 0 to help.length, so the whole help text is one link. It
                // reacts to taps only because of the LinkMovementMethod set below.
                setSpan(LinkSpan(this@ConnectActivity, ThemeColorHelper.getFaqUrl()), 0, help.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun initData() {
        loadShieldList()
        // From Android 12 (API 31, S) BLE scanning and connecting need BLUETOOTH_SCAN and
        // BLUETOOTH_CONNECT; earlier releases need fine location to scan.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        checkPermission(permissions)
        // With times = 1 the scan lasts SCAN_SECONDS, i.e. 10 seconds.
        startScan(1)
    }

    /** Asks the server which watch models are blocked, in the background. */
    private fun loadShieldList() {
        val base = OSportApplciation.getRemoteConfig().getString("otav2_url")
        // Without a configured base URL no request is made, and shieldJson keeps its initial
        // value.
        if (base.isEmpty()) return
        // "shield.php" is appended directly, so the configured base must already end with its path
        // separator.
        val request = Request.Builder().url(base + "shield.php").build()
        // enqueue returns at once; OkHttp calls ConnectCallback on one of its own threads. A new
        // client is built for each call.
        OkHttpClient().newCall(request).enqueue(ConnectCallback(this))
    }

    fun getAdapter(): BaseQuickAdapter<BluetoothDeviceInfo, BaseViewHolder> = adapter

    /** Forgets the watches found before, so the next scan lists them again. */
    fun refreshDevices() {
        // Only the manager's cache is cleared; rows already in deviceList stay on screen.
        manager.scanResults.clear()
    }

    /** Scans for [SCAN_SECONDS] seconds, [times] in a row. */
    fun startScan(times: Int) {
        // The old scan is stopped before the Bluetooth check, so it stops even when this call
        // returns early without starting a new one.
        scanDisposable?.dispose()
        if (!isBTEnabled()) {
            showStatus(statusId, getString(R.string.bluetooth_tip))
            return
        }
        showStatus(statusId, getString(R.string.connect_scanning))
        val settings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES)
            .build()
        // take(time) ends the stream after SCAN_SECONDS × times seconds, for example 3 gives 30 s,
        // and ScanCompleteRunnable then runs. There is no observeOn here, so the consumers run on
        // the thread the library emits on.
        scanDisposable = OSportApplciation.rxBleClient.scanBleDevices(settings, ScanFilter.Builder().build())
            .take(SCAN_SECONDS * times, TimeUnit.SECONDS)
            .subscribe(ScanResultConsumer(manager), ScanErrorConsumer, ScanCompleteRunnable)
    }

    fun showStatus(id: Int, message: String) {
        findViewById<TextView>(id).text = message
    }

    /**
     * MAIN delivery lets this handler change deviceList and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when (event.messageType) {
            "SCAN_DEVICE" -> {
                // as? yields null for any other payload type, so such an event is dropped.
                val device = event.message as? BluetoothDeviceInfo ?: return
                val address = device.scanResult.bleDevice.macAddress
                // With CALLBACK_TYPE_ALL_MATCHES one watch is reported over and over; matching on
                // the MAC keeps a single row, and that row keeps the signal strength of its first
                // report.
                if (deviceList.none { it.scanResult.bleDevice.macAddress == address }) {
                    deviceList.add(device)
                    adapter.notifyDataSetChanged()
                }
            }
            "BLUETOOTH_MESSAGE" -> when (event.message) {
                "CONNECTION_SUCCESS" -> {
                    hideAlert()
                    showStatus(statusId, getString(R.string.device_state_success))
                    // Closing the screen leads to onDestroy, which also ends any scan still
                    // running.
                    finish()
                }
                "CONNECTION_FAILED", "state_bond_none" -> connectFailed()
            }
            "scan_overstep_time" -> connectFailed()
        }
    }

    /** The tapped watch did not connect: the list is offered again. */
    private fun connectFailed() {
        hideAlert()
        showAlert(getString(R.string.device_state_not_conn), false, R.mipmap.icon_fail, true)
        showStatus(statusId, getString(R.string.device_state_not_conn))
        // Enables the list again so that another watch can be tapped.
        findViewById<RecyclerView>(R.id.rv_devices).isEnabled = true
    }

    override fun onDestroy() {
        scanDisposable?.dispose()
        manager.stopScan()
        // Unsubscribes before super.onDestroy, so no event reaches the screen after that.
        unregisterEventBus(this)
        super.onDestroy()
    }

    /** One row a watch: its name, address and signal. */
    class DeviceAdapter(data: MutableList<BluetoothDeviceInfo>) :
        BaseQuickAdapter<BluetoothDeviceInfo, BaseViewHolder>(R.layout.item_device, data) {
        override fun convert(helper: BaseViewHolder, item: BluetoothDeviceInfo) {
            val device = item.scanResult.bleDevice
            // Falls back from the stored name to the advertised name to the MAC. A watch with
            // neither name shows its address in both text views.
            helper.setText(R.id.tv_device_name, item.deviceName ?: device.name ?: device.macAddress)
            helper.setText(R.id.tv_device_address, device.macAddress)
            // For example, an RSSI of -62 is shown as "-62 dBm".
            helper.setText(R.id.tv_device_rssi, "${item.scanResult.rssi} dBm")
        }
    }

    companion object {
        private const val SCAN_SECONDS = 10L
    }
}
