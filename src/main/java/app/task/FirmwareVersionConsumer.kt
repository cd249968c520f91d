/*
 * Handles the firmware version reply. When an update is needed, it posts
 * FIRMWARE_NEW_VERSION_AVAILABLE with the bean on the default EventBus and sets
 * firm_check_new_version; otherwise it reports no new version and clears the flag. Either way it
 * then stores the check time in epoch milliseconds.
 */
package app.task

import app.event.MessageEvent
import app.support.text.StringUtils
import app.util.AppLogger
import app.util.PreferenceStore
import com.dradanor.orunningplus.bean.FirmVersionBean
import org.greenrobot.eventbus.EventBus
import io.reactivex.functions.Consumer

/**
 * 固件版本检查结果
 */
class FirmwareVersionConsumer<T> : Consumer<T> {
    override fun accept(t: T) {
        val bean = t as FirmVersionBean?
        AppLogger.instance.info("版本请求返回  $bean")
        // Only the exact lowercase "true" counts. A null data or needUpdate yields false through
        // the null-safe equals, and "True" also goes to the else branch.
        if (bean!!.data?.needUpdate.equals("true", ignoreCase = false)) {
            val instance: EventBus =
                EventBus.getDefault()
            instance.post(MessageEvent("FIRMWARE_NEW_VERSION_AVAILABLE", bean))
            // 版本更新
            PreferenceStore.instance.put("firm_check_new_version", true)
        } else {
            StringUtils.logEvent("FIRMWARE_NO_NEW_VERSION", EventBus.getDefault())
            PreferenceStore.instance.put("firm_check_new_version", false)
        }
        val millis = System.currentTimeMillis()
        PreferenceStore.instance.put("FIRM_CHECK_TIME", millis)
    }

    companion object {
        val instance = FirmwareVersionConsumer<Any>()
    }
}
