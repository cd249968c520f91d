package app.sport.step

/** Told the steps counted since counting began, each time the count changes. */
interface StepCountListener {
    /** [totalSteps] is the running total of the session, not an increment. */
    fun onStepChanged(totalSteps: Int)
}
