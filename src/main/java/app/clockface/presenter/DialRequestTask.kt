/*
 * Runs as the completion step of the server-time request and, using the access time that request
 * stored on the presenter, asks the dial server which watch faces suit the current device. It maps
 * the device type to a protocol id and signs the timestamp and access time with an MD5. It then
 * sends these with the common parameters and platform code. Success goes to DialSyncConsumer,
 * failure to DialSyncErrorConsumer, and completion to DialCompleteAction.
 */
package app.clockface.presenter

import app.clockface.dial.ClockDialApi
import app.device.sync.DeviceManager
import app.util.AppLogger
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.CommonServerParameter
import com.dradanor.orunningplus.bean.DeviceInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers

class DialRequestTask(
    val presenter: DialListPresenter,
    val code: String,
    val commonParams: CommonServerParameter,
) : Action {
    override fun run() {
        val logger = AppLogger.logger
        logger.debug("授时请求成功   ")
        // An empty platform code sends nothing and only shows the loading state.
        if (code.isNullOrEmpty()) {
            logger.error(" code 爲空 $code  currManager 還沒有加載")
            presenter.view?.showLoading()
        } else {
            val info: DeviceInfo = DeviceManager.currentManager().deviceInfo()
            // Unknown device types are logged and treated like Fundo, with protocol id 0.
            val protoID: String = when (info.deviceType) {
                "DEVICE_FUNDO", "DEVICE_OPLAYER" -> "0"
                "DEVICE_FITCLOUD" -> "1"
                "DEVICE_CRP" -> "2"
                else -> {
                    logger.error("未知设备类型")
                    "0"
                }
            }
            val timestamp: String = ThemeColorHelper.getTimestamp(OSportApplciation.getContext())
            var crcSeed = OSportApplciation.getInstance().getString("crcSeed")
            if (crcSeed.isEmpty()) {
                crcSeed = "CRC_SEED_PLACEHOLDER"
            }
            // This is plain concatenation: a timestamp "abc", access time 42 and seed "s" hash the
            // string "abc42s".
            val originParams = timestamp + presenter.accessTimeLimit + crcSeed
            val md5: String = ThemeColorHelper.md5(originParams)
            logger.debug("表盘请求参数  protoID  $protoID code  $code  AccessTimeLimit ${presenter.accessTimeLimit}  md5  $md5")
            // A zero access time, which the server-time response could set, blocks the request,
            // and the case is only logged.
            if (presenter.accessTimeLimit != 0L && md5.isNotEmpty()) {
                val dialUrl = OSportApplciation.getInstance().getString("otav2_url")
                logger.error("checkClockDial $dialUrl")
                RetrofitClients[dialUrl].create(ClockDialApi::class.java)
                    .checkClockDial(
                        commonParams.androidId,
                        commonParams.phoneModel,
                        commonParams.phoneOsVersion,
                        commonParams.btAddress,
                        commonParams.fiId,
                        commonParams.getLang(),
                        "1",
                        protoID,
                        code,
                        presenter.accessTimeLimit.toString(),
                        md5,
                        ThemeColorHelper.getTimestamp(OSportApplciation.getContext()),
                        ThemeColorHelper.versionCode(OSportApplciation.getContext()).toString()
                    )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        DialSyncConsumer(presenter),
                        DialSyncErrorConsumer(presenter),
                        DialCompleteAction
                    )
            } else {
                logger.debug("表盘 服務器參數拼接错误  ")
            }
        }
    }
}
