package app.task

import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.support.text.StringUtils
import org.greenrobot.eventbus.EventBus as c
import java.util.Date

/**
 * 应用更新检查结果
 * @param <ResultT>
 */
class AppUpdateSuccessConsumer<ResultT> : b.n.a.c.a.j.c<ResultT> {
    override fun onSuccess(result: ResultT) {
        // Unchecked cast: any other result type throws here, before the check date is saved.
        val appUpdateResult = result as b.n.a.c.a.a.a

        // 保存更新检查时间
        val date = DateUtils.DateConverter.format(Date(), "yyyy-MM-dd")
        // Saved before the result is examined, so every successful check updates the date, at day
        // granularity.
        PreferenceStore.instance.put("check_app_version_date", date)
        // The event is logged only when o() returns 2 and l(1) is true.
        if (appUpdateResult.o() == 2) {
            // 可以更新
            if (appUpdateResult.l(1)) {
                AppLogger.instance.info("可以更新")
                StringUtils.logEvent("found_app_update", c.getDefault())
            }
        }
    }

    companion object {
        val instance = AppUpdateSuccessConsumer<Any>()
    }
}
