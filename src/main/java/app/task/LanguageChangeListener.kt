/*
 * Reacts to locale changes. On a system locale change it disconnects the band. If the app language
 * is still auto, it then refreshes the app context's locale and syncs personal information to the
 * device again. App locale changes are only logged.
 */
package app.task

import app.language.LocalDeviceSyncTask
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.locale.ContextHolder
import app.util.locale.LocaleChangeListener
import com.dradanor.orunningplus.service.BleService
import java.util.Locale

// 监听语言变化
class LanguageChangeListener(private val bleService: BleService) :
    LocaleChangeListener {
    // 系统语言改变
    override fun onSystemLocaleChanged(oldLocale: Locale, newLocale: Locale) {
        AppLogger.instance.info("registerLanguageListener : 系统语言改变")

        // 断开手环连接
        bleService.deviceManager.disconnectManager()
        // An explicitly chosen app language does not follow the system locale, so only the default
        // auto setting triggers the update.
        if (PreferenceStore.instance
                .get(
                    "APP_LANGUAGE",
                    "auto"
                ) == "auto"
        ) {
            // 系统
            AppLogger.instance.info("registerLanguageListener : 更新语言")
            ContextHolder.updateContext(bleService.appContext)
            LocalDeviceSyncTask.instance.syncPersonalInformation()
        }
    }

    // APP语言改变
    override fun onAppLocaleChanged(oldLocale: Locale, newLocale: Locale) {
        AppLogger.instance.info("registerLanguageListener : APP语言改变")
    }
}
