/*
 * Handles a successful Play in-app update check. It saves today's date as the last check date and,
 * when an immediate update can be installed, logs that and passes found_app_update to
 * StringUtils.logEvent with the default EventBus.
 */
package app.task

import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.support.text.StringUtils
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import org.greenrobot.eventbus.EventBus
import java.util.Date

/**
 * 应用更新检查结果
 * @param <ResultT>
 */
class AppUpdateSuccessConsumer<ResultT> : OnSuccessListener<ResultT> {
    override fun onSuccess(result: ResultT) {
        // The cast throws ClassCastException for any result that is not an AppUpdateInfo, so this
        // listener only works on an AppUpdateInfo task.
        val appUpdateResult = result as AppUpdateInfo

        // 保存更新检查时间
        val date = DateUtils.DateConverter.format(Date(), "yyyy-MM-dd")
        // The date is stored with day precision, so several checks on one day keep a single value.
        PreferenceStore.instance.put("check_app_version_date", date)
        // The event is logged only when an update is available (2) and an immediate update (1) is allowed.
        if (appUpdateResult.updateAvailability() == 2) {
            // 可以更新
            if (appUpdateResult.isUpdateTypeAllowed(1)) {
                AppLogger.instance.info("可以更新")
                StringUtils.logEvent("found_app_update", EventBus.getDefault())
            }
        }
    }

    companion object {
        /**
         * One shared instance typed Any, so the same object can serve as the success listener of
         * any task.
         */
        val instance = AppUpdateSuccessConsumer<Any>()
    }
}
