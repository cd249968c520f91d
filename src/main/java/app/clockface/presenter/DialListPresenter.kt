/*
 * Loads watch faces for the connected device type and hands them to an attached DialView. CRP
 * devices are paged through the device connection. FitCloud devices query a dial store. Fundo
 * sends nothing. Any other type fetches a server time and then, through DialRequestTask, checks
 * the dial list. Requests run on the io scheduler, and results reach the small consumer classes on
 * the main thread, which write back into view and accessTimeLimit. After detachView clears view,
 * late results are not shown.
 */
package app.clockface.presenter

import app.base.mvp.BaseView
import app.common.mvp.DialPresenter
import app.common.mvp.DialView
import app.device.sync.BleDeviceManager
import app.device.sync.CRPManager
import app.device.sync.DeviceManager
import app.device.sync.FundoManager
import app.device.sync.WatchFaceStoreCallback
import app.firmware.update.api.FirmwareApi
import app.network.dial.DialStoreApi
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.OSportApplciation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

open class DialListPresenter : DialPresenter {
    var view: DialView? = null
    /**
     * Next CRP page to request, starting at 1; loadDialPage bumps it after each call.
     */
    var pageIndex = 1
    /**
     * Seconds since the epoch until AuthTimeConsumer stores the server's time; DialRequestTask
     * signs and sends it.
     */
    var accessTimeLimit = System.currentTimeMillis() / 1000

    override fun attachView(view: DialView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    /**
     * For example, after loadDialData has asked for page 1 the counter is 2, so this requests page
     * 2 and leaves the counter at 3.
     */
    override fun refreshDials() {
        AppLogger.logger.debug("onLoadMore: 上拉加载更多")
        loadDialPage(pageIndex)
    }

    override fun loadDialData() {
        when (DeviceManager.currentManager().deviceInfo().deviceType) {
            "DEVICE_CRP" -> {
                //CRP表盘刷新需要从起始页重新请求
                pageIndex = 1
                loadDialPage(pageIndex)
            }
            "DEVICE_FITCLOUD" -> {
                // Missing preferences fall back to 0 and empty strings, and are sent as they are.
                val localLcd = PreferenceStore.getInt(
                    "fit_cloud_lcd", 0
                )
                val version = PreferenceStore.getString(
                    "fit_cloud_raw_version", ""
                )
                val toolCode = PreferenceStore.getString(
                    "fit_cloud_tool_version", ""
                )

                RetrofitClients[OSportApplciation.getInstance().getString("fit_cloud_dial_url")].run {
                    create(DialStoreApi::class.java).getDialList(
                        version.trim(),
                        localLcd,
                        toolCode
                    )
                }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        MoreWatchFacesConsumer(this),
                        MoreWatchFacesErrorConsumer(this)
                    )
            }
            "DEVICE_FUNDO" -> {
                // no dial request is sent for Fundo devices
                BleDeviceManager.getInstance().currentManager as? FundoManager
            }
            else -> {
                // The common parameters, the platform code and a URL starting with http or https
                // are all required; if any is missing, nothing is sent and the view is not told.
                val param = OSportApplciation.getCommonParams()
                if (param != null) {
                    val platCode = BleDeviceManager.getInstance().getCurrentPlatformCode()
                    if (platCode != null) {
                        val otaUrl = OSportApplciation.getInstance().getString("otav2_url")
                        AppLogger.logger.debug("requestDialNet $otaUrl")
                        if (otaUrl.length > 0 && (otaUrl.startsWith("https") or otaUrl.startsWith("http"))) {
                            // The server time reaches AuthTimeConsumer first, and only on
                            // successful completion does DialRequestTask run the dial check with
                            // that time; on error AuthErrorConsumer runs instead and no check is
                            // made.
                            RetrofitClients[otaUrl].run {
                                create(FirmwareApi::class.java).getServerTime(
                                    param.androidId,
                                    param.phoneModel,
                                    param.phoneOsVersion,
                                    param.btAddress,
                                    param.fiId,
                                    param.getLang(),
                                    ThemeColorHelper.getTimestamp(OSportApplciation.getContext()),
                                    ThemeColorHelper.versionCode(OSportApplciation.getContext()).toString()
                                )
                            }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    AuthTimeConsumer(this),
                                    AuthErrorConsumer(this),
                                    DialRequestTask(this, platCode, param)
                                )
                        }
                    }
                }
            }
        }
    }

    /**
     * Queries one page of 10 faces from a CRP device; the results go to WatchFaceStoreCallback,
     * not to this presenter. Without a firmware key, or with pageIndex outside 1..retryCount,
     * nothing is queried; for example, with retryCount 3, page 4 is only logged. The parameter
     * shadows the field of the same name.
     */
    fun loadDialPage(pageIndex: Int) {
        when (val deviceManger = BleDeviceManager.getInstance().currentManager) {
            is CRPManager -> {
                deviceManger.let { manager ->
                    val logger = AppLogger.logger
                    logger.error("getDialList: versionNumber ${manager.firmwareKey}")
                    logger.error("getDialList: maxPageIndex ${manager.retryCount}")
                    logger.error("getDialList: pageNumber $pageIndex")
                    if (manager.firmwareKey.isNotEmpty()) {
                        if ((1..manager.retryCount).contains(pageIndex)) {
                            manager.connection?.queryWatchFaceStore(
                                manager.heartRateValues,
                                manager.firmwareKey,
                                10,
                                pageIndex,
                                WatchFaceStoreCallback(manager, 10)
                            )
                        } else {
                            logger.error("getDialList: pageNumber 超出 = $pageIndex")
                        }
                    }
                }
            }
        }
        // Advances for every device type, even when nothing was queried.
        this.pageIndex++
    }
}
