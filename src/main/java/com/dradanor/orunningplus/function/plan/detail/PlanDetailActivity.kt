/*
 * Shows a four-week training plan screen. initView themes the toolbar, the cards and the
 * background from the current theme colours, then builds the plan data and binds each week to its
 * own RecyclerView. initData must run before refreshPlanData, because refreshPlanData rewrites in
 * place the seven PlanDayItemBean entries in each of the four lists that initData creates, and the
 * adapters are then handed those same list objects. refreshPlanData reads the training start time,
 * reminder time, weekly distance goal and a bit mask of training weekdays from PreferenceStore. It
 * sums the SportBean records stored from the start time onward, and gives each of the 28 days a
 * date, a train flag and the goal distance.
 */
package com.dradanor.orunningplus.function.plan.detail

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ThemeColorHelper

import com.conekt.nimble.R.id as ViewIds

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.PlanDayItemBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.vicpin.krealmextensions.query

import java.util.Calendar
import java.util.Date

class PlanDetailActivity : BaseActivity() {


    /**
     * Read once, when the activity object is constructed. refreshPlanData maps it to
     * sportDistance: 0 gives 1, 1 gives 3, and any other value gives 5.
     */
    private var weekGoalIndex: Int = PreferenceStore.instance.getInt("select_weeks_km_goals", 0)


    /**
     * Goal distance copied into every day entry of all four weeks. It is set from weekGoalIndex at
     * the start of each refreshPlanData call.
     */
    private var sportDistance = 0


    /**
     * Running totals over the SportBean records found by refreshPlanData. Each call adds to the
     * current values instead of resetting them, so they start from zero only on the first call.
     */
    private var totalDistance = 0f
    private var totalSportTime = 0
    private var totalCalories = 0f

    private val unitType = PreferenceStore.instance.getInt("CURR_UNIT", 0) // 0 = km；1  mi
    /**
     * One list per plan week, each holding exactly seven day entries. The loops in refreshPlanData
     * index positions 0 to 6, so a shorter list would throw IndexOutOfBoundsException. The
     * adapters in initView keep these same list objects.
     */
    lateinit var weekList1 : List<PlanDayItemBean>
    lateinit var weekList2 : List<PlanDayItemBean>
    lateinit var weekList3 : List<PlanDayItemBean>
    lateinit var weekList4 : List<PlanDayItemBean>

    override fun initData() {
        // The dates and flags given here are all replaced by refreshPlanData, which sets index,
        // year, month, day, train and sportDistance on every entry. Each arrayOf call builds its
        // own bean objects, so changing one week's entries never touches another week's.
        weekList1 = arrayOf<PlanDayItemBean>(
            PlanDayItemBean(0, 2022, 8, 22, true, 3),
            PlanDayItemBean(1, 2022, 8, 23, false, 3),
            PlanDayItemBean(2, 2022, 8, 24, true, 3),
            PlanDayItemBean(3, 2022, 8, 25, true, 3),
            PlanDayItemBean(4, 2022, 8, 26, false, 3),
            PlanDayItemBean(5, 2022, 8, 27, true, 3),
            PlanDayItemBean(6, 2022, 8, 28, true, 3)
        ).toList()

        weekList2 = arrayOf<PlanDayItemBean>(
            PlanDayItemBean(0, 2022, 8, 22, true, 3),
            PlanDayItemBean(1, 2022, 8, 23, false, 3),
            PlanDayItemBean(2, 2022, 8, 24, true, 3),
            PlanDayItemBean(3, 2022, 8, 25, true, 3),
            PlanDayItemBean(4, 2022, 8, 26, false, 3),
            PlanDayItemBean(5, 2022, 8, 27, true, 3),
            PlanDayItemBean(6, 2022, 8, 28, true, 3)
        ).toList()

        weekList3 = arrayOf<PlanDayItemBean>(
            PlanDayItemBean(0, 2022, 8, 22, true, 3),
            PlanDayItemBean(1, 2022, 8, 23, false, 3),
            PlanDayItemBean(2, 2022, 8, 24, true, 3),
            PlanDayItemBean(3, 2022, 8, 25, true, 3),
            PlanDayItemBean(4, 2022, 8, 26, false, 3),
            PlanDayItemBean(5, 2022, 8, 27, true, 3),
            PlanDayItemBean(6, 2022, 8, 28, true, 3)
        ).toList()

        weekList4 = arrayOf<PlanDayItemBean>(
            PlanDayItemBean(0, 2022, 8, 22, true, 3),
            PlanDayItemBean(1, 2022, 8, 23, false, 3),
            PlanDayItemBean(2, 2022, 8, 24, true, 3),
            PlanDayItemBean(3, 2022, 8, 25, true, 3),
            PlanDayItemBean(4, 2022, 8, 26, false, 3),
            PlanDayItemBean(5, 2022, 8, 27, true, 3),
            PlanDayItemBean(6, 2022, 8, 28, true, 3)
        ).toList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_plan_detail
    }

    /**
     * Must run after the layout is set, since every findViewById here expects the views of
     * activity_plan_detail. The order at the end matters: initData, then refreshPlanData, then the
     * adapters, so the lists exist and hold computed dates before they are bound.
     */
    override fun initView() {//设置标题title
        initToolbar(
            OSportApplciation.instance.context.resources.getString(R.string.plan_details),
            true
        )

        // Theming runs only when the theme has a global text colour. With none, the views keep
        // their layout defaults and only the data setup below runs.
        if (themeColor?.globalTextColor != null) {
            // The toolbar, back icon and the four week cards are recoloured unless the theme is
            // named "white" and a custom theme colour is enabled. The week labels below are
            // recoloured in both cases.
            if (!(themeColor?.themeName == "white" && AppConfig.getInstance().isCustomThemeColor())) {
                val color = ThemeColorHelper

                findViewById<RelativeLayout>(ViewIds.toolbar)
                    .setBackgroundColor(color.parseColor(themeColor?.navBackColor))
                findViewById<ToolbarTextView>(ViewIds.toolbar_title)
                    .setTextColor(color.parseColor(themeColor?.globalTextColor))
                // The back icon is tinted only when the theme supplies a nav image colour;
                // otherwise its drawable keeps its own colours.
                if (themeColor?.navImageColor != null) {
                    findViewById<ImageView>(ViewIds.iv_back)
                        .setColorFilter(color.parseColor(themeColor?.navImageColor))
                }
                findViewById<CardView>(ViewIds.cv_week_plan_1).setCardBackgroundColor(
                    color.parseColor(themeColor?.homeCellBackColor)
                )
                findViewById<CardView>(ViewIds.cv_week_plan_2).setCardBackgroundColor(
                    color.parseColor(themeColor?.homeCellBackColor)
                )
                findViewById<CardView>(ViewIds.cv_week_plan_3).setCardBackgroundColor(
                    color.parseColor(themeColor?.homeCellBackColor)
                )
                findViewById<CardView>(ViewIds.cv_week_plan_4).setCardBackgroundColor(
                    color.parseColor(themeColor?.homeCellBackColor)
                )
            }
            findViewById<ThemeTextView>(ViewIds.tv_bg_string_1)
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_bg_string_2)
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_bg_string_3)
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_bg_string_4)
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            /**渐变色*/
            val backGroudColorLists = getBackGroundColorLists()
            // A gradient is used only with exactly two colours. With any other count except none
            // (no list or an empty one), and a global text colour that is not empty, the
            // background falls back to a solid colour from the first entry.
            if (backGroudColorLists != null && backGroudColorLists.size == 2) {
                val colors = IntArray(2)
                colors[0] = ThemeColorHelper.parseColor(backGroudColorLists[0])
                colors[1] = ThemeColorHelper.parseColor(backGroudColorLists[1])
                // LEFT_RIGHT puts the first listed colour at the left edge and blends to the
                // second at the right edge.
                val gradientDrawable =
                    GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                findViewById<LinearLayout>(ViewIds.ll_plan_detail).background =
                    gradientDrawable
            } else if (themeColor?.globalTextColor != "" && !backGroudColorLists.isNullOrEmpty()) {
                findViewById<LinearLayout>(ViewIds.ll_plan_detail).setBackgroundColor(
                    ThemeColorHelper.parseColor(backGroudColorLists?.get(0))
                )
            }
        }
        initData()
        refreshPlanData()

        // Each header shows the week number out of four and its phase string. Weeks 2 and 3 share
        // the same promotion-period string.
        findViewById<ThemeTextView>(ViewIds.tv_bg_string_1).text =
            " ${getString(R.string.week)} 1/4 " + getString(R.string.plan_adaptation_period)
        findViewById<ThemeTextView>(ViewIds.tv_bg_string_2).text =
            " ${getString(R.string.week)} 2/4 " + getString(R.string.plan_promotion_period)
        findViewById<ThemeTextView>(ViewIds.tv_bg_string_3).text =
            " ${getString(R.string.week)} 3/4 " + getString(R.string.plan_promotion_period)
        findViewById<ThemeTextView>(ViewIds.tv_bg_string_4).text =
            " ${getString(R.string.week)} 4/4 " + getString(R.string.plan_reinforcement_period)

        // The adapter is built after refreshPlanData, so the beans it shows already carry their
        // computed dates and train flags. Later changes to these beans would need the adapter to
        // be notified before they appear on screen.
        var planDayAdapter1 = PlanDayAdapter(
            R.layout.item_plan_day,
            weekList1)
        findViewById<RecyclerView>(ViewIds.rv_week_plan_1)
            .apply {
                // A LinearLayoutManager created with only a context lays the seven days out in a
                // vertical list.
                layoutManager = LinearLayoutManager(this@PlanDetailActivity)
                adapter = planDayAdapter1
            }

        var planDayAdapter2 = PlanDayAdapter(
            R.layout.item_plan_day,
            weekList2)
        findViewById<RecyclerView>(ViewIds.rv_week_plan_2)
            .apply {
                layoutManager = LinearLayoutManager(this@PlanDetailActivity)
                adapter = planDayAdapter2
            }

        var planDayAdapter3 = PlanDayAdapter(
            R.layout.item_plan_day,
            weekList3)
        findViewById<RecyclerView>(ViewIds.rv_week_plan_3)
            .apply {
                layoutManager = LinearLayoutManager(this@PlanDetailActivity)
                adapter = planDayAdapter3
            }

        var planDayAdapter4 = PlanDayAdapter(
            R.layout.item_plan_day,
            weekList4)
        findViewById<RecyclerView>(ViewIds.rv_week_plan_4)
            .apply {
                layoutManager = LinearLayoutManager(this@PlanDetailActivity)
                adapter = planDayAdapter4
            }



    }

    /**
     * Recomputes the totals and all 28 day entries from stored preferences and the Realm data. It
     * writes into the lists from initData, so it must not be called before initData has run.
     */
    fun refreshPlanData() {
        val km =  OSportApplciation.instance.context.resources.getString(R.string.kmdistanceunit)
        val mi =  OSportApplciation.instance.context.resources.getString(R.string.imdistanceunit)
        // For example, a stored goal index of 1 gives a sportDistance of 3 on every day, and an
        // index of 7 gives 5.
        when (weekGoalIndex) {
            0 -> { sportDistance = 1 }
            1 -> { sportDistance = 3 }
            else -> { sportDistance = 5 }
        }
        var nextWeek: Date = Date()
        var cal = Calendar.getInstance()
        // Calendar.DAY_OF_WEEK counts Sunday as 1 through Saturday as 7. Setting firstDayOfWeek
        // does not change that number, so the offset below always uses MONDAY = 2.
        cal.time = DateUtils.longToDate(PreferenceStore.instance.getLong("training_start_time", 0L))
        cal.firstDayOfWeek = Calendar.MONDAY
        val dayOfWeek = cal[Calendar.DAY_OF_WEEK]
        // This moves to the Monday of the start week for starts from Monday to Saturday. For a
        // Sunday start (1), it moves forward to the next Monday. Example: a Wednesday start (4)
        // gives 2 - 4 = -2 days, which lands on Monday. Adding 21 days then gives the Monday three
        // weeks later, at the same time of day as the stored start.
        cal.add(Calendar.DAY_OF_MONTH, cal.firstDayOfWeek - dayOfWeek)
        cal.add(Calendar.DAY_OF_MONTH, 21)
        nextWeek = cal.time


        // Runs a Realm query over SportBean for the half-open range from the exact start time up
        // to, but not including, nextWeek.
        var weekSports = SportBean().query {
            lessThan("date", nextWeek)
            greaterThanOrEqualTo("date", DateUtils.longToDate(PreferenceStore.instance.getLong("training_start_time", 0L)))
        }
        // Each matching record adds its sport time (converted to Int), distance and calories to
        // the activity-level totals.
        for (bean in weekSports) {
            totalSportTime += bean.sportTime.toInt()
            totalDistance += bean.distance
            totalCalories += bean.calories

            AppLogger.log(
                "视图数据weeksports${"= " + bean + " +" + bean.sportTime.toInt() + " "}"
            )
        }


        // Distance is summed as stored and then scaled by 0.6213712, the number of miles in a
        // kilometre, when the unit preference is 1 (miles). Example: 10 km becomes about 6.21.
        if (unitType  == 1){
            totalDistance *= 0.6213712f
        }

        // 按位保存的训练日，第 0 位为周日
        val selectWeeksdate = PreferenceStore.instance.getInt("select_weeks_date", 0)
        // Bit n of the mask matches the day value computed in the loops below (DAY_OF_WEEK minus
        // 1, with Sunday as 0). Example: a mask of 42 (binary 101010) sets Monday, Wednesday and
        // Friday.
        val sun:Boolean = isBitSet(0, selectWeeksdate)
        val day1:Boolean = isBitSet(1, selectWeeksdate)
        val day2:Boolean = isBitSet(2, selectWeeksdate)
        val day3:Boolean = isBitSet(3, selectWeeksdate)
        val day4:Boolean = isBitSet(4, selectWeeksdate)
        val day5:Boolean = isBitSet(5, selectWeeksdate)
        val day6:Boolean = isBitSet(6, selectWeeksdate)

        val calendar = Calendar.getInstance()
        val calendar2 = Calendar.getInstance()
        val calendar4 = Calendar.getInstance()
        val calendar5 = Calendar.getInstance()
        val calendar6 = Calendar.getInstance()
        // The base time is the stored start time moved forward by the reminder time. That can
        // cross into the next day. Example: a start at 20:00 plus the default 8 hours gives 04:00
        // the following day, and the week starts below are derived from that shifted time.
        calendar.time =
            DateUtils.longToDate(PreferenceStore.instance.getLong("training_start_time", 0L)) //　原始时间
        // The default reminder time is 8:00 when no hour or minute has been stored.
        var reminderTimeHour: Int =
            PreferenceStore.instance.getInt("reminder_time_plan_hour", 8)
        var reminderTimemin: Int =
            PreferenceStore.instance.getInt("reminder_time_plan_minute", 0)
        calendar.add(Calendar.HOUR, reminderTimeHour)
        calendar.add(Calendar.MINUTE, reminderTimemin)
        calendar2.time = calendar.time //第一周重置时间 开始
        calendar2.time = DateUtils.startOfWeek(calendar.time) //第一周重置时间 开始
        // Each later week start is copied from the previous one before any loop runs. Because the
        // loops each advance only their own calendar, the four weeks stay exactly 7 days apart.
        calendar4.time = calendar2.time
        calendar4.add(Calendar.DATE, 7) //第二周重置时间
        calendar5.time = calendar4.time
        calendar5.add(Calendar.DATE, 7) //第三周重置时间
        calendar6.time = calendar5.time
        calendar6.add(Calendar.DATE, 7) //第四周重置时间
        val calendar3 = Calendar.getInstance()
        calendar3.time = DateUtils.startOfDay(calendar.time)
        calendar3.add(Calendar.HOUR, reminderTimeHour)
        calendar3.add(Calendar.MINUTE, reminderTimemin)

        // The calendar is advanced before each day is read, so position 0 is the day after the
        // date returned by startOfWeek, and position 6 is 7 days after it.
        for (position in 0..6) {
            calendar2.add(Calendar.DATE, 1)
            val day = calendar2[Calendar.DAY_OF_WEEK] - 1 // 0-6，0表示周日，1表示周一
            // Every entry is first reset to a rest day with the current date and goal distance, so
            // days left over from stored values never keep an old train flag.
            weekList1[position].index = position
            weekList1[position].year = DateUtils.getYear(calendar2.time)
            weekList1[position].month = DateUtils.getMonth(calendar2.time)
            weekList1[position].day = DateUtils.getDay(calendar2.time)
            weekList1[position].train = false
            weekList1[position].sportDistance = sportDistance

            // At most one of these blocks can match, because day has a single value. A matching
            // block rewrites the same date and distance again, and only the train flag changes, to
            // true. The net effect is that train equals whether bit `day` of the mask is set.
            if (day1 && day == 1) {
                weekList1[position].index = position
                weekList1[position].year = DateUtils.getYear(calendar2.time)
                weekList1[position].month = DateUtils.getMonth(calendar2.time)
                weekList1[position].day = DateUtils.getDay(calendar2.time)
                weekList1[position].train = true
                weekList1[position].sportDistance = sportDistance
            }
            if (day2 && day == 2) {
                weekList1[position].index = position
                weekList1[position].year = DateUtils.getYear(calendar2.time)
                weekList1[position].month = DateUtils.getMonth(calendar2.time)
                weekList1[position].day = DateUtils.getDay(calendar2.time)
                weekList1[position].train = true
                weekList1[position].sportDistance = sportDistance
            }
            if (day3 && day == 3) {
                weekList1[position].index = position
                weekList1[position].year = DateUtils.getYear(calendar2.time)
                weekList1[position].month = DateUtils.getMonth(calendar2.time)
                weekList1[position].day = DateUtils.getDay(calendar2.time)
                weekList1[position].train = true
                weekList1[position].sportDistance = sportDistance
            }
            if (day4 && day == 4) {
                weekList1[position].index = position
                weekList1[position].year = DateUtils.getYear(calendar2.time)
                weekList1[position].month = DateUtils.getMonth(calendar2.time)
                weekList1[position].day = DateUtils.getDay(calendar2.time)
                weekList1[position].train = true
                weekList1[position].sportDistance = sportDistance
            }
            if (day5 && day == 5) {
                weekList1[position].index = position
                weekList1[position].year = DateUtils.getYear(calendar2.time)
                weekList1[position].month = DateUtils.getMonth(calendar2.time)
                weekList1[position].day = DateUtils.getDay(calendar2.time)
                weekList1[position].train = true
                weekList1[position].sportDistance = sportDistance
            }
            if (day6 && day == 6) {
                weekList1[position].index = position
                weekList1[position].year = DateUtils.getYear(calendar2.time)
                weekList1[position].month = DateUtils.getMonth(calendar2.time)
                weekList1[position].day = DateUtils.getDay(calendar2.time)
                weekList1[position].train = true
                weekList1[position].sportDistance = sportDistance
            }
            if (sun && day == 0) {
                weekList1[position].index = position
                weekList1[position].year = DateUtils.getYear(calendar2.time)
                weekList1[position].month = DateUtils.getMonth(calendar2.time)
                weekList1[position].day = DateUtils.getDay(calendar2.time)
                weekList1[position].train = true
                weekList1[position].sportDistance = sportDistance
            }
        }

        // Same rules as week 1, using the week 2 calendar, which starts 7 days after week 1's
        // start. Position 0 is again the day after that start.
        for (position in 0..6) {
            calendar4.add(Calendar.DATE, 1)
            val day = calendar4[Calendar.DAY_OF_WEEK] - 1 // 0-6，0表示周日，1表示周一

            AppLogger.log("输出sun && day222 == 1${day1}${day2}${day3}${day4}${day5}${day6}${sun}+$day")
            weekList2[position].index = position
            weekList2[position].year = DateUtils.getYear(calendar4.time)
            weekList2[position].month = DateUtils.getMonth(calendar4.time)
            weekList2[position].day = DateUtils.getDay(calendar4.time)
            weekList2[position].train = false
            weekList2[position].sportDistance = sportDistance
            if (day1 && day == 1) {
                weekList2[position].index = position
                weekList2[position].year = DateUtils.getYear(calendar4.time)
                weekList2[position].month = DateUtils.getMonth(calendar4.time)
                weekList2[position].day = DateUtils.getDay(calendar4.time)
                weekList2[position].train = true
                weekList2[position].sportDistance = sportDistance
            }
            if (day2 && day == 2) {
                weekList2[position].index = position
                weekList2[position].year = DateUtils.getYear(calendar4.time)
                weekList2[position].month = DateUtils.getMonth(calendar4.time)
                weekList2[position].day = DateUtils.getDay(calendar4.time)
                weekList2[position].train = true
                weekList2[position].sportDistance = sportDistance
            }
            if (day3 && day == 3) {
                weekList2[position].index = position
                weekList2[position].year = DateUtils.getYear(calendar4.time)
                weekList2[position].month = DateUtils.getMonth(calendar4.time)
                weekList2[position].day = DateUtils.getDay(calendar4.time)
                weekList2[position].train = true
                weekList2[position].sportDistance = sportDistance
            }
            if (day4 && day == 4) {
                weekList2[position].index = position
                weekList2[position].year = DateUtils.getYear(calendar4.time)
                weekList2[position].month = DateUtils.getMonth(calendar4.time)
                weekList2[position].day = DateUtils.getDay(calendar4.time)
                weekList2[position].train = true
                weekList2[position].sportDistance = sportDistance
            }
            if (day5 && day == 5) {
                weekList2[position].index = position
                weekList2[position].year = DateUtils.getYear(calendar4.time)
                weekList2[position].month = DateUtils.getMonth(calendar4.time)
                weekList2[position].day = DateUtils.getDay(calendar4.time)
                weekList2[position].train = true
                weekList2[position].sportDistance = sportDistance
            }
            if (day6 && day == 6) {
                weekList2[position].index = position
                weekList2[position].year = DateUtils.getYear(calendar4.time)
                weekList2[position].month = DateUtils.getMonth(calendar4.time)
                weekList2[position].day = DateUtils.getDay(calendar4.time)
                weekList2[position].train = true
                weekList2[position].sportDistance = sportDistance
            }
            if (sun && day == 0) {
                weekList2[position].index = position
                weekList2[position].year = DateUtils.getYear(calendar4.time)
                weekList2[position].month = DateUtils.getMonth(calendar4.time)
                weekList2[position].day = DateUtils.getDay(calendar4.time)
                weekList2[position].train = true
                weekList2[position].sportDistance = sportDistance
            }
        }

        // Week 3 uses the calendar 14 days after week 1's start. Each day is reset to a rest day,
        // then marked for training when its weekday bit is set.
        for (position in 0..6) {
            calendar5.add(Calendar.DATE, 1)
            val day = calendar5[Calendar.DAY_OF_WEEK] - 1 // 0-6，0表示周日，1表示周一
            weekList3[position].index = position
            weekList3[position].year = DateUtils.getYear(calendar5.time)
            weekList3[position].month = DateUtils.getMonth(calendar5.time)
            weekList3[position].day = DateUtils.getDay(calendar5.time)
            weekList3[position].train = false
            weekList3[position].sportDistance = sportDistance
            if (day1 && day == 1) {
                weekList3[position].index = position
                weekList3[position].year = DateUtils.getYear(calendar5.time)
                weekList3[position].month = DateUtils.getMonth(calendar5.time)
                weekList3[position].day = DateUtils.getDay(calendar5.time)
                weekList3[position].train = true
                weekList3[position].sportDistance = sportDistance
            }
            if (day2 && day == 2) {
                weekList3[position].index = position
                weekList3[position].year = DateUtils.getYear(calendar5.time)
                weekList3[position].month = DateUtils.getMonth(calendar5.time)
                weekList3[position].day = DateUtils.getDay(calendar5.time)
                weekList3[position].train = true
                weekList3[position].sportDistance = sportDistance
            }
            if (day3 && day == 3) {
                weekList3[position].index = position
                weekList3[position].year = DateUtils.getYear(calendar5.time)
                weekList3[position].month = DateUtils.getMonth(calendar5.time)
                weekList3[position].day = DateUtils.getDay(calendar5.time)
                weekList3[position].train = true
                weekList3[position].sportDistance = sportDistance
            }
            if (day4 && day == 4) {
                weekList3[position].index = position
                weekList3[position].year = DateUtils.getYear(calendar5.time)
                weekList3[position].month = DateUtils.getMonth(calendar5.time)
                weekList3[position].day = DateUtils.getDay(calendar5.time)
                weekList3[position].train = true
                weekList3[position].sportDistance = sportDistance
            }
            if (day5 && day == 5) {
                weekList3[position].index = position
                weekList3[position].year = DateUtils.getYear(calendar5.time)
                weekList3[position].month = DateUtils.getMonth(calendar5.time)
                weekList3[position].day = DateUtils.getDay(calendar5.time)
                weekList3[position].train = true
                weekList3[position].sportDistance = sportDistance
            }
            if (day6 && day == 6) {
                weekList3[position].index = position
                weekList3[position].year = DateUtils.getYear(calendar5.time)
                weekList3[position].month = DateUtils.getMonth(calendar5.time)
                weekList3[position].day = DateUtils.getDay(calendar5.time)
                weekList3[position].train = true
                weekList3[position].sportDistance = sportDistance
            }
            if (sun && day == 0) {
                weekList3[position].index = position
                weekList3[position].year = DateUtils.getYear(calendar5.time)
                weekList3[position].month = DateUtils.getMonth(calendar5.time)
                weekList3[position].day = DateUtils.getDay(calendar5.time)
                weekList3[position].train = true
                weekList3[position].sportDistance = sportDistance
            }
        }

        // Week 4 uses the calendar 21 days after week 1's start, with the same reset-then-mark
        // steps as the other weeks.
        for (position in 0..6) {
            calendar6.add(Calendar.DATE, 1)
            val day = calendar6[Calendar.DAY_OF_WEEK] - 1 // 0-6，0表示周日，1表示周一
            weekList4[position].index = position
            weekList4[position].year = DateUtils.getYear(calendar6.time)
            weekList4[position].month = DateUtils.getMonth(calendar6.time)
            weekList4[position].day = DateUtils.getDay(calendar6.time)
            weekList4[position].train = false
            weekList4[position].sportDistance = sportDistance
            if (day1 && day == 1) {
                weekList4[position].index = position
                weekList4[position].year = DateUtils.getYear(calendar6.time)
                weekList4[position].month = DateUtils.getMonth(calendar6.time)
                weekList4[position].day = DateUtils.getDay(calendar6.time)
                weekList4[position].train = true
                weekList4[position].sportDistance = sportDistance
            }
            if (day2 && day == 2) {
                weekList4[position].index = position
                weekList4[position].year = DateUtils.getYear(calendar6.time)
                weekList4[position].month = DateUtils.getMonth(calendar6.time)
                weekList4[position].day = DateUtils.getDay(calendar6.time)
                weekList4[position].train = true
                weekList4[position].sportDistance = sportDistance
            }
            if (day3 && day == 3) {
                weekList4[position].index = position
                weekList4[position].year = DateUtils.getYear(calendar6.time)
                weekList4[position].month = DateUtils.getMonth(calendar6.time)
                weekList4[position].day = DateUtils.getDay(calendar6.time)
                weekList4[position].train = true
                weekList4[position].sportDistance = sportDistance
            }
            if (day4 && day == 4) {
                weekList4[position].index = position
                weekList4[position].year = DateUtils.getYear(calendar6.time)
                weekList4[position].month = DateUtils.getMonth(calendar6.time)
                weekList4[position].day = DateUtils.getDay(calendar6.time)
                weekList4[position].train = true
                weekList4[position].sportDistance = sportDistance
            }
            if (day5 && day == 5) {
                weekList4[position].index = position
                weekList4[position].year = DateUtils.getYear(calendar6.time)
                weekList4[position].month = DateUtils.getMonth(calendar6.time)
                weekList4[position].day = DateUtils.getDay(calendar6.time)
                weekList4[position].train = true
                weekList4[position].sportDistance = sportDistance
            }
            if (day6 && day == 6) {
                weekList4[position].index = position
                weekList4[position].year = DateUtils.getYear(calendar6.time)
                weekList4[position].month = DateUtils.getMonth(calendar6.time)
                weekList4[position].day = DateUtils.getDay(calendar6.time)
                weekList4[position].train = true
                weekList4[position].sportDistance = sportDistance
            }
            if (sun && day == 0) {
                weekList4[position].index = position
                weekList4[position].year = DateUtils.getYear(calendar6.time)
                weekList4[position].month = DateUtils.getMonth(calendar6.time)
                weekList4[position].day = DateUtils.getDay(calendar6.time)
                weekList4[position].train = true
                weekList4[position].sportDistance = sportDistance
            }
        }
    }

    // value 的第 bit 位是否为 1
    fun isBitSet(bit: Int, value: Int): Boolean {
        // Shifts the wanted bit down to the lowest position and masks it. Kotlin applies the infix
        // shr before and, because they share precedence and group left to right. Example: value 42
        // and bit 3 give 42 shr 3 = 5, then 5 and 1 = 1, so true. Bit 2 gives 10 and 1 = 0, so
        // false.
        return (value shr bit and 1) == 1
    }

    /**
     * Nothing is loaded here. initView calls initData and refreshPlanData itself.
     */
    override fun initInfo() {
    }

    /**
     * No view click leads to any action here.
     */
    override fun onClick(v: View) {
    }

}
