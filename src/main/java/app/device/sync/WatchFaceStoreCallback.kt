/*
 * Handles a watch face store page from the CRP device. It stores a page-derived count on the
 * CRPManager and forwards the whole page to subscribers as DIAL_CRP_LIST. Failures are logged and
 * reported as DIAL_GET_LIST_ERROR.
 */
package app.device.sync

import app.event.MessageEvent
import app.support.text.StringUtils
import app.util.AppLogger
import com.crrepa.ble.conn.bean.CRPWatchFaceInfo
import com.crrepa.ble.conn.callback.CRPDeviceWatchFaceStoreCallback
import org.greenrobot.eventbus.EventBus as Analytics
import app.common.util.AvatarRenderer

class WatchFaceStoreCallback(
    private val settings: CRPManager,
    i: Int
) : CRPDeviceWatchFaceStoreCallback {
    override fun onWatchFaceStoreChange(watchFaceInfos: CRPWatchFaceInfo) {
        // retryCount is set from AvatarRenderer.pageCount, given the total, 10 and 0, and
        // converted to Int. It is overwritten on every page received.
        settings.retryCount =
            AvatarRenderer.pageCount(watchFaceInfos.total, 10, 0).toInt()
        AppLogger.logger.warn("getDialList: watchFaceInfos ${watchFaceInfos.total}")
        AppLogger.logger.warn("getDialList: watchFaceInfos ${watchFaceInfos.pageIndex}")


        Analytics.getDefault().post(MessageEvent("DIAL_CRP_LIST", watchFaceInfos))
    }

    override fun onError(s: String) {
        AppLogger.logger.warn("onError $s")
        StringUtils.postEvent(
            "DIAL_GET_LIST_ERROR",
            Analytics.getDefault()
        )
    }
}
