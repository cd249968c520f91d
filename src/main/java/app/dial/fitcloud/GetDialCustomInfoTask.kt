/*
 * Asks the dial store API for the custom dial styles that fit the watch and turns the reply into
 * CustomDialStyles. getDialCustomInfo awaits two Retrofit calls in turn, getCustomDial then
 * getCustomGui, each wrapped in suspendCoroutine and resumed by the consumer classes on the
 * Android main thread. Both are awaited before the fit_cloud_gui preference picks which reply
 * counts, so a failure of either request throws. An error code or an empty list ends in
 * UnSupportCustomException rather than an empty result.
 */
package app.dial.fitcloud

import app.network.dial.DialStoreApi
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.RetrofitClients
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DialInfoComplex
import com.dradanor.orunningplus.bean.FitCloudDialCustomInfo
import com.dradanor.orunningplus.fitCloud.UnSupportCustomException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.coroutines.suspendCoroutine

class GetDialCustomInfoTask(private val downloader: FitCloudDialDownloader) {

    suspend fun getDialCustomInfo(): CustomDialStyles {
        val data: FitCloudDialCustomInfo =
            suspendCoroutine { continuation ->
                val screenSize = PreferenceStore.getInt("fit_cloud_lcd", 0)
                val guiVer = PreferenceStore.getString("fit_cloud_tool_version", "")
                RetrofitClients.retrofit(OSportApplciation.getInstance().getString("fit_cloud_dial_url")).create(DialStoreApi::class.java).getCustomDial(
                    screenSize,
                    guiVer,
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(CustomDialInfoSuccessConsumer(continuation), CustomDialInfoErrorConsumer(continuation))
            }

        val complexData: DialInfoComplex = suspendCoroutine {
            val screenSize = PreferenceStore.getInt("fit_cloud_lcd", 0)
            val guiVer = PreferenceStore.getString("fit_cloud_tool_version", "")
            // The raw version is trimmed before sending, so whitespace in the stored value never
            // reaches the request.
            val rawVer = PreferenceStore.getString("fit_cloud_raw_version", "")
            AppLogger.log("自定义表盘: lcd = $screenSize")
            AppLogger.log("自定义表盘: tool = $guiVer+${rawVer.trim()}")
            RetrofitClients.retrofit(OSportApplciation.getInstance().getString("fit_cloud_dial_url")).create(DialStoreApi::class.java).getCustomGui(
                rawVer.trim(),
                screenSize,
                guiVer,
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(DialComplexInfoSuccessConsumer(it), DialComplexInfoErrorConsumer(it))
        }
        AppLogger.log("自定义表盘: $data+${data.errorCode}+${data.data}")
        AppLogger.log("自定义表盘=: ${complexData.data}")
        AppLogger.log("自定义表盘3=:${PreferenceStore.getBoolean("fit_cloud_gui", false)}")
        // With fit_cloud_gui on, only the getCustomGui reply is used: a zero error code and a
        // non-empty list become styles, anything else throws UnSupportCustomException.
        if (PreferenceStore.getBoolean("fit_cloud_gui", false)){
            if (complexData.errorCode == 0 && complexData.data.isNotEmpty()) {
                val confData = complexData.data
                val styles = confData.map { CustomDialStyles.Style(it.name, it.binUrl, it.binSize.toInt()) }
                val customDialStyles =
                    CustomDialStyles("", styles)
                return customDialStyles
            }
            throw UnSupportCustomException()
        }
        // Otherwise the getCustomDial reply follows the same rule: a non-zero error code or an
        // empty list throws, and each entry becomes one Style in server order.
        if (data.errorCode != 0 || data.data.isEmpty()) {
            throw UnSupportCustomException()
        } else {
            val confData = data.data
            val styles = ArrayList<CustomDialStyles.Style>(confData.size)
            AppLogger.log("自定义表盘3:")
            confData.forEach {
                styles.add(CustomDialStyles.Style(it.styleName, it.binUrl, it.binSize))
                AppLogger.log("自定义表盘2:${it.styleName}+ ${it.binUrl}+${it.binSize},=+$styles")
            }
            val customDialStyles =
                CustomDialStyles("", styles)
            return customDialStyles
        }
    }
}
