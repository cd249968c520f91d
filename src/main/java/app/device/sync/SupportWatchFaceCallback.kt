/*
 * Records which watch faces the CRP device supports and announces dial support with a sticky
 * event, so subscribers that register later still receive it.
 */
package app.device.sync

import app.event.MessageEvent
import app.util.AppLogger
import com.crrepa.ble.conn.bean.CRPSupportWatchFaceInfo
import com.crrepa.ble.conn.callback.CRPDeviceSupportWatchFaceCallback
import org.greenrobot.eventbus.EventBus as Analytics

class SupportWatchFaceCallback(private val settings: CRPManager) :
	CRPDeviceSupportWatchFaceCallback {

	override fun onSupportWatchFace(supportWatchFaceInfo: CRPSupportWatchFaceInfo) {
		settings.heartRateValues = supportWatchFaceInfo.supportWatchFaceList
		AppLogger.logger.log("queryIsSupportDial  ${settings.heartRateValues}")
		// Reads element 0, so the list must be non-empty. The event is posted only when that first
		// entry is greater than zero.
		if (settings.heartRateValues[0] > 0) {
			Analytics.getDefault().postSticky(MessageEvent("DIAL_CRP_SUPPORT"))
		}

	}
}
