/*
 * Shows a two-column grid of watch dials for the connected watch and drives the push of a chosen
 * dial to it. It picks one of four adapter and list pairs by device type. Dial data arrives two
 * ways: the presenter created in lazyLoadData calls back showLocalDials or showCloudDial, and
 * EventBus messages handled in onGetEvent deliver the KCT and CRP lists, connection changes and
 * push progress. startDownload fetches a dial through Aria; the listener proxy matches callbacks
 * against downloadTaskId, cancels the ten-second timer and hands the file to the watch. The shared
 * sending flag blocks back navigation, the custom button and grid scrolling while a push is under
 * way.
 */
package com.dradanor.orunningplus.function.main.clockface

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.clockface.dial.CloudDialClickListener
import app.clockface.dial.CustomDialClickListener
import app.clockface.dial.DialBeanClickListener
import app.clockface.dial.DialLoadMoreListener
import app.clockface.dial.DialRefreshListener
import app.clockface.dial.DialSendTimeoutAction
import app.clockface.dial.IgnoreLongConsumer2
import app.clockface.dial.IgnoreThrowableConsumer2
import app.clockface.dial.PushDialogListener
import app.clockface.dial.WatchFaceClickListener
import app.clockface.presenter.DialListPresenter
import app.common.mvp.DialPresenter
import app.common.mvp.DialView
import app.constants.CacheDirs
import app.util.AppLogger
import app.util.FileUtils
import app.util.PreferenceStore
import app.util.ThemeColorHelper

import com.arialyy.aria.core.Aria
import com.chad.library.adapter.base.BaseQuickAdapter
import com.conekt.nimble.R
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo
import com.kct.bluetooth.bean.CustomClockDialItem
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.DialFitCloudBean
import com.dradanor.orunningplus.bean.LocalDialBean
import com.dradanor.orunningplus.view.ArrowDownloadButton

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.fragment_clock_face.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements DialView so the presenter can hand dial lists and loading state back to this
 * fragment.
 */
class MassiveDialFragment : BaseFragment(), DialView {
    override fun getLayoutId(): Int = R.layout.fragment_clock_face

    override fun initInjector() {
    }

    /**
     * Read by the back button, the custom button and the grid layout manager; cleared by the
     * DIAL_SEND_END and bluetooth_enabled_change events.
     */
    var sending: Boolean = false

    /**
     * Created in lazyLoadData only while the watch is connected, so onDetach and the
     * CONNECTION_SUCCESS handler check isInitialized before using it.
     */
    lateinit var mPresenter: DialPresenter

    /**
     * Shows push progress from 0 to 100; resetSendState resets and hides it, together with
     * bottomView, when a push ends or fails.
     */
    var downloadButton: ArrowDownloadButton? = null
    var bottomView: View? = null
    /**
     * initView creates only the adapter that matches the device type, so the other adapters stay
     * null and calls on them through ?. do nothing.
     */
    private var dialAdapter: DialAdapter? = null
    private var kctAdapter: KCTDialAdapter? = null
    private var crpAdapter: CRPDialAdapter? = null

    var fitCloudAdapter: FitCloudDialAdapter? = null

    /**
     * Ten-second timer started by startDownload; if no download callback disposes it first,
     * DialSendTimeoutAction runs when the timer completes.
     */
    var timerDisposable: Disposable? = null

    private val packageName = ThemeColorHelper.packageNameOf(OSportApplciation.getContext())

    /**
     * Backing lists for the four adapters; each adapter is built over its own list object.
     */
    var localDials: MutableList<LocalDialBean> = mutableListOf()
    var kctDials: MutableList<CustomClockDialItem> = mutableListOf()
    var crpDials: MutableList<CRPWatchFaceInfo.WatchFaceBean> = mutableListOf()
    var fitCloudDials: MutableList<DialFitCloudBean.DataBean> = mutableListOf()

    var lastPosition = -1
    /**
     * Id returned by Aria's create in startDownload; the proxy ignores callbacks for any other
     * task, and the value is -1 until the first download.
     */
    var downloadTaskId: Long = -1L

    /**
     * Request code matched in onActivityResult for the file picker result.
     */
    private val selectFileRequestCode = 1

    /**
     * Applies theme colours, sets up the refresh header, back and custom buttons, clears leftover
     * Aria tasks, and picks the grid adapter by device type.
     */
    override fun initView() {
        toolbar.visibility = View.GONE
        if (getnavImageColor1() != "") {
            if (getThemeColor()?.getThemeName() != "white") {
                iv_back.setColorFilter(
                    if (getnavImageColor1() == "" && TextUtils.isEmpty(getnavImageColor1()))
                        R.color.white
                    else
                        Color.parseColor(getnavImageColor1())
                )
            }
        }
        // A non-empty navBackColor1 colours the header and the list container, and also the
        // toolbar unless the theme is white.
        if (navBackColor1 != "") {
            srl_header_clock_face.setBackgroundColor(ThemeColorHelper.parseColor(navBackColor1))
            if (getThemeColor()?.getThemeName() != "white") {
                toolbar.setBackgroundColor(ThemeColorHelper.parseColor(navBackColor1))
            }
            rl_clock.setBackgroundColor(ThemeColorHelper.parseColor(navBackColor1))
            // Under this package name the white theme gets colorPrimary title text; every other
            // case uses the global text colour.
            if (packageName == "com.dradanor.silvercrestwatch") {
                if (getThemeColor()?.getThemeName() == "white") {
                    toolbar_title.setTextColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.colorPrimary))
                } else {
                    toolbar_title.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
                }
            } else {
                toolbar_title.setTextColor(ThemeColorHelper.parseColor(getglobalTextColor1()))
            }
            // Exactly two colours give a left-to-right gradient behind the grid; any other count
            // falls back to the first colour alone.
            if (backGroundColorLists != null && backGroundColorLists!!.size == 2) {
                val drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        ThemeColorHelper.parseColor(backGroundColorLists?.get(0)),
                        ThemeColorHelper.parseColor(backGroundColorLists?.get(1))
                    )
                )
                rv_dial.setBackground(drawable)
            } else {
                rv_dial.setBackgroundColor(
                    ThemeColorHelper.parseColor(
                        backGroundColorLists?.get(0)
                    )
                )
            }

        }
        registerEventBus(this)
        // Pull-to-refresh starts disabled, while the refresh listener and a 5000 ms rebound are
        // still set on the layout.
        srl_dial.setEnableRefresh(false)
        srl_dial.setOnRefreshListener(DialRefreshListener(this))
        srl_dial.setReboundDuration(5000)
        val template = OSportApplciation.getContext().resources.getString(R.string.refresh_last_update)
        // The localized template is quoted so SimpleDateFormat keeps it as literal text, followed
        // by day-month and 24-hour time.
        val s = "'$template' dd-MM HH:mm"
        srl_header_clock_face.setTimeFormat(SimpleDateFormat(s, Locale.getDefault()))
        // The back arrow is shown only when the host activity's class name contains
        // ClockFaceActivity's simple name.
        val currentActivity = activity
        if (currentActivity != null
            && currentActivity::class.simpleName!!.contains(ClockFaceActivity::class.simpleName!!)
        ) {
            iv_back.visibility = View.VISIBLE
        }
        updateCustomButton()
        toolbar_title.text = getString(R.string.main_clock_face)

        // Registers this fragment with Aria so the proxy receives its callbacks, then stops and
        // removes every existing task so only downloads started here are tracked.
        Aria.download(this).register()
        Aria.download(this).stopAllTask()
        Aria.download(this).removeAllTask(true)

        iv_select_file.setOnClickListener(SelectFileClickListener)

        iv_back.setOnClickListener {
            if (sending) {
                showToast(getString(R.string.dial_send_tip))
                return@setOnClickListener
            }
            activity?.finish()
        }
        // Opening the custom dial editor needs a connected watch, a battery level of at least 30
        // (a null level passes) and no push in progress; a level of 29 shows the low-power alert
        // instead.
        btn_custom.setOnClickListener {
            if (BleDeviceManager.getInstance().isManagerConnected()) {
                val batteryStatus = DeviceManager.current().info().battery
                when (BleDeviceManager.getInstance().isManagerConnected()) {
                    true -> {
                        if (batteryStatus != null && batteryStatus < 30) {
                            showAlert(getString(R.string.watchface_low_power), false, R.mipmap.settings_firmware, true)
                        } else {
                            if (sending) {
                                showToast(getString(R.string.dial_send_tip))
                                return@setOnClickListener
                            }

                            startTo(CustomClockFaceActivity::class.java)

                        }
                    }
                    false -> {
                        showToast(OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn))
                    }
                }

            } else {
                showToast(OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn))
            }
        }
        // Two columns; vertical scrolling is locked while sending is true.
        val gridLayoutManager = object : GridLayoutManager(activity, 2) {
            override fun canScrollVertically() = !sending
        }

        rv_dial.layoutManager = gridLayoutManager
        // The device type selects adapter, list and click listener; only the CRP adapter pages
        // with load-more, and any unlisted type uses the local dial list.
        when (DeviceManager.current().info().deviceType) {
            "DEVICE_FUNDO" -> {
                kctAdapter = KCTDialAdapter(R.layout.item_watch_dial, kctDials)
                kctAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
                kctAdapter?.setOnItemChildClickListener(CustomDialClickListener(this))
                rv_dial.adapter = kctAdapter
            }
            "DEVICE_FITCLOUD" -> {
                fitCloudAdapter = FitCloudDialAdapter(R.layout.item_watch_dial, fitCloudDials)
                fitCloudAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
                fitCloudAdapter?.setOnItemChildClickListener(CloudDialClickListener(this))
                rv_dial.adapter = fitCloudAdapter
            }
            "DEVICE_CRP" -> {
                crpAdapter = CRPDialAdapter(R.layout.item_watch_dial, crpDials)
                crpAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
                crpAdapter?.setEnableLoadMore(true)
                crpAdapter?.setOnLoadMoreListener(DialLoadMoreListener(this), rv_dial)
                crpAdapter?.setOnItemChildClickListener(WatchFaceClickListener(this))
                rv_dial.adapter = crpAdapter
            }
            else -> {
                dialAdapter = DialAdapter(R.layout.item_watch_dial, localDials)
                dialAdapter?.openLoadAnimation(BaseQuickAdapter.ALPHAIN)
                dialAdapter?.setOnItemChildClickListener(DialBeanClickListener(this))
                rv_dial.adapter = dialAdapter
            }
        }
    }

    /**
     * While connected, shows the loading indicator and, for device types with custom dial support,
     * the custom button; OPLAYER also needs the stored device_support_bg_switch flag. The button
     * is never hidden here.
     */
    private fun updateCustomButton() {
        if (BleDeviceManager.getInstance().isManagerConnected()) {
            avi_loading.visibility = View.VISIBLE
            val deviceType = DeviceManager.current().info().deviceType
            var support = PreferenceStore.getBoolean("device_support_bg_switch", false)
            if (deviceType == "DEVICE_FUNDO" ||
                    (deviceType == "DEVICE_OPLAYER" &&
                            support) ||
                    deviceType == "DEVICE_FITCLOUD" ||
                    deviceType == "DEVICE_CRP"
            ) {
                btn_custom.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 重置发送表盘状态，界面
     */
    private fun resetSendState() {
        downloadButton?.run {
            invalidate()
            reset()
            visibility = View.GONE
        }
        bottomView?.visibility = View.GONE
    }

    /**
     * Swaps the loading indicator and the refresh layout so that exactly one of them is visible.
     */
    private fun setLoading(loading: Boolean) {
        when (loading) {
            true -> {
                avi_loading.visibility = View.VISIBLE
                srl_dial.visibility = View.GONE
            }
            false -> {
                avi_loading.visibility = View.GONE
                srl_dial.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Creates and attaches the presenter once, and only while the watch is connected, then asks it
     * for dials; a disconnected first call leaves it uninitialized, so a later UPDATE_TYPE_DIAL
     * event can retry.
     */
    override fun lazyLoadData() {
        if (!::mPresenter.isInitialized && BleDeviceManager.getInstance().isManagerConnected()) {
            val dialListPresenter = DialListPresenter()
            mPresenter = dialListPresenter
            dialListPresenter.attachView(this)
            mPresenter.loadDialData()
        }
    }

    /**
     * A null list keeps the current dials but still ends the refresh and the loading state.
     */
    override fun showLocalDials(dials: List<LocalDialBean>?) {
        srl_dial.finishRefresh()
        updateCustomButton()
        setLoading(false)
        if (dials != null) {

            localDials.clear()
            localDials.addAll(dials)

            AppLogger.log("dialAdapter is null ${dialAdapter == null}" + "  $dials")

            // Passes the same list object the adapter was built with, after refilling it in place.
            dialAdapter?.setNewData(localDials)
        }
    }

    /**
     * A null url does nothing. Otherwise any earlier task is stopped and removed, the file is
     * named from the current time plus the url's last four characters (a url ending in a.zip gives
     * .zip), and the task id is kept for the proxy.
     */
    fun startDownload(url: String?) {
        AppLogger.log("downloadFile  $url")
        url?.let {
            Aria.download(this@MassiveDialFragment).stopAllTask()
            Aria.download(this@MassiveDialFragment).removeAllTask(true)
            val directory: File = CacheDirs.dir
            if (!directory.exists()) {
                directory.mkdirs()
            }
            val fileName = directory.toString() + "/" + System.currentTimeMillis() + url.substring(url.length - 4)
            downloadTaskId = Aria.download(this@MassiveDialFragment)
                    .load(url)
                    .setFilePath(fileName)
                    .create()

            // Restarts the ten-second timeout; onTaskRunning or onTaskComplete in the proxy
            // dispose it once the download moves.
            timerDisposable?.dispose()
            timerDisposable =
                    Observable.timer(10, TimeUnit.SECONDS).subscribe(IgnoreLongConsumer2.instance, IgnoreThrowableConsumer2.instance, DialSendTimeoutAction.instance)
        }
    }

    /**
     * Replaces the cloud dial list with dialData.data and refreshes its adapter.
     */
    override fun showCloudDial(dialData: DialFitCloudBean) {
        srl_dial.finishRefresh()
        updateCustomButton()
        setLoading(false)
        fitCloudDials.clear()
        fitCloudDials.addAll(dialData.data)
        fitCloudAdapter?.setNewData(fitCloudDials)
    }

    /**
     * Maps to setLoading(false), which hides the indicator and shows the list.
     */
    override fun showLoading() {
        setLoading(false)
    }

    /**
     * Accepts only .zip or .bin files from the picker; any other file gets an alert, and a uri or
     * path that resolves to null is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == selectFileRequestCode && resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri != null) {
                val filepath = FileUtils.getFilePath(OSportApplciation.getContext(), uri)
                AppLogger.log("filepath  $filepath")
                if (filepath != null) {
                    if (filepath.endsWith(".zip") || filepath.endsWith(".bin")) {
                        showUpdateWatchDialog(uri, filepath)
                    } else {
                        showAlert(getString(R.string.select_file_file), false, R.mipmap.settings_firmware, true)
                    }
                }
            }
        }
    }

    /**
     * 是否需要升级弹窗
     */
    private fun showUpdateWatchDialog(uri: Uri, filePath: String) {
        val dialog = getDialog(
                requireActivity(),
                getString(R.string.settings_firmware),
                getString(R.string.firmware_find_new_version)
        )
        setDiologColor(dialog)
        // The dialog's bottom buttons act through PushDialogListener with the resolved file path.
        dialog.setOnClickBottomListener(PushDialogListener(dialog, filePath))
        dialog.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Matches the EventBus registration made in initView.
        unRegisterEventBus(this)

    }

    override fun viewResume() {

    }

    /**
     * Releases the Aria registration, the pending timeout and the presenter; mPresenter is checked
     * because lazyLoadData may never have created it.
     */
    override fun onDetach() {
        super.onDetach()
        Aria.download(this).resumeAllTask()
        Aria.download(this).unRegister()
        timerDisposable?.dispose()
        if (::mPresenter.isInitialized) {
            mPresenter.detachView()
        }
    }


    /**
     * Delivered on the main thread, so the view updates below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "DIAL_KCT_LIST" -> {
                updateCustomButton()
                setLoading(false)
                // KCT lists replace the previous list object, and the adapter is given the new
                // one.
                kctDials = (event.message as List<CustomClockDialItem>).toMutableList()
                kctAdapter?.setNewData(kctDials)
                AppLogger.log("kct 表盘接收 ${kctAdapter?.data?.size}")
            }
            "DIAL_CRP_LIST" -> {
                updateCustomButton()
                setLoading(false)
                // CRP lists are appended to crpDials, so load-more pages accumulate in the same
                // list.
                crpDials.addAll((event.message as CRPWatchFaceInfo).list.toMutableList())
                crpAdapter?.setNewData(crpDials)
                AppLogger.log("crp 表盘接收 ${crpAdapter?.data?.size}")
            }
            "DIAL_GET_LIST_ERROR" -> {
                srl_dial.finishRefresh()
            }
            "UPDATE_TYPE_DIAL" -> {
                // Retries presenter creation, which happens only if it is not yet initialized and
                // the watch is connected.
                lazyLoadData()
            }
            "DIAL_SEND_START" -> {
                AppLogger.log("表盘推送开始")
            }
            "DIAL_SEND_END" -> {
                // A push ends here whether it succeeded or failed: the flag is cleared, the result
                // toast shown, the UI reset, fresh dial info requested from the watch, and other
                // screens told through a plain string event.
                sending = false
                AppLogger.log("表盘推送结束 ${event.message}")
                if (event.message as Boolean) {
                    showToast(getString(R.string.watchface_update_success))
                } else {
                    showToast(getString(R.string.watchpusherror))
                }
                resetSendState()
                BleDeviceManager.getInstance().requestDialInfo()
                EventBus.getDefault().post("dial_fixed_dial_update")
            }
            "DIAL_SEND_PROGRESS" -> {
                var progress = event.message as Int
                AppLogger.log("表盘推送进度  1 " + progress)
                // Values of 100 or more are shifted down by 100, so 130 becomes 30 and 100 becomes
                // 0.
                if (progress >= 100) progress -= 100
                AppLogger.log("表盘推送进度 $progress")
                AppLogger.log("表盘推送进度 updateBtn $progress")
                //0-100
                downloadButton?.setProgress(progress)
            }
            "CONNECTION_SUCCESS" -> {
                AppLogger.log("连接成功  ${DeviceManager.current().info()} ")
                // Reloads dials after a reconnect only if a presenter already exists.
                if (::mPresenter.isInitialized) {
                    mPresenter.loadDialData()
                }
            }
            "CONNECTION_FAILED", "CONNECTION_FAILED_RECONNECT" -> {
                // On disconnect only the local list is cleared; the other device lists stay as
                // they are.
                localDials.clear()
                dialAdapter?.notifyDataSetChanged()
            }
            "bluetooth_enabled_change" -> {
                // A Bluetooth state change is handled like a failed push, with the error toast and
                // a reset UI.
                sending = false
                showToast(getString(R.string.watchpusherror))
                resetSendState()
            }
            else -> {

            }
        }
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        AppLogger.log("Aria unRegister")
    }

}
