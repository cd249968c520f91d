/*
 * Runnable that pushes a StepBean's step, distance and calorie totals into the fragment's three
 * progress circles, each getting a centre value and a fill percent against the fragment's goal.
 * The distance centre depends on the stored CURR_UNIT preference: 1 shows miles as text with the
 * imperial unit label, anything else shows the raw kilometre float. Every lookup goes through
 * fragment.view, so when the view is gone each update is skipped.
 */
package com.dradanor.orunningplus.function.main.todayCircle

import app.util.AppLogger
import app.util.PreferenceStore
import com.conekt.nimble.R.id as ViewIds
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.view.Progress.ProgressCircle
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class ProgressUpdater(private val bean: StepBean, private val fragment: TodayCircleFragment) : Runnable {
    override fun run() {
        val pc_step = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_step)
        pc_step?.setCenterInt(bean.step)
        val pc_step1 = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_step)
        // Float division of steps by the step goal, for example 5000 steps over a goal of 10000
        // gives 0.5.
        pc_step1?.setPercent(bean.step.toFloat().div(fragment.goalStep))
        AppLogger.log(" goalStep  ${fragment.goalStep} ")
        val distance: Float = bean.distance
        val distanceUnit =
            arrayOf(
                OSportApplciation.getContext().resources.getString(R.string.kmdistanceunit),
                OSportApplciation.getContext().resources.getString(R.string.imdistanceunit)
            )
        // CURR_UNIT defaults to 0, which falls to the kilometre branch; only 1 selects miles.
        if (PreferenceStore.getInt("CURR_UNIT", 0) == 1) {
            // Kilometres to miles, for example 5 km gives about 3.106856, formatted below as 3.11.
            val int_m = distance.times(0.6213712F)
            val pc_distance = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_distance)
            // The pattern always prints two decimals, so 3 becomes 3.00.
            val stepFormat = DecimalFormat("0.00")
            val s = Locale.US
            val dfs = DecimalFormatSymbols.getInstance(s)
            dfs.decimalSeparator = '.'
            stepFormat.decimalFormatSymbols = dfs // 不受 java的国际化影响
            pc_distance?.setCenterAndBottomStr(stepFormat.format(int_m), distanceUnit[1])
        } else {
            val pc_distance = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_distance)
            pc_distance?.setCenterFloat(distance)
        }
        val pc_distance2 = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_distance)
        // The fill uses the unconverted distance in both unit modes, measured against
        // goalDistance.
        pc_distance2?.setPercent(bean.distance.div(fragment.goalDistance))
        val pc_calories = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_calories)
        pc_calories?.setCenterFloat(bean.calorie)
        val pc_calories1 = fragment.view?.findViewById<ProgressCircle>(ViewIds.pc_calories)
        pc_calories1?.setPercent(bean.calorie.div(fragment.goalCalorie))
    }
}
