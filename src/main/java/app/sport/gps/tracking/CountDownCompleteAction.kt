package app.sport.gps.tracking

import android.view.View
import android.widget.RelativeLayout
import com.conekt.nimble.R.id as ViewIds
import app.util.AppLogger
import io.reactivex.functions.Action
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity

/**
 * Action run when the countdown completes.
 */
internal class CountDownCompleteAction(
    private val activity: GpsSportActivity
) : Action {

    /**
     * Runs after the fourth tick, so the timer starts only once "GO" has shown.
     */
    override fun run() {
        AppLogger.logger.info("doOnComplete: 完成")

        // Transition from countdown view to exercise view
        activity.findViewById<RelativeLayout>(ViewIds.rl_count_down).visibility = View.GONE
        // The countdown must be hidden first so the two panels never show together.
        activity.findViewById<RelativeLayout>(ViewIds.rl_sport_detail).visibility = View.VISIBLE

        // Start the timer from now
        activity.startTimer()
    }
}
