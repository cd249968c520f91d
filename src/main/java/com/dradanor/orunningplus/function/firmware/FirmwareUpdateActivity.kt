/*
 * Runs the firmware update screen for the connected device. It checks for a newer firmware version
 * over EventBus, asks the user to confirm, and gets the file either by downloading it with Aria or
 * from a locally picked .zip or .bin. It then hands the file to the BLE device manager for DFU.
 * Requests leave as MessageEvents and replies come back through onGetEvent, while Aria's annotated
 * callbacks drive the download. The check button's enabled state serves as the busy flag, and a
 * shared 20-second timer guards each check. It registers with EventBus and Aria in initView, can
 * resume an interrupted update when started with IsUnfinished, and reports download and update
 * results to a remote OTA server with a CRC32 checksum built on a server-supplied time.
 */
package com.dradanor.orunningplus.function.firmware

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import app.constants.CacheDirs
import app.sport.core.common.Permissions
import app.device.sync.DeviceManager as AppDeviceHolder
import app.device.sync.BleDeviceManager
import app.event.MessageEvent
import app.firmware.update.FirmwareCheckClickListener
import app.firmware.update.FirmwareDialogListener
import app.firmware.update.FirmwareTimeoutTask
import app.firmware.update.api.FirmwareApi
import app.util.AppLogger
import app.util.ThemeColorHelper as AppUtils
import app.util.DelayRunner
import app.util.FileUtils
import app.util.PreferenceStore
import app.sport.core.util.ReportStateCallback
import app.util.RetrofitClients
import app.util.ThemeColorHelper

import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.download.target.HttpBuilderTarget
import com.arialyy.aria.core.task.DownloadTask
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.CommonServerParameter
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.FirmAuthorization
import com.dradanor.orunningplus.bean.FirmVersionBean
import com.dradanor.orunningplus.function.main.MainActivity
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.Progress.ProgressBar
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.vicpin.krealmextensions.save

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Locale

import kotlin.jvm.internal.Ref

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call

class FirmwareUpdateActivity : BaseActivity() {

    /**
     * Captured once, when the activity is constructed, from the shared device holder. initData
     * shows its version and BLE address, and the CONNECTION_SUCCESS handler reads its dfuFilePath.
     * If the holder later returns a different object, this field still points at the old one.
     */
    var deviceInfo: DeviceInfo = AppDeviceHolder.getInstance().deviceInfo
    /**
     * Request code matched in onActivityResult; only results that carry this code together with
     * RESULT_OK are examined as a chosen firmware file.
     */
    private val REQUEST_SELECT_FILE = 1
    /**
     * One 20-second watchdog shared by the check button, the resume path and the event handlers.
     * It is cancelled by a new-version reply, no new version, low battery, dialog cancel, download
     * failure, the timeout event and update end.
     */
    private val timeoutTimer = DelayRunner()
    private val TAP_COUNT = 4
    /**
     * With TAP_COUNT, the hidden file picker appears only when four taps on the tip text fall
     * within 1000 ms of the current tap.
     */
    private val TAP_WINDOW_MS = 1000L
    /**
     * Sliding window of the last TAP_COUNT tap times in uptime milliseconds, oldest at index 0. It
     * is replaced with zeros after a successful gesture, so the next gesture needs four fresh
     * taps.
     */
    private var tapTimestamps = LongArray(TAP_COUNT)
    override fun getLayoutId(): Int {
        return R.layout.activity_firmware_update
    }

    /**
     * Wires up the UI and registers this activity with EventBus and the Aria downloader. Both
     * registrations must be in place before any check is posted, so that replies and download
     * callbacks reach the methods here; onDestroy undoes both.
     */
    override fun initView() {
        registerEventBus(this)
        Aria.download(this).register()
        val title = getString(R.string.settings_firmware)
        findViewById<ToolbarTextView>(R.id.toolbar_title).text = title
        findViewById<ImageView>(R.id.iv_back_firm).setColorFilter(
            ContextCompat.getColor(
                OSportApplciation.getContext(),
                R.color.toolbarIconColor
            )
        )
        findViewById<ImageView>(R.id.iv_back_firm).setOnClickListener(FirmwareCheckClickListener(this))
        findViewById<ImageView>(R.id.iv_select_file).setOnClickListener(SelectFileClickListener.instance)
        findViewById<ThemeTextView>(R.id.tv_tip).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every stamp shifts one slot left, dropping the oldest, and the new tap goes at
                // the end. Example: taps at 100, 400, 700 and 900 leave [100,400,700,900]; at 900
                // the oldest value, 100, is at least 900-1000, so the picker shows. With the first
                // tap at 0 and the fourth at 1100, 0 is below 100 and nothing happens.
                System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.size - 1)
                tapTimestamps[tapTimestamps.size - 1] = SystemClock.uptimeMillis()
                if (tapTimestamps[0] >= SystemClock.uptimeMillis() - TAP_WINDOW_MS) {
                    tapTimestamps = LongArray(TAP_COUNT) // reset
                    // 满足下载指定固件条件
                    this@FirmwareUpdateActivity.findViewById<ImageView>(R.id.iv_select_file).visibility = View.VISIBLE
                }
            }
        })
        findViewById<Button>(R.id.bt_firmware_check).setOnClickListener(object :
            View.OnClickListener {


            override fun onClick(v: View?) {
                var hasNetwork = false
                // On API 23 and later the active network counts only if it reports a Wi-Fi,
                // cellular or Ethernet transport; a null network or null capabilities gives false.
                // Older versions fall back to NetworkInfo.isConnected.
                if (Build.VERSION.SDK_INT >= 23) {
                    val connectivityManager =
                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val network = connectivityManager.activeNetwork
                    val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    hasNetwork = networkCapabilities?.run {
                        hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    } ?: false
                } else {
                    val connectivityManager =
                        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val ni = connectivityManager.activeNetworkInfo
                    hasNetwork = ni?.isConnected() ?: false
                }
                if (hasNetwork) {
                    // This button's enabled state doubles as the busy flag for the whole screen.
                    // It is disabled while a check, download or update runs, and a press while
                    // disabled only shows a toast. onKeyUp reads the same flag.
                    if (this@FirmwareUpdateActivity.findViewById<Button>(R.id.bt_firmware_check).isEnabled) {
                        this@FirmwareUpdateActivity.findViewById<Button>(R.id.bt_firmware_check).setEnabled(
                            false
                        )
                        this@FirmwareUpdateActivity.showAlert(
                            this@FirmwareUpdateActivity.getString(R.string.firmware_checking),
                            false,
                            R.mipmap.settings_firmware,
                            true
                        )
                        // The watchdog starts before the request is posted, so a reply that never
                        // comes still ends the wait. The reply arrives later in onGetEvent as one
                        // of the FIRMWARE_* events.
                        this@FirmwareUpdateActivity.timeoutTimer.start(
                            20000L,
                            FirmwareTimeoutTask(this@FirmwareUpdateActivity)
                        )
                        EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION"))
                    } else {
                        this@FirmwareUpdateActivity.showToast(R.string.firm_send_tip)
                    }
                } else {
                    // Without a network no request is sent. This activity's own subscriber handles
                    // the error event by showing the network error alert.
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_NETWORK_ERROR"))
                    AppLogger.e("网络未连接 检查版本")
                }


            }
        })

        // Set when the screen is opened to resume an interrupted update. It switches initView,
        // CONNECTION_SUCCESS, onKeyUp and onTaskComplete onto the resume path.
        isUnfinished = intent.getBooleanExtra("IsUnfinished",false)
        if (isUnfinished){
            val undoneDeviceInfo = AppDeviceHolder.getInstance().deviceInfo

            AppLogger.d("undoneFirmUpdate: 检测到未升级完成设备 $isUnfinished $undoneDeviceInfo")
            // The resume file path comes from preferences when kct_device_dfu_state is set,
            // otherwise from the stored device record. The check button is disabled in both
            // branches below, so the back key is blocked until some outcome re-enables it.
            val kctUndoneDFUFilePath = if (PreferenceStore.getBoolean(
                    "kct_device_dfu_state",false))
                PreferenceStore.getString("kct_device_dfu_file_path", "")
            else undoneDeviceInfo.dfuFilePath
            AppLogger.d("undoneFirmUpdate: 检测到未升级完成设备 kctUndoneDFUFilePath = $kctUndoneDFUFilePath")
            findViewById<Button>(R.id.bt_firmware_check).setEnabled(false)
            // If the file is still on disk, the update restarts through a DFU reconnect and the
            // bar starts at 50, the same value onTaskComplete sets after a download. Otherwise the
            // version check is run again to fetch the file.
            if (File(kctUndoneDFUFilePath).exists()) {
                // 文件存在 直接升级
                showProgress(50)
                BleDeviceManager.getInstance().reconnectDfuDevice(kctUndoneDFUFilePath)

            } else {
                // 文件不存在 检查版本
                timeoutTimer.start(20000L,
                    FirmwareTimeoutTask(this@FirmwareUpdateActivity)
                )
                showAlert(getString(R.string.firmware_checking),false,R.mipmap.settings_firmware,true)
                EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION"))

            }
        }
        // Theme colours are applied only when the theme defines a global text colour. The
        // navigation background and title colour are skipped for the white theme when a custom
        // theme colour is active. An empty or missing value falls back to the white resource; any
        // other string goes through Color.parseColor.
        if (getThemeColor()?.globalTextColor != null) {
            val checkColor = ThemeColorHelper.getInstance().isCustomThemeColor
            if (getThemeColor()?.themeName == "white" && checkColor) {
            } else {
                //背景色
                findViewById<RelativeLayout>(R.id.rl_firnware).setBackgroundColor(
                    if (getThemeColor()?.navBackColor == "" || TextUtils.isEmpty(getThemeColor()?.navBackColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(
                        getThemeColor()?.navBackColor
                    )
                )
                //标题颜色
                findViewById<ToolbarTextView>(R.id.toolbar_title).setTextColor(
                    if (getThemeColor()?.globalTextColor == "" || TextUtils.isEmpty(
                            getThemeColor()?.globalTextColor
                        )
                    ) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.globalTextColor)
                )
            }
            findViewById<ThemeTextView>(R.id.tv_firmware_curent).setTextColor(
                AppUtils.parseColor(getThemeColor()?.globalTextColor)
            )
            findViewById<ThemeTextView>(R.id.tv_firmware_mac).setTextColor(
                AppUtils.parseColor(getThemeColor()?.globalTextColor)
            )
            findViewById<ThemeTextView>(R.id.tv_firmware_version).setTextColor(
                AppUtils.parseColor(getThemeColor()?.grayTextColor)
            )
            findViewById<ThemeTextView>(R.id.tv_firmware_address).setTextColor(
                AppUtils.parseColor(getThemeColor()?.grayTextColor)
            )
            findViewById<ThemeTextView>(R.id.tv_last_versions).setTextColor(
                AppUtils.parseColor(getThemeColor()?.globalTextColor)
            )
            findViewById<ThemeTextView>(R.id.tv_last_version).setTextColor(
                AppUtils.parseColor(getThemeColor()?.grayTextColor)
            )
            // Exactly two background entries produce a left-to-right gradient; any other count
            // uses the first entry alone as a flat colour.
            if (backGroundColorLists?.size == 2) {
                //渐变色
                val colors = intArrayOf(
                    AppUtils.parseColor(backGroundColorLists?.get(0)),
                    AppUtils.parseColor(backGroundColorLists?.get(1))
                )
                val gradientDrawable =
                    GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                findViewById<LinearLayout>(R.id.ll_health_fitcloud)
                    .setBackground(gradientDrawable);
            } else {
                //单背景色
                findViewById<LinearLayout>(R.id.ll_health_fitcloud)
                    .setBackgroundColor(AppUtils.parseColor(backGroundColorLists?.get(0)))
            }
        }
        // Outside the white theme, the back icon takes the theme's navigation colour, replacing
        // the toolbarIconColor filter set at the top of initView.
        if (getThemeColor()?.navImageColor != null) {
            //设置主题目录图标颜色
            if (getThemeColor()?.themeName != "white") {
                findViewById<ImageView>(R.id.iv_back_firm).setColorFilter(
                    if (getThemeColor()?.navImageColor == "" || TextUtils.isEmpty(
                            getThemeColor()?.navImageColor
                        )
                    ) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.navImageColor)
                )
            }
        }

    }

    var isUnfinished = false

    /**
     * Fills the current-version row as the firmware version label, a space and the version, next
     * to the BLE address, both taken from the deviceInfo field.
     */
    override fun initData() {


        findViewById<ThemeTextView>(R.id.tv_firmware_version).text =
            StringBuilder().append(
                getString(R.string.firmware_version)
            ).append(" ").append(deviceInfo.version)
            .toString()
        findViewById<ThemeTextView>(R.id.tv_firmware_address).text = deviceInfo.bleAddress
    }

    override fun initInfo() {

    }

    override fun onClick(v: View) {

    }

    /**
     * 上报固件升级状态
     *
     * @param updateState 0 下载成功，1 升级成功，2 升级失败
     */
    fun reportUpdateState(updateState: String) {
        // Reports only after a version event has stored latestFirmVersion, server parameters exist
        // and the remote otav2_url starts with http; otherwise it returns silently. The report
        // takes two requests. First the authorization time is fetched on an IO thread and
        // AuthorizationTimeConsumer writes it into accessTime. Then the completion action sends
        // the report itself on the main thread.
        if (latestFirmVersion != null) {
            val serverParameter: CommonServerParameter? = OSportApplciation.commonServerParameter
            if (serverParameter != null) {
                // A LongRef lets the consumer overwrite the timestamp that the completion action
                // reads later. It starts at local seconds since the epoch and keeps that value if
                // the call completes without emitting.
                val accessTime = Ref.LongRef()
                accessTime.element = System.currentTimeMillis() / 1000
                val otaUrl = OSportApplciation.getRemoteConfig().getString("otav2_url")
                if (otaUrl.isNotEmpty()) {
                    if (otaUrl.startsWith("https") or otaUrl.startsWith("http")) {
                        RetrofitClients.getRetrofit(otaUrl).create(FirmwareApi::class.java)
                            .getAuthorizationTime(
                                serverParameter.androidId,
                                serverParameter.phoneModel,
                                serverParameter.phoneOsVersion,
                                serverParameter.btAddress,
                                serverParameter.fiId,
                                serverParameter.getLang(),
                                AppUtils.getPackName(this),
                                AppUtils.getVersionCode(this).toString()
                            )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                AuthorizationTimeConsumer(accessTime),
                                ErrorLogConsumer.errorLogger,
                                object : Action {
                                    // Runs only when the authorization request completes. An error
                                    // goes to ErrorLogConsumer instead, and then no report is
                                    // sent.
                                    override fun run() {
                                        val info = AppDeviceHolder.getInstance().deviceInfo
                                        val firmwareId = info.platformCode.toString()
                                        var curVersion = info.version.toString()
                                        val targetVersion = latestFirmVersion?.data?.version.toString()
                                        // On state "1" the reported current version becomes the
                                        // target version, the new-version flag in preferences is
                                        // cleared, and MessageEvent("1") is posted for other
                                        // subscribers.
                                        if (updateState == "1") {
                                            if (targetVersion.isNotEmpty()) {
                                                curVersion = targetVersion
                                            }
                                            PreferenceStore.put("firm_check_new_version", false)
                                            EventBus.getDefault().post(MessageEvent("1"))
                                        }
                                        val packName = AppUtils.getPackName(this@FirmwareUpdateActivity)
                                        val time = accessTime.element
                                        val crcSeed = OSportApplciation.getRemoteConfig().getString("crcSeed")
                                        // 校验原文: 包名 + 时间 + 种子
                                        val stringBuilder = StringBuilder()
                                        stringBuilder.append(packName)
                                        stringBuilder.append(time)
                                        stringBuilder.append(if (crcSeed.isEmpty()) "CRC_SEED_PLACEHOLDER" else crcSeed)
                                        // The checksum input is the package name, then the time,
                                        // then the seed, with no separators. For example, package
                                        // "a.b" and time 1000 give "a.b1000" followed by the seed.
                                        // The same time is also sent as a request parameter.
                                        val crc32 = AppUtils.crc32(stringBuilder.toString())
                                        val server = OSportApplciation.commonServerParameter
                                        if (server != null) {
                                            val bleName = AppDeviceHolder.getInstance().deviceInfo.bleName ?: ""
                                            // The device name is upper-cased with Locale.ROOT and
                                            // stripped of all whitespace, so "Band 5 pro" becomes
                                            // "BAND5PRO"; a null BLE name becomes an empty string.
                                            val deviceName = Regex("\\s").replace(bleName.toUpperCase(Locale.ROOT), "")
                                            AppLogger.d("升级状态反馈 - 参数值  firmwareId $firmwareId")
                                            AppLogger.d("升级状态反馈 - 参数值  curVersion $curVersion")
                                            AppLogger.d("升级状态反馈 - 参数值  targetVersion $targetVersion")
                                            AppLogger.d("升级状态反馈 - 参数值  packName $packName")
                                            AppLogger.d("升级状态反馈 - 参数值  clientType 1")
                                            AppLogger.d("升级状态反馈 - 参数值  AccessTimeLimit $time")
                                            AppLogger.d("升级状态反馈 - 参数值  updateState $updateState")
                                            AppLogger.d("升级状态反馈 - crc32 raw   $stringBuilder")
                                            AppLogger.d("升级状态反馈 - crc32   $crc32")
                                            val reportUrl = OSportApplciation.getRemoteConfig().getString("otav2_url")
                                            if (reportUrl.isNotEmpty()) {
                                                if (reportUrl.startsWith("https") or reportUrl.startsWith("http")) {
                                                    // The report is enqueued asynchronously with
                                                    // ReportStateCallback, and nothing here waits for
                                                    // the response. The fixed "1" argument is the value
                                                    // logged above as clientType.
                                                    val call: Call<ResponseBody>? =
                                                        RetrofitClients.getRetrofit(reportUrl).create(FirmwareApi::class.java)
                                                            .reportUpdateState(
                                                                server.androidId,
                                                                server.phoneModel,
                                                                server.phoneOsVersion,
                                                                server.btAddress,
                                                                server.fiId,
                                                                server.getLang(),
                                                                firmwareId,
                                                                curVersion,
                                                                targetVersion,
                                                                packName,
                                                                "1",
                                                                time.toString(),
                                                                updateState,
                                                                crc32,
                                                                AppUtils.getVersionCode(OSportApplciation.getContext()).toString(),
                                                                deviceName
                                                            )
                                                    call?.enqueue(ReportStateCallback())
                                                }
                                            }
                                        }
                                    }
                                }
                            )
                    }
                }
            }
        }
    }

    /**
     * The last version offer received. The new-version handler sets it; reportUpdateState and the
     * success handler read its target version.
     */
    private var latestFirmVersion: FirmVersionBean? = null

    /**
     * Receives MessageEvents on the main thread and dispatches on messageType. sticky=true also
     * delivers the most recent sticky MessageEvent at registration. Events posted from this class,
     * such as FIRMWARE_NETWORK_ERROR and FIRMWARE_DOWNLOAD_FILE_SUCCESS, come back through here
     * too.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onGetEvent(messageEvent: MessageEvent) {
        val messageType = messageEvent.messageType
        if (messageType == "CONNECTION_SUCCESS") {

            // When the device reconnects during a resumed update, a stored DFU path starts the
            // update directly; an empty path triggers a fresh version check.
            if (isUnfinished){
                AppLogger.d("当前设备 $deviceInfo")
                if (deviceInfo.dfuFilePath.length > 0 ){
                    startDfuUpdate(deviceInfo.dfuFilePath)
                }else{
                    showAlert(getString(R.string.firmware_checking),false,R.mipmap.settings_firmware,true)
                    EventBus.getDefault().post(MessageEvent("FIRMWARE_CHECK_VERSION"))
                }

            }


        } else if (messageType == "FIRMWARE_NEW_VERSION_AVAILABLE"
                || messageType == "FIRMWARE_NEW_VERSION_AVAILABLE_DATA") { // 接收到固件新版本
            AppLogger.d("接收到升级信息")
            // A version reply ends the wait. The offer is stored, the latest-version row is shown,
            // and the confirmation dialog receives the server file path, which is treated as a URL
            // to download rather than a local file.
            timeoutTimer.cancel()
            val ven = messageEvent.message as FirmVersionBean
            this.latestFirmVersion = ven
            findViewById<LinearLayout>(R.id.ll_last).visibility = View.VISIBLE
            findViewById<ThemeTextView>(R.id.tv_last_version).text = StringBuilder().append(
                getString(R.string.firmware_version)
            ).append(" ").append(ven.data?.version)
                .toString()
            showUpdateConfirm(ven.data?.filePath, false)
        } else if (messageType == "FIRMWARE_UPDATE_START") {
            // 开始更新

        } else if (messageType == "FIRMWARE_NO_NEW_VERSION") {// 无新版本
            // No update is available, so the button is re-enabled and the user can check again or
            // leave.
            findViewById<Button>(R.id.bt_firmware_check).setEnabled(true)
            timeoutTimer.cancel()
            showAlert(getString(R.string.update_isnew), false, R.mipmap.settings_firmware, true)

        } else if (messageType == "FIRMWARE_DOWNLOAD_FILE_START") {// 开始下载

        } else if (messageType == "FIRMWARE_DOWNLOAD_FILE_SUCCESS") {// 下载成功
            // Reached when startDfuUpdate posts this event, after a downloaded or picked file is
            // handed over; it reports state "0".
            reportUpdateState("0")

        } else if (messageType == "FIRMWARE_UPDATE_END") {// 更新完成
            val isSuccess = messageEvent.message as Boolean
            AppLogger.d("固件升级结束 $isSuccess")
            // Whatever the result, the watchdog is cancelled and a device rescan starts. Success
            // reports "1", stores the check time, shows the new version and closes the screen
            // after 15 seconds; failure reports "2". Both cases hide the progress bar and text.
            timeoutTimer.cancel()
            BleDeviceManager.getInstance().reScanDevice()
            if (isSuccess) {
                // 成功
                reportUpdateState("1")
                val timestamp: Long = System.currentTimeMillis()
                PreferenceStore.put("FIRM_CHECK_TIME", timestamp);
                showAlert(
                    getString(R.string.firmware_tip_success),
                    false,
                    R.mipmap.settings_firmware,
                    true
                )
                val text: String = latestFirmVersion?.data?.version.toString()
                findViewById<ThemeTextView>(R.id.tv_firmware_version).setText(StringBuilder().append(
                    getString(R.string.firmware_version)
                ).append(" ").append(text)
                    .toString())

                // Kept in a field so onDestroy can cancel it if the user leaves earlier; the
                // finish call is posted through runOnUiThread.
                exitTimer = DelayRunner()
                exitTimer!!.start(15 * 1000L,
                object :DelayRunner.Callback{
                    override fun run() {
                        this@FirmwareUpdateActivity.runOnUiThread(object :Runnable{
                            override fun run() {
                                this@FirmwareUpdateActivity.finish()
                            }

                        })

                    }

                });


            } else {
                reportUpdateState("2")
                showAlert(
                    getString(R.string.firmware_tip_fail),
                    false,
                    R.mipmap.settings_firmware,
                    true
                )

            }
            findViewById<ProgressBar>(R.id.progress_firmware_data).visibility = View.GONE
            findViewById<ThemeTextView>(R.id.tv_firmware_progress).visibility = View.GONE
        } else if (messageType == "FIRMWARE_UPDATE_PROGRESS") {// 进度
            // Update progress may arrive as Int or Double and is halved, e.g. 60 shows 30 %; any
            // other type is ignored.
            val progress = messageEvent.message

            if (progress is Int) {
                showProgress(progress / 2)

            } else if (progress is Double) {
                showProgress(progress.toInt() / 2)

            }

        }else if (messageType == "FIRMWARE_NETWORK_ERROR"){
            showAlert(
                getString(R.string.network_error),
                false,
                R.mipmap.settings_firmware,
                true
            )

        } else if (messageType == "firmware_request_timed_out") {
            // On timeout the alert is shown, the button is re-enabled, and the stored device's DFU
            // flag is cleared and saved, so the saved record no longer marks it for DFU.
            showAlert(
                getString(R.string.network_error),
                false,
                R.mipmap.settings_firmware,
                true
            )
            findViewById<Button>(R.id.bt_firmware_check).setEnabled(true)
            timeoutTimer.cancel()
            var deviceInfo = AppDeviceHolder.getInstance().deviceInfo
            deviceInfo.DFU = false
            deviceInfo.save()
            findViewById<ProgressBar>(R.id.progress_firmware_data).visibility = View.GONE
            findViewById<ThemeTextView>(R.id.tv_firmware_progress).visibility = View.GONE
        } else if (messageType == "bluetooth_enabled_change" && !isBTEnabled()) {
            // Shown only when Bluetooth was turned off. The single-button dialog is passed to
            // FirmwareDialogListener inside an ObjectRef, and its colours are set after show.
            val dialog = Ref.ObjectRef<CommonDialog>()

            val string = OSportApplciation.getContext().getResources().getString(R.string.shield_warning);
            val s = OSportApplciation.getContext().getResources().getString(R.string.bluetooth_tip);
            dialog.element = getDialog(
                this,
                string,
                s
            ).setSingle(true);
            dialog.element!!.setOnClickBottomListener(FirmwareDialogListener(this, dialog));
            dialog.element!!.show();
            setDiologColor(dialog.element);

        }

    }
    private var exitTimer:DelayRunner? = null

    // 升级进行中(按钮不可用)时不允许退出
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key is intercepted, and returning true consumes it in both branches. When
        // resuming an unfinished update, MainActivity is started as a new task before this screen
        // finishes.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event)
        }
        if (findViewById<Button>(R.id.bt_firmware_check).isEnabled) {
            if (isUnfinished) {
                startToNewTask(MainActivity::class.java)
            }
            finish()
        } else {
            showToast(R.string.firm_send_tip)
        }
        return true
    }

    /**
     * Takes a value from 0 to 100 and passes the bar a fraction, e.g. 40 gives 0.4 and the text
     * "40 %". Callers pass halved download and DFU progress, and 50 as the starting point once the
     * file is on disk.
     */
    fun showProgress(progress: Int) {
        findViewById<ProgressBar>(R.id.progress_firmware_data).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progress_firmware_data).setPercent((progress / 100.0F))
        findViewById<ThemeTextView>(R.id.tv_firmware_progress).visibility = View.VISIBLE
        findViewById<ThemeTextView>(R.id.tv_firmware_progress).text =
            "${progress} %"
    }

    /**
     * First posts FIRMWARE_DOWNLOAD_FILE_SUCCESS, which this activity handles by reporting state
     * 0. It then makes the bound device current, marks it for DFU with the file path and saves it,
     * and only then asks the current device manager to flash the file.
     */
    fun startDfuUpdate(path: String){
        // 开始升级
        EventBus.getDefault().post(MessageEvent("FIRMWARE_DOWNLOAD_FILE_SUCCESS"))
        val bluetoothMa = BleDeviceManager.getInstance()
        val boundDevice = bluetoothMa.boundDeviceInfo
        bluetoothMa.deviceInfo = boundDevice
        boundDevice.DFU = true
        bluetoothMa.deviceInfo?.dfuFilePath = path
        bluetoothMa.deviceInfo?.save()
        AppLogger.d("updateFirmware   ${bluetoothMa.deviceInfo}  $path")
        bluetoothMa.currentManager?.updateFirmware(path)
    }

    /**
     * Accepts a picked file only for request code 1 with RESULT_OK. FileUtils resolves the URI to
     * a path, which must end in .zip or .bin: "fw.bin" opens the confirm dialog in debug mode,
     * "fw.txt" shows the file alert, and a null path does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SELECT_FILE && resultCode == RESULT_OK) {

            val uri: Uri? = data?.data
            if (uri != null) {
                val debugFile = FileUtils.getPath(this, uri)
                AppLogger.d("filepath  ${debugFile}")
                debugFile?.run {

                    if (endsWith(".zip") || endsWith(".bin")) {
                        showUpdateConfirm(debugFile, true)
                    } else {
                        showAlert(
                            getString(R.string.select_file_file),
                            false,
                            R.mipmap.settings_firmware,
                            true
                        )
                    }


                }

            }

        }
    }

    /**
     * 显示升级确认框
     */
    fun showUpdateConfirm(path: String?, isDebug: Boolean) {
        // A battery level below 50 blocks the update. At 49 the low-power alert shows, the button
        // is re-enabled and the watchdog is cancelled; at 50 or above, or when the level is
        // unknown (null), the dialog opens.
        val battery = AppDeviceHolder.getInstance().deviceInfo.battery
        if (battery != null && battery < 50) {
            showAlert(getString(R.string.ota_low_power), false, R.mipmap.settings_firmware, true)
            findViewById<Button>(R.id.bt_firmware_check).setEnabled(true)
            timeoutTimer.cancel()
            return
        }
        val dialog = getDialog(
            this,
            getString(R.string.settings_firmware),
            getString(R.string.firmware_find_new_version)
        ).setPositiveText(getString(R.string.start))
        setDiologColor(dialog)
        dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onCancelClick() {
                this@FirmwareUpdateActivity.findViewById<Button>(R.id.bt_firmware_check).setEnabled(true)
                this@FirmwareUpdateActivity.timeoutTimer.cancel()
                dialog.dismiss()
            }

            // With isDebug the path is already a local file and is flashed directly. Otherwise it
            // is a URL that Aria downloads, and the annotated callbacks below continue the flow.
            // The button is disabled only after one of these starts; a null path just closes the
            // dialog.
            override fun onOkClick() {
                if (path != null) {
                    // 开始升级
                    if (isDebug) {
                        this@FirmwareUpdateActivity.startDfuUpdate(path)
                    } else {
                        // 下载文件
                        AppLogger.d("文件下载开始 $path  ")
                        try {
                            val target: HttpBuilderTarget = Aria.download(this@FirmwareUpdateActivity)
                                .load(path)
                            // The target file name is the current time in milliseconds plus the
                            // last four characters of the URL, so ".../fw.zip" saved at 1234
                            // becomes "<firmwareDir>/1234.zip". Any exception is treated as a
                            // storage permission problem: permission is requested and the dialog
                            // closes without disabling the button.
                            target.setFilePath(
                                "${CacheDirs.firmwareDir}/${System.currentTimeMillis()}${path.substring(path.length - 4)}"
                            )
                                .create()   // 创建并启动下载
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                            AppLogger.e("文件下载失败 权限被拒绝")
                            this@FirmwareUpdateActivity.checkPermission(Permissions.STORAGE)
                            dialog.dismiss()
                            return
                        }
                    }
                    this@FirmwareUpdateActivity.findViewById<Button>(R.id.bt_firmware_check).setEnabled(false)
                }
                dialog.dismiss()
            }
        })
        dialog.show()
        setDiologColor(dialog)
    }

    /**
     * Undoes both registrations made in initView and cancels a pending auto-close, so the delayed
     * finish does not run after destruction.
     */
    override fun onDestroy() {
        unregisterEventBus(this)
        Aria.download(this).unRegister()
        exitTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Download progress fills the first half of the bar, e.g. 80 % downloaded shows 40 %.
     */
    @Download.onTaskRunning
    fun onTaskRunning(task: DownloadTask) {
        val percent: Int = task.percent
        showProgress(percent / 2)
        AppLogger.d("文件下载进度 $percent  ")
    }

    // 下载完成触发
    @Download.onTaskComplete
    fun onTaskComplete(task: DownloadTask) {
        // After a download the bar sits at 50. On the resume path the file path is saved to the
        // device record, and also to preferences when the kct flag is set, and the device is
        // reconnected in DFU mode. Otherwise the file goes straight to startDfuUpdate.
        AppLogger.d("下载完成   ${task.getFilePath()}")
        showProgress(50)

        if (isUnfinished){
            if (PreferenceStore.getBoolean("kct_device_dfu_state",false)){
                PreferenceStore.put("kct_device_dfu_file_path",task.getFilePath())
            }

            val deviceInfo1 = AppDeviceHolder.getInstance().deviceInfo

            deviceInfo1.DFU = true
            deviceInfo1.dfuFilePath = task.getFilePath()
            deviceInfo1.save()
            BleDeviceManager.getInstance().reconnectDfuDevice(task.getFilePath())
        }else{
            startDfuUpdate(task.getFilePath())
        }
    }

    @Download.onTaskStart
    fun onTaskStart(task: DownloadTask) {
        AppLogger.d(
            "onTaskStart  ${task.downloadEntity.id} ${task.getFilePath()} " +
                    " ${task.getKey()}"
        )
    }

    @Download.onTaskFail
    fun onTaskFail(task: DownloadTask, e: Exception?) {
        // A download failure posts the error event for other subscribers, re-enables the button
        // and stops the watchdog, leaving the screen ready for another check.
        AppLogger.d("下载失败  ")// 任务失败触发
        EventBus.getDefault().post(MessageEvent("FIRMWARE_DOWNLOAD_FILE_ERROR"))
        findViewById<Button>(R.id.bt_firmware_check).setEnabled(true)
        timeoutTimer.cancel()
    }

    /**
     * 授权时间成功返回 计算
     */
    class AuthorizationTimeConsumer(private val timeRef: Ref.LongRef) :
        Consumer<FirmAuthorization> {
        /**
         * Sets the shared timestamp from the server time in seconds and stores its offset from the
         * local clock; for example, server 1005 at local 1000 stores 5. A zero server time falls
         * back to local time plus the stored offset: local 2000 with offset 5 gives 2005, or plain
         * local time if no offset was stored.
         */
        override fun accept(firmAuthorization: FirmAuthorization) {
            AppLogger.d(" getServiceTime 返回 $firmAuthorization ")
            if (firmAuthorization.time == 0L) {
                AppLogger.e(" 服务器返回时间为0  $firmAuthorization ")
                val d = PreferenceStore.getLong("time_deviation_value", 0L)
                timeRef.element = System.currentTimeMillis() / 1000 + d
            } else {
                timeRef.element = firmAuthorization.time
                val deviationValueTime =
                    timeRef.element - (System.currentTimeMillis() / 1000)
                PreferenceStore.put(
                    "time_deviation_value",
                    deviationValueTime
                )
            }

        }
    }

    /**
     * 授权时间失败返回
     */
    class ErrorLogConsumer : Consumer<Throwable> {

        /**
         * One shared instance serves as the error handler of the authorization request. It only
         * logs, so after a failed request no state report is sent.
         */
        companion object {

            val errorLogger = ErrorLogConsumer()
        }

        override fun accept(t: Throwable) {
            AppLogger.d("请求时间失败 $t")
        }
    }
}
