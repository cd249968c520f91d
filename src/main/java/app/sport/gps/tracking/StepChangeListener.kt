/*
 * Receives step count updates, stores the count on the activity and shows it with the steps unit
 * in the activity's center text.
 */
package app.sport.gps.tracking

import app.sport.step.StepCountListener
import app.util.AppLogger
import com.conekt.nimble.R
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity

internal class StepChangeListener(
    private val activity: GpsSportActivity
) :
    StepCountListener {
    override fun onStepChanged(totalSteps: Int) {
        // The incoming value replaces the stored count rather than being added to it.
        activity.steps = totalSteps
        AppLogger.logger.info("stepChanged  ${activity.steps}")
        activity.showCenterText(
            "${activity.steps}",
            activity.getString(R.string.steps_unit),
            9)
    }
}
