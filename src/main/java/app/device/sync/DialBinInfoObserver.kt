/*
 * Handles the single result of a dial-bin-info request. On success it saves the info and its lcd
 * value into dialState, copies lcd, tool version, the wristband raw version and the ext-GUI flag
 * into PreferenceStore, then posts RefreshRunnable.SECOND to the main looper after 3000 ms. On
 * error it only logs and posts RefreshRunnable.FIRST with the same delay.
 */
package app.device.sync

import android.os.Handler
import android.os.Looper
import com.htsmart.wristband2.bean.DialBinInfo
import com.htsmart.wristband2.bean.WristbandConfig
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import app.util.AppLogger
import app.util.PreferenceStore

class DialBinInfoObserver(
    private val wristbandConfig: WristbandConfig,
    private val dialState: DialState,
) : SingleObserver<DialBinInfo> {

    override fun onSubscribe(d: Disposable) {}

    override fun onError(e: Throwable) {
        AppLogger.getLogger().log("Error")
        Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable.FIRST, 3000L)
    }

    override fun onSuccess(dialBinInfo: DialBinInfo) {
        dialState.dialBinInfo = dialBinInfo
        AppLogger.getLogger().log("onsuccess getLcd     " + dialBinInfo.lcd)
        AppLogger.getLogger().log("onsuccess getToolVersion  " + dialBinInfo.toolVersion)
        PreferenceStore.getInstance().put("fit_cloud_lcd", dialBinInfo.lcd)
        PreferenceStore.getInstance().put("fit_cloud_tool_version", dialBinInfo.toolVersion)
        // A missing wristbandVersion stores an empty string here, and the GUI flag below falls
        // back to false, so both keys are always written.
        PreferenceStore.getInstance()
            .put("fit_cloud_raw_version", wristbandConfig.wristbandVersion?.rawVersion ?: "")
        val extGUI = wristbandConfig.wristbandVersion?.isExtGUI ?: false
        PreferenceStore.getInstance()
            .put("fit_cloud_gui",  extGUI)
        AppLogger.getLogger().log("isExtGUi:=" + extGUI)
        dialState.lcd=dialBinInfo.lcd
        Handler(Looper.getMainLooper()).postDelayed(RefreshRunnable.SECOND, 3000L)
    }
}
