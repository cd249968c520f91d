/*
 * Each time the shown week changes, showWeek queries the records again and fills every figure.
 * initView points the date strip at selectedDate, and each pick stores the new day there and calls
 * showWeek. initData calls showWeek once for the first week. showWeek reads step, sleep,
 * heart-rate and sport records for the current watch between the week's bounds, folds them into
 * totals and averages, and writes each result into its own text view. Nothing is kept between
 * weeks.
 */
package com.dradanor.orunningplus.function.weeklyNewspaper

import android.view.View
import app.device.sync.DeviceManager
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SleepBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.function.main.today.TodayTexts
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.vicpin.krealmextensions.query
import kotlinx.android.synthetic.main.activity_weekly_newspaper.*
import java.util.Date

/**
 * The week's report: for the bound watch and one week (Monday to Sunday, this week first; the
 * strip steps to the weeks before), the steps (total, daily average over the days with steps,
 * days at the step goal), distance, calories, average night's sleep, average heart rate, and
 * the sport sessions and their time.
 */
class WeeklyNewspaperActivity : BaseActivity() {

    /** A day of the week shown. */
    var selectedDate: Date = Date()

    override fun getLayoutId(): Int = R.layout.activity_weekly_newspaper

    override fun initInfo() {
    }

    override fun initView() {
        iv_back_week.setOnClickListener(this)
        dsv_week.setWeekTime(selectedDate)
        dsv_week.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                showWeek()
            }
        })
    }

    override fun initData() {
        showWeek()
    }

    private fun showWeek() {
        // Only records tagged with the current watch's address are counted; the sport query also
        // takes records with an empty address.
        val mac = DeviceManager.getInstance().currentMac
        // These two dates are the range for every query below, ends included.
        val start = DateUtils.weekStartMonday(selectedDate)
        val end = DateUtils.weekEndMonday(selectedDate)
        val days = StepBean().query {
            equalTo("macAddress", mac).equalTo("isHistory", false).between("date", start, end)
        }
        val steps = days.sumOf { it.step }
        // The average divides by the days with steps, not by all records: 21000 steps over 3 such
        // days shows 7000 even if 7 records exist.
        val stepDays = days.count { it.step > 0 }
        val goal = DeviceManager.getInstance().userInfo.stepGoal
        val distance = days.fold(0f) { sum, day -> sum + day.distance }
        val calories = days.fold(0f) { sum, day -> sum + day.calorie }
        val nights = SleepBean().query {
            equalTo("macAddress", mac).equalTo("isHistory", false).between("date", start, end)
        }.filter { it.sleepMode == 0 || it.sleepMode == 1 }.groupBy { it.date }
        val sleep = nights.values.map { night -> night.sumOf { it.subTime } }.filter { it > 0 }
        // Unlike steps and sleep, heart rate reads the isHistory true records. Zero readings are
        // dropped before the average.
        val heartRates = HeartRateBean().query {
            equalTo("macAddress", mac).equalTo("isHistory", true).between("date", start, end)
        }.map { it.heartrate }.filter { it > 0 }
        // Sports are fetched for every date and filtered in memory to the week, both ends
        // included. A sport with no date is dropped.
        val sports = SportBean().query {
            equalTo("macAddress", mac).or().equalTo("macAddress", "")
        }.filter { sport -> sport.date?.let { !it.before(start) && !it.after(end) } == true }

        tv_week_steps.text = steps.toString()
        // This check keeps a week with no step days from dividing by zero.
        tv_week_steps_avg.text = if (stepDays > 0) (steps / stepDays).toString() else TodayTexts.NO_DATA
        tv_week_goal_days.text = days.count { it.step >= goal }.toString()
        // The weekly total is wrapped in a new StepBean so that the single-day formatter can give
        // its value and unit.
        val km = TodayTexts.distance(StepBean(distance = distance))
        tv_week_distance.text = "${km.value} ${km.unit}"
        val kcal = TodayTexts.calories(StepBean(calorie = calories))
        tv_week_calories.text = "${kcal.value} ${kcal.unit}"
        // Integer average over the nights kept: 420 and 480 give 450.
        tv_week_sleep_avg.text = if (sleep.isEmpty()) TodayTexts.NO_DATA else TodayTexts.duration(sleep.sum() / sleep.size)
        // Integer average: readings 70, 75 and 78 sum to 223, and 223 / 3 shows 74.
        tv_week_heart_avg.text = if (heartRates.isEmpty()) TodayTexts.NO_DATA
        else "${heartRates.sum() / heartRates.size} ${getString(R.string.tday_unit_bpm)}"
        tv_week_sport_count.text = sports.size.toString()
        tv_week_sport_time.text = DateUtils.formatDuration(sports.sumOf { it.sportTime }.toInt())
    }

    override fun onClick(v: View) {
        if (v.id == R.id.iv_back_week) finish()
    }
}
