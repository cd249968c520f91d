/*
 * Starts a Bluetooth LE scan when it receives a subscription, serving as a subscribe hook for an
 * outer stream. The scan has an empty filter and low-latency settings. Its results go to
 * PairedDeviceScanConsumer, which is given this starter together with macAddress and the shared
 * found flag. Because isSearched reads and writes timeoutRef directly, whoever holds that ref sees
 * the value as soon as it is set.
 */
package app.device.sync

import app.util.AppLogger
import com.dradanor.orunningplus.OSportApplciation
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import org.reactivestreams.Subscription

/**
 * BLE扫描启动器
 * 负责启动BLE设备扫描
 */
class BleScanStarter(
    val scanHolder: BleDeviceManager,
    val macAddress: String,
    val timeoutRef: Ref.BooleanRef
) : Consumer<Subscription> {
    /** Whether the watch was found, kept in the ref the timeout reads. */
    var isSearched: Boolean
        get() = timeoutRef.element
        set(value) {
            timeoutRef.element = value
        }


    /**
     * 接受扫描配置
     */
    @Throws(Exception::class)
    override fun accept(subscription: Subscription) {
        AppLogger.log(
            StringBuilder().append("connectPairedDevice: doOnSubscribe scanTimerDisposable thread : ")
                .append(Thread.currentThread().name).toString()
        )

        // 使用构建器模式创建扫描过滤器
        val scanFilter = ScanFilter.Builder()
            .build()

        // 使用构建器模式创建扫描设置
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY) // 低延迟扫描模式
            .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES) // 匹配所有回调
            .build()

        // 获取RxBle客户端并启动扫描
        val scanObservable = OSportApplciation.rxBleClient.scanBleDevices(scanSettings, scanFilter)

        // The disposable is stored on scanHolder so the scan can be stopped from elsewhere.
        // Scanning is subscribed on a new thread and results are handled on the io scheduler.
        // ScanDisposeAction runs when the scan completes, fails or is disposed.
        scanHolder.scanDisposable = scanObservable
            .observeOn(Schedulers.io())
            .subscribeOn(Schedulers.newThread())
            .doOnSubscribe(ScanThreadLogger)
            .doFinally(ScanDisposeAction(this))
            .subscribe(
                PairedDeviceScanConsumer(this), ErrorIgnoringConsumer,
                NoOpAction
            )
    }
}
