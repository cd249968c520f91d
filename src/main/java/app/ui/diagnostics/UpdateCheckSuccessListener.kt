/*
 * Reacts to a successful update-info lookup by styling the app image on the diagnostics activity.
 * When an immediate update is available and allowed, the image gets the update background, a
 * flicker animation and a click handler; otherwise it gets the up-to-date background with no
 * animation. Either way it sets isUpToDate and isChecked on the activity and then calls
 * updateDisplay, so the redraw sees both flags in their final state.
 */
package app.ui.diagnostics

import android.widget.ImageView
import com.conekt.nimble.R.id as ViewIds
import app.util.AppLogger
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.gms.tasks.OnSuccessListener
import com.dradanor.orunningplus.function.diagnostics.DiagnosticsActivity

/**
 * Shows on the app image whether an immediate update is available, marks the update
 * check as done and refreshes the diagnostics display.
 */
class UpdateCheckSuccessListener<ResultT> constructor(val activity: DiagnosticsActivity) : OnSuccessListener<ResultT> {
    override fun onSuccess(taskResult: ResultT) {
        // The generic result is cast to AppUpdateInfo, and the !! below throws if the task
        // delivered null.
        val appUpdateInfo = taskResult as AppUpdateInfo?
        if (appUpdateInfo!!.updateAvailability() == 2 /* UpdateAvailability.UPDATE_AVAILABLE */ &&
            appUpdateInfo.isUpdateTypeAllowed(1 /* AppUpdateType.IMMEDIATE */)
        ) {
            AppLogger.log("可以更新")
            activity.findViewById<ImageView>(ViewIds.iv_app).setBackground(activity.updateAvailableBackground)
            activity.setFlickerAnimation(activity.findViewById<ImageView>(ViewIds.iv_app))
            activity.findViewById<ImageView>(ViewIds.iv_app).setOnClickListener(DiagnosticsUpdateClickListener(this))
            activity.isUpToDate = false
        } else {
            activity.isUpToDate = true
            activity.findViewById<ImageView>(ViewIds.iv_app).setBackground(activity.upToDateBackground)
            activity.findViewById<ImageView>(ViewIds.iv_app).setAnimation(null)
        }
        activity.isChecked = true
        activity.updateDisplay()
    }
}
