/*
 * Runnable that shows sleep as whole hours on the fragment's sleep circle; integer division drops
 * minutes, so 130 shows 2.
 */
package com.dradanor.orunningplus.function.main.todayCircle

import com.conekt.nimble.R.id as ViewIds
import com.dradanor.orunningplus.view.Progress.ProgressCircle

class SleepUpdater(private val minutes: Int, private val fragment: TodayCircleFragment) : Runnable {
    override fun run() {
        val pc_sleep = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_sleep)
        pc_sleep?.setCenterInt(minutes / 60)
    }
}
