/*
 * Runnable that writes a heart-rate reading into the fragment's heart circle; if no view is found
 * nothing happens, otherwise a null bean throws.
 */
package com.dradanor.orunningplus.function.main.todayCircle

import com.conekt.nimble.R.id as ViewIds
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.view.Progress.ProgressCircle

class HeartRateUpdater(private val bean: HeartRateBean?, private val fragment: TodayCircleFragment) : Runnable {
    override fun run() {
        val pc_heart = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_heart)
        pc_heart?.setCenterInt(bean!!.heartrate)
    }
}
