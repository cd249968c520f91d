/*
 * Shows progress for a four-week running plan, built from stored settings and SportBean sessions
 * read with krealmextensions queries. initView maps the stored goal choice to a per-day distance
 * threshold, kmGoal, then calls refreshClockStats, which counts qualifying sessions in four week
 * windows from the training start. initView next sums the previous week's qualifying selected days
 * into the lastWeek fields, clears the shared totals and calls refreshPlanStats, which walks the
 * plan days for overall totals and a completion percentage. Selected weekdays come from a
 * seven-bit mask read with isWeekSelected and mapped to weekdays by the stored week-start choice;
 * themeColor then recolors the views.
 */
package com.dradanor.orunningplus.function.plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.conekt.nimble.R.id as ViewIds
import app.calendar.listeners.DayQueryFunction
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.SettingsStore
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import com.vicpin.krealmextensions.query
import kotlin.jvm.internal.Ref
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The mutable fields declared after the methods carry state between the three calculations.
 * initView, refreshClockStats and refreshPlanStats all write to them, so the order of the calls
 * inside initView decides which values reach which views.
 */
class IntroductoryRunningPlanActivity : BaseActivity() {
    override fun getLayoutId(): Int {
       return  R.layout.activity_introductory_running_plan
    }

    override fun initData() {

    }

    override fun initInfo() {
    }

    /**
     * Reads time_format_week many times: 0 picks the Saturday week helpers, 1 the Sunday ones and
     * any other value the Monday ones, and the same value picks the simpleWeek numbering in every
     * scan. The when block must stay first, because every threshold test below and in both refresh
     * methods reads kmGoal.
     */
    override fun initView() {
        // kmGoalPref was read from select_weeks_km_goals when the activity object was built. 0
        // gives kmGoal 1, 1 gives 3, and any other value, negatives included, gives 5; each case
        // also sets its own description text. refreshPlanStats maps the same preference the same
        // way into goalLevel.
        when (kmGoalPref) {
            0 -> {
                findViewById<ThemeTextView>(ViewIds.tv_plan_week_km).text = OSportApplciation.getContext().getResources().getString(R.string.plan_beginner_content1)
                kmGoal = 1
            }
            1 -> {
                findViewById<ThemeTextView>(ViewIds.tv_plan_week_km).text = OSportApplciation.getContext().getResources().getString(R.string.plan_beginner_content)
                kmGoal = 3

            }
            else -> {
                findViewById<ThemeTextView>(ViewIds.tv_plan_week_km).text = OSportApplciation.getContext().getResources().getString(R.string.plan_competitive_content1)
                kmGoal = 5
            }

        }

        // Runs after kmGoal is set and before refreshPlanStats recounts selectedDays. It adds the
        // number of selected bits to selectedDays, which is still 0 at this point, so its x/N
        // labels use that count.
        refreshClockStats()
        //遍历查询数据库 是否是有效完成了的一周闹钟

        val currDate = Date()

        //设置单位
        val distanceUnit = PreferenceStore.instance.getInt("CURR_UNIT", 0)
        val distanceUnitNames = arrayOf(
            OSportApplciation.getContext().getResources().getString(R.string.kmdistanceunit),
            OSportApplciation.getContext().getResources().getString(R.string.imdistanceunit)
        )

        val calendar = Calendar.getInstance()
        val currentDate = Calendar.getInstance()
        // The stored long is turned into text and handed to DateUtils.converter.parseDate, the
        // same path the other reads of the training start take in this class.
        calendar.time = DateUtils.converter.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString())
        calendar.setFirstDayOfWeek(Calendar.MONDAY)
        // setFirstDayOfWeek only changes which day the Calendar treats as the first of a week;
        // DAY_OF_WEEK keeps its fixed values, 1 for Sunday through 7 for Saturday, and every
        // simpleWeek numbering in this class relies on that.
        if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
            calendar.setFirstDayOfWeek(Calendar.SATURDAY)
        } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
            calendar.setFirstDayOfWeek(Calendar.SUNDAY)
        } else {
            calendar.setFirstDayOfWeek(Calendar.MONDAY)
        }
        val today = calendar.get(Calendar.DAY_OF_WEEK)
        // Shifts by firstDayOfWeek minus the start's DAY_OF_WEEK, then three weeks on. With a
        // Monday first day (2) and a Thursday start (5) it goes back 3 days to Monday, then to the
        // Monday 21 days later; the result goes to the log line that follows.
        calendar.add(Calendar.DAY_OF_MONTH, calendar.firstDayOfWeek - today)
        calendar.add(Calendar.DAY_OF_MONTH, 21)
        AppLogger.instance.log("输出day==${today}+${calendar.time}")
        val yes29 = DateUtils.converter.weekStartMonday(Date())
        // Start of the week containing now under the stored choice: weekStartSaturday for 0,
        // weekStartSunday for 1 and weekStartMonday for anything else. It anchors the
        // previous-week window computed next.
        val currentWeekStartTime = if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
            DateUtils.converter.weekStartSaturday(currDate)
        } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
            DateUtils.converter.weekStartSunday(currDate)
        } else {
            DateUtils.converter.weekStartMonday(currDate)
        }

        // Chooses both the unit label and the miles conversion further down. 1 converts to miles,
        // 0 keeps kilometres, and a value outside 0..1 makes the distanceUnit2 lookup throw
        // ArrayIndexOutOfBoundsException.
        val weightTextUnit = PreferenceStore.instance.getInt("CURR_UNIT", 0)
        // 更改text

        val distanceUnit2 = arrayOf(
            OSportApplciation.getContext().getResources().getString(R.string.kmdistanceunit),
            OSportApplciation.getContext().getResources().getString(R.string.imdistanceunit)
        )

        val startDate2 = Calendar.getInstance()
        startDate2.setTime(currentWeekStartTime)
        // One day before the previous week's start. The loop below adds a day before each query,
        // so it reads the 7 days of the previous week, from its first day through its last. For
        // example, if the current week starts on a Monday, it reads the previous week's Monday
        // through Sunday.
        startDate2.add(Calendar.DAY_OF_MONTH, -8)
        // Here the three shared total fields hold one day's sums at a time; they are cleared again
        // before refreshPlanStats, which adds into them without clearing.
        totalTime = 0
        totalDistance = 0f
        totalCalories = 0f
        val calendar3 = Calendar.getInstance()
        // Weekday mask; isWeekSelected(i, mask) reads bit i. Which weekday a bit stands for
        // depends on time_format_week, as the checks inside the loop show, and bits above 6 are
        // never read.
        val dayOfWeeks = PreferenceStore.instance.getInt("select_weeks_date", 0)
        val isFirstview = isWeekSelected(0, dayOfWeeks)
        val isSecondview = isWeekSelected(1, dayOfWeeks)
        val isThirdview = isWeekSelected(2, dayOfWeeks)
        val isFourthview = isWeekSelected(3, dayOfWeeks)
        val isFifthview = isWeekSelected(4, dayOfWeeks)
        val isSixthview = isWeekSelected(5, dayOfWeeks)
        val isSeventhview = isWeekSelected(6, dayOfWeeks)

        //设置查询开始时间
        calendar3.setTime(DateUtils.converter.dayStart(startDate2.time))

        // Seven passes, one per day of the previous week, in date order. calendar3 is carried from
        // pass to pass, so any change to the step or to the starting offset moves the whole
        // window.
        for (i in 0..6) {
            calendar3.add(Calendar.DAY_OF_MONTH, 1)
            AppLogger.instance.log("输出calendar3￥${calendar3.time}")

            //查询今天的数据
            val sports = SportBean().query(DayQueryFunction(calendar3))
            calendar3.get(Calendar.DAY_OF_WEEK)
            // 获取当前时间为星期几
            val simpleWeek: Int
            // 遍历list中的星期几
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                calendar3.setFirstDayOfWeek(Calendar.SUNDAY)
                // Saturday-first numbering: Sunday 2, Monday 3, up to Saturday 8. The
                // setFirstDayOfWeek call just above does not change DAY_OF_WEEK, so the +1 alone
                // makes this scale.
                simpleWeek = calendar3.get(Calendar.DAY_OF_WEEK) + 1
            } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                // Sunday-first numbering equals DAY_OF_WEEK: Sunday 1 through Saturday 7.
                simpleWeek = calendar3.get(Calendar.DAY_OF_WEEK)
            } else {
                // Numbering for any other stored value: Sunday 0, Monday 1 through Saturday 6, so
                // a Wednesday (DAY_OF_WEEK 4) gives 3.
                simpleWeek = calendar3.get(Calendar.DAY_OF_WEEK) - 1
            }
            AppLogger.instance.log("输出calendar3￥${calendar3.time}${sports}")
            //判断日 总距离
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {

                // Cleared on every pass. Only one format block runs, and inside it each simpleWeek
                // value matches at most one check, so at most one day's sessions are summed before
                // the threshold test.
                totalTime = 0
                totalDistance = 0f
                totalCalories = 0f


                // In this block bit 0 is Monday (simpleWeek 3), bits 1 to 5 are Tuesday to
                // Saturday (4 to 8) and bit 6 is Sunday (2). A day that is not selected, or that
                // has no sessions, adds nothing.
                if (isFirstview && simpleWeek == 3) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    // The day counts only when its summed distance is strictly above kmGoal, the
                    // goal distance for the stored choice. When it does, all three of that day's sums
                    // go into the lastWeek fields.
                    if (totalDistance > kmGoal) {
                        // Example with kmGoal 3: sessions of 1.5 and 2 km sum to 3.5 and are
                        // added; a single 3.0 km session is not.
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 6 with simpleWeek 2, a Sunday. It sits out of bit order, which does not
                // change the result, since at most one check in the block can match a given day.
                if (isSeventhview && simpleWeek == 2) {

                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 1 with simpleWeek 4, a Tuesday.
                if (isSecondview && simpleWeek == 4) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 2 with simpleWeek 5, a Wednesday.
                if (isThirdview && simpleWeek == 5) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
                // Bit 3 with simpleWeek 6, a Thursday.
                if (isFourthview && simpleWeek == 6) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
                // Bit 4 with simpleWeek 7, a Friday.
                if (isFifthview && simpleWeek == 7) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
                // Bit 5 with simpleWeek 8, a Saturday; 8 occurs only under this numbering, being
                // DAY_OF_WEEK 7 plus 1.
                if (isSixthview && simpleWeek == 8) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
            }


            // Sunday-first block. Each bit names the same weekday as in the Saturday-first block
            // above; only the simpleWeek numbers are one lower, so Monday is 2 here instead of 3.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {  //判断
                //判断日 总距离
                totalTime = 0
                totalDistance = 0f
                totalCalories = 0f


                // Bit 0 with simpleWeek 2, a Monday.
                if (isFirstview && simpleWeek == 2) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 6 with simpleWeek 1, a Sunday.
                if (isSeventhview && simpleWeek == 1) {

                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }

                // Bit 1 with simpleWeek 3, a Tuesday.
                if (isSecondview && simpleWeek == 3) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 2 with simpleWeek 4, a Wednesday.
                if (isThirdview && simpleWeek == 4) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 3 with simpleWeek 5, a Thursday.
                if (isFourthview && simpleWeek == 5) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
                // Bit 4 with simpleWeek 6, a Friday.
                if (isFifthview && simpleWeek == 6) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
                // Bit 5 with simpleWeek 7, a Saturday, the last day of a Sunday-first week.
                if (isSixthview && simpleWeek == 7) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
            }

            // Monday-first block, with its own bit order: bit 0 is Sunday (simpleWeek 0), bits 1
            // to 5 are Monday to Friday (1 to 5) and bit 6 is Saturday (6). The same mask
            // therefore names other weekdays here than in the two blocks above. A stored value
            // other than 0, 1 or 2 takes the -1 numbering but runs none of the three blocks, so no
            // day is added.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {  //判断
                //判断日 总距离
                totalTime = 0
                totalDistance = 0f
                totalCalories = 0f

                // simpleWeek 0 is Sunday, a value reached only under this numbering.
                if ((isFirstview) && (simpleWeek == 0)) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 6 with simpleWeek 6, a Saturday.
                if (isSeventhview && simpleWeek == 6) {

                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }

                // Bit 1 with simpleWeek 1, a Monday.
                if (isSecondview && simpleWeek == 1) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 2 with simpleWeek 2, a Tuesday.
                if (isThirdview && simpleWeek == 2) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }
                }

                // Bit 3 with simpleWeek 3, a Wednesday.
                if (isFourthview && simpleWeek == 3) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
                // Bit 4 with simpleWeek 4, a Thursday.
                if (isFifthview && simpleWeek == 4) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
                // Bit 5 with simpleWeek 5, a Friday.
                if (isSixthview && simpleWeek == 5) {
                    for (sport in sports) {
                        totalTime = totalTime.plus(sport.sportTime.toInt())
                        totalDistance += sport.distance
                        totalCalories += sport.calories
                    }
                    if (totalDistance > kmGoal) {
                        lastWeekDistance += totalDistance
                        lastWeekTime += totalTime
                        lastWeekCalories += totalCalories
                    }

                }
            }
        }


          // Converts kilometres to miles with the factor 0.6213712, so 10 km becomes 6.213712.
          // Only distance is converted; time and calories stay as summed. The field itself is
          // scaled, so it holds miles from here on.
          if (weightTextUnit == 1){
              lastWeekDistance  *= 0.6213712f
           }
        // Locale.US symbols keep a dot as the decimal separator whatever the device locale, and
        // the pattern always prints two decimals: 6.213712 shows as 6.21 and zero as 0.00.
        findViewById<ThemeTextView>(ViewIds.tv_weight_max2).text = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US) ).format(
            lastWeekDistance
         )

        // Integer division by 60 drops the remainder, so a lastWeekTime of 150 shows as 2.
        findViewById<ThemeTextView>(ViewIds.tv_weight_value2).text= "${lastWeekTime/60}"
        // Indexed by the same unit value as the conversion above, so the label matches the number
        // shown.
        findViewById<ThemeTextView>(ViewIds.tv_weight_kg4).text = distanceUnit2[weightTextUnit]
        // Float.toString with no fixed pattern, so 250 calories show as 250.0.
        findViewById<ThemeTextView>(ViewIds.tv_caloriesunit_value2).text = lastWeekCalories.toString()
        AppLogger.instance.log("输出lastWeekCalories=${lastWeekCalories}+${lastWeekDistance}")
                //设置判断成功距离数值
        totalTime = 0
        totalDistance = 0f
        totalCalories = 0f
        // Needs the three resets just above: refreshPlanStats adds into totalTime, totalDistance
        // and totalCalories without clearing them, so the last day summed in the loop would
        // otherwise carry into the plan totals.
        refreshPlanStats()
        AppLogger.instance.log("输出planWeekDistance2=${totalDistance}++${kmGoal*selectedDays*4}")

        val calendar0 = Calendar.getInstance()
        val currentDate2 = Calendar.getInstance()
        val currentDate3 = Calendar.getInstance()
        // Only this Calendar's DAY_OF_WEEK is read, to size the end of the displayed range.
        currentDate3.timeInMillis = DateUtils.converter.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString()).time
        currentDate3.setFirstDayOfWeek(Calendar.MONDAY)
        currentDate3.get(Calendar.DAY_OF_WEEK)
        // Same per-format numbering as simpleWeek, applied to the training start's weekday: a
        // Wednesday gives 5, 4 or 3 under format 0, format 1 and any other value.
        val today2: Int
        if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
            today2 = currentDate3.get(Calendar.DAY_OF_WEEK) + 1
        } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
            today2 = currentDate3.get(Calendar.DAY_OF_WEEK)
        } else {
            today2 = currentDate3.get(Calendar.DAY_OF_WEEK) - 1
        }

        //-------------------------------拿到现有计划时间-----------------------------------
        calendar0.setTimeInMillis(DateUtils.converter.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString()).time)
        // The displayed start is the parsed training start moved on by the stored reminder hour
        // and minute, 8 and 0 when nothing is stored.
        calendar0.add(Calendar.HOUR, PreferenceStore.instance.getInt("reminder_time_plan_hour",8))
        calendar0.add(Calendar.MINUTE, PreferenceStore.instance.getInt("reminder_time_plan_minute", 0))

        currentDate2.setTime(calendar0.time)
        // Ends the range on the last day of the fourth week, counting the start's week as the
        // first. Monday-first with a Wednesday start: today2 is 3, so 25 days are added, landing
        // on a Sunday. Sunday-first adds 24 days and lands on a Saturday; Saturday-first adds 23
        // and lands on a Friday.
        currentDate2.add(Calendar.DAY_OF_MONTH, 28 - today2)

        AppLogger.instance.log("输出day=$${today2}++${currentDate2.time}")
        // Both ends are formatted with DateUtils.dateFormat2; the end keeps the reminder time
        // because it was copied from calendar0.
        findViewById<ThemeTextView>(ViewIds.tv_plan_data_week).text = "${DateUtils.dateFormat2.format(calendar0.time)} - ${DateUtils.dateFormat2.format(currentDate2.time)}"

        // The back icon closes this activity.
        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener { finish() }
        // Called after every text is set; it only changes colors and backgrounds, so the values
        // shown are not affected by it.
        themeColor()
        // The share tap hands this activity to ResourceHelper.DEFAULT_FLAG.share for both of its
        // parameters.
        findViewById<ImageView>(ViewIds.iv_share).setOnClickListener { ResourceHelper.DEFAULT_FLAG.share(
            this,this
        ) }

    }

    override fun onClick(v: View) {

    }

    /*为用户设置的星期进行判断改变*/
    fun isWeekSelected(day: Int, dayofweek: Int): Boolean {
        // Infix shr and and bind tighter than ==, so this is ((dayofweek shr day) and 1) == 1.
        // Example: mask 21 (binary 10101) has bits 0, 2 and 4 set; day 2 gives 21 shr 2 = 5 and 5
        // and 1 = 1, so true, while day 1 gives 10 and 1 = 0, so false.
        return (dayofweek shr day) and 1 == 1
    }

    /**
     * Fills the four weekly x/N labels and bars. Unlike initView and refreshPlanStats, which test
     * a day's summed distance, it counts single sessions whose own distance is above kmGoal, at
     * most once per run of the same day value. It must run after kmGoal is set.
     */
    fun refreshClockStats() {
        //找出被选择的星期
        val dayOfWeeks = SettingsStore.getSelectWeeksDate()
        val isFirstview=isWeekSelected(0,dayOfWeeks)
        val isSecondview=isWeekSelected(1,dayOfWeeks)
        val isThirdview=isWeekSelected(2,dayOfWeeks)
        val isFourthview=isWeekSelected(3,dayOfWeeks)
        val isFifthview=isWeekSelected(4,dayOfWeeks)
        val isSixthview=isWeekSelected(5,dayOfWeeks)
        val isSeventhview=isWeekSelected(6,dayOfWeeks)

        if (isFirstview){
            // Adds one per set bit from 0 to 6 on top of selectedDays' current value, without
            // clearing it first; on the call from initView that value is 0. Mask 21, for example,
            // adds 3.
            selectedDays++
        }
        if (isSecondview){
            selectedDays++
        }
        if (isThirdview){
            selectedDays++
        }
        if (isFourthview){
            selectedDays++
        }
        if (isFifthview){
            selectedDays++
        }
        if (isSixthview){
            selectedDays++
        }
        if (isSeventhview){
            selectedDays++
        }
        //判断是哪一周完成的
       val onEnd= Ref.ObjectRef<Date>()
        // Mutable holders read inside the query lambdas below. Both start as now and are replaced
        // before each query that uses them.
        onEnd.element = Date()
        val onStar= Ref.ObjectRef<Date>()
        onStar.element = Date()
        //设置单位
        val distanceUnit = SettingsStore.getCurrUnit()
        val distanceUnitNames = arrayOf(
            OSportApplciation.getContext().getResources().getString(R.string.kmdistanceunit),
            OSportApplciation.getContext().getResources().getString(R.string.imdistanceunit)
        )

        val calendar = Calendar.getInstance()
        val currentDate = Calendar.getInstance()

        // Training start as read through SettingsStore; the week 2 to 4 blocks further down read
        // it from PreferenceStore instead.
        calendar.time = DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString())
        calendar.setFirstDayOfWeek(Calendar.MONDAY)
        val today = calendar.get(Calendar.DAY_OF_WEEK)


        // firstDayOfWeek is 2 here, so this moves to the Monday of the start's week: a Thursday
        // (5) moves back 3 days. A Sunday (1) moves forward 1 day to the following Monday, so the
        // result is a Monday in every case.
        calendar.add(Calendar.DAY_OF_MONTH, calendar.firstDayOfWeek - today)
        // Three weeks on, still a Monday; this becomes the bound for the emptiness check below.
        calendar.add(Calendar.DAY_OF_MONTH, 21)
        onEnd.element = calendar.time
        // Sessions dated at or before that Monday. Only emptiness is used: with none, all four
        // week blocks are skipped, every count stays 0 and the labels show 0/N.
        val findAll = SportBean().query { lessThanOrEqualTo("date", onEnd.element) }

        // simpleWeek is taken once, from this date, which is always a Monday. It is therefore 3, 2
        // or 1 under format 0, format 1 and any other value, the values of the Monday checks (bit
        // 0 for formats 0 and 1, bit 1 for format 2). So the week counts grow only when Monday's
        // bit is set.
        currentDate.time = calendar.time
        currentDate.get(Calendar.DAY_OF_WEEK)

        // 获取当前时间为星期几
        val simpleWeek: Int
        // 遍历list中的星期几
        if (SettingsStore.getTimeFormatWeek() == 0) {
            currentDate.setFirstDayOfWeek(Calendar.SUNDAY)
            // DAY_OF_WEEK is unaffected by the setFirstDayOfWeek call above; the +1 alone gives
            // the Saturday-first numbering, 3 for a Monday.
            simpleWeek = currentDate.get(Calendar.DAY_OF_WEEK) + 1
        } else if (SettingsStore.getTimeFormatWeek() == 1) {
            simpleWeek = currentDate.get(Calendar.DAY_OF_WEEK)
        } else {
            simpleWeek = currentDate.get(Calendar.DAY_OF_WEEK) - 1
        }

        // One count per week window, each with a holder for the day value of the session counted
        // last. The holders start at 0, so a session whose day field is 0 is not counted while its
        // holder is still 0.
        var differenceFirstweek=0
        var tempfirstweekId=0
        var differenceSecondweek=0
        var tempsecondweekId=0
        var differenceThirdweek=0
        var tempthirdweekId=0
        var differenceFourthweek=0
        var tempfourthweekId=0
        //计算是哪一周的完成的天数
        if (findAll.isNotEmpty()) {
            // Week 1 window: the week containing the training start, bounded by the DateUtils week
            // helpers for the stored choice. For a choice other than 0, 1 or 2 neither bound is
            // replaced and both stay at now.
            onEnd.element = Date()
            onStar.element = Date()
            if (SettingsStore.getTimeFormatWeek() == 0) {
                onEnd.element = DateUtils.converter.weekEndSaturday(DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString()))
                onStar.element = DateUtils.converter.weekStartSaturday(DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString()))
            } else if (SettingsStore.getTimeFormatWeek() == 1) {
                onEnd.element = DateUtils.converter.weekEndSunday(DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString()))
                onStar.element = DateUtils.converter.weekStartSunday(DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString()))
            } else if (SettingsStore.getTimeFormatWeek() == 2) {
                onEnd.element = DateUtils.converter.weekEndMonday(DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString()))
                onStar.element = DateUtils.converter.weekStartMonday(DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString()))
            }
            // Raises the window start to the training start when the week began earlier, so
            // sessions before the start in that week are not counted. Only week 1 is clamped; the
            // < operator compares the two Dates with compareTo.
            if(onStar.element!!<DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString())) onStar.element=DateUtils.converter.parseDate(SettingsStore.getTrainingStartTime().toString())
            // Realm's between includes both ends, so a session dated exactly at onStar or onEnd is
            // in the window.
            val casgin_find = SportBean().query { between("date", onStar.element, onEnd.element) }
            AppLogger.instance.log("输出startDat=$++${casgin_find}+${onEnd.element}++${onStar.element}+${0}")
            //查看第一周数据距离是否合格
            if (SettingsStore.getTimeFormatWeek() == 0) {
                // Under the Saturday-first numbering simpleWeek is 3, so this is the check that
                // can match; when it does, the loop walks every session of the whole week window,
                // not only Monday's.
                if ((isFirstview) && (simpleWeek == 3)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        // A session counts when its own distance is above kmGoal and its day
                        // differs from the last counted one. With kmGoal 3, sessions on day 12 of
                        // 4 and 5 km and on day 13 of 3.2 km give 2. Only the previous counted day
                        // is compared, so repeats are skipped only when the query returns them
                        // next to each other.
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 2)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 4)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 5)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 6)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 7)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 8)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }

            }
            // This test and the format-2 one read time_format_week from PreferenceStore, while the
            // format-0 test above and simpleWeek use SettingsStore.getTimeFormatWeek().
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                //查看第一周数据距离是否合格
                if (isFirstview && (simpleWeek == 2)) {
                    // Sunday-first: simpleWeek is 2 here, so the isFirstview check is the one that
                    // can match, and its loop walks the whole window.
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 1)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 3)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 4)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 5)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 6)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 7)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
            }
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {
                //查看第一周数据距离是否合格
                if ((isFirstview) && (simpleWeek == 0)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 6)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                // With simpleWeek 1 this is the Monday-first check that can match, bit 1 being
                // Monday under this numbering.
                if (isSecondview && (simpleWeek == 1)) {
                    for (sport:SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 2)) {
                    for (sport: SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 3)) {
                    for (sport: SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 4)) {
                    for (sport: SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 5)) {
                    for (sport: SportBean in casgin_find) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfirstweekId)) {//司否同一天打卡
                            tempfirstweekId = day
                            differenceFirstweek++
                        }
                    }
                }
            }
        }

        //判断第二周，7天后
        if (findAll.isNotEmpty()) {
            // Each week block builds its Calendar afresh from the stored start, so the four
            // windows do not depend on one another.
            val calendar = Calendar.getInstance()
            // currentDate here names DateUtils.converter, not a Calendar, and shadows the outer
            // Calendar of that name until the block ends.
            val currentDate = DateUtils.converter
            // The start is read through PreferenceStore here, not through SettingsStore as in the
            // Monday computation above.
            calendar.time = currentDate.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString())

            // Does not move the date; the window bounds come only from the DateUtils week helpers
            // chosen below.
            calendar.setFirstDayOfWeek(Calendar.SUNDAY)

            // The reference day is exactly one week after the start. The week 2 window is the week
            // around that day under time_format_week.
            calendar.add(Calendar.DAY_OF_MONTH, 7)

            // Holders for the week 2 bounds; they start at now and are replaced when the stored
            // format is 0, 1 or 2.
            val onEnd1 = Ref.ObjectRef<Date>()
            onEnd1.element = Date()
            val onStar1 = Ref.ObjectRef<Date>()
            onStar1.element = Date()
            // Formats 0, 1 and 2 use the Saturday, Sunday and Monday week helpers, each applied to
            // the start plus 7 days.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                onEnd1.element = DateUtils.converter.weekEndSaturday(calendar.time)
                onStar1.element = DateUtils.converter.weekStartSaturday(calendar.time)
            } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                onEnd1.element = DateUtils.converter.weekEndSunday(calendar.time)
                onStar1.element = DateUtils.converter.weekStartSunday(calendar.time)
            } else if (PreferenceStore.instance.getInt(
                    "time_format_week",
                    2
                ) == 2
            ) {
                onEnd1.element = DateUtils.converter.weekEndMonday(calendar.time)
                onStar1.element = DateUtils.converter.weekStartMonday(calendar.time)
            }

            // Sessions between the bounds returned by the week helpers, both ends included.
            val findAll1 = SportBean().query { between("date", onStar1.element, onEnd1.element) }
            AppLogger.instance.log("输出sports2=${findAll1}+${calendar.time}+${currentDate.weekEndSunday(calendar.time)}+${currentDate.weekStartMonday(calendar.time)}")
            //查看第二周数据距离是否合格
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                if (isFirstview && (simpleWeek == 3)) {
                    // Same per-session rule as week 1, counted into differenceSecondweek with its
                    // own last-day holder, so a day value counted in week 1 can count again here.
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 7)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 8)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }

            }
            // Sunday-first checks for week 2; simpleWeek 2 selects the isFirstview check.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                //查看第二周数据距离是否合格
                if (isFirstview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 1)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 3)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 7)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
            }
            // Monday-first checks for week 2; simpleWeek 1 selects the isSecondview check.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {
                //查看第二周数据距离是否合格
                if ((isFirstview) && (simpleWeek == 0)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 6)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 1)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 2)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 3)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 4)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 5)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempsecondweekId)) {//司否同一天打卡
                            tempsecondweekId = day
                            differenceSecondweek++
                        }
                    }
                }
            }
        }

        //判断第三周，14天后
        if (findAll.isNotEmpty()) {
            // Week 3 repeats the week 2 steps with a 14-day offset and its own count and holder.
            val calendar = Calendar.getInstance()
            val currentDate = DateUtils.converter
            calendar.time = currentDate.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString())

            calendar.setFirstDayOfWeek(Calendar.SUNDAY)

            // A week after week 2's reference day, two weeks after the start.
            calendar.add(Calendar.DAY_OF_MONTH, 14)
            val onEnd2 = Ref.ObjectRef<Date>()
            onEnd2.element = Date()
            val onStar2 = Ref.ObjectRef<Date>()
            onStar2.element = Date()
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                onEnd2.element = DateUtils.converter.weekEndSaturday(calendar.time)
                onStar2.element = DateUtils.converter.weekStartSaturday(calendar.time)
            } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                onEnd2.element = DateUtils.converter.weekEndSunday(calendar.time)
                onStar2.element = DateUtils.converter.weekStartSunday(calendar.time)
            } else if (PreferenceStore.instance.getInt(
                    "time_format_week",
                    2
                ) == 2
            ) {
                onEnd2.element = DateUtils.converter.weekEndMonday(calendar.time)
                onStar2.element = DateUtils.converter.weekStartMonday(calendar.time)
            }

            // Week 3 window from the helpers for the stored format, both ends included.
            val findAll1 = SportBean().query { between("date", onStar2.element, onEnd2.element) }
            AppLogger.instance.log("输出sports2=${findAll1}+${calendar.time}+${currentDate.weekEndSunday(calendar.time)}+${currentDate.weekStartMonday(calendar.time)}")
            //查看第三周数据距离是否合格
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                if (isFirstview && (simpleWeek == 3)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        // Counts into differenceThirdweek; tempthirdweekId starts at 0 for this
                        // window alone.
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 7)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 8)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }

            }
            // Sunday-first checks for week 3; simpleWeek 2 selects the isFirstview check.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                //查看第三周数据距离是否合格
                if (isFirstview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 1)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 3)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 7)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
            }
            // Monday-first checks for week 3; simpleWeek 1 selects the isSecondview check.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {
                //查看第三周数据距离是否合格
                if ((isFirstview) && (simpleWeek == 0)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 1)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 3)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempthirdweekId)) {//司否同一天打卡
                            tempthirdweekId = day
                            differenceThirdweek++
                        }
                    }
                }
            }
        }

        //判断第四周，21天后
        if (findAll.isNotEmpty()) {
            // Week 4 repeats the same steps with a 21-day offset and its own count and holder.
            val calendar = Calendar.getInstance()
            val currentDate = DateUtils.converter
            calendar.time = currentDate.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString())

            calendar.setFirstDayOfWeek(Calendar.SUNDAY)

            // A week after week 3's reference day, three weeks after the start.
            calendar.add(Calendar.DAY_OF_MONTH, 21)
            val onEnd3 = Ref.ObjectRef<Date>()
            onEnd3.element = Date()
            val onStar3 = Ref.ObjectRef<Date>()
            onStar3.element = Date()
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                onEnd3.element = DateUtils.converter.weekEndSaturday(calendar.time)
                onStar3.element = DateUtils.converter.weekStartSaturday(calendar.time)
            } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                onEnd3.element = DateUtils.converter.weekEndSunday(calendar.time)
                onStar3.element = DateUtils.converter.weekStartSunday(calendar.time)
            } else if (PreferenceStore.instance.getInt(
                    "time_format_week",
                    2
                ) == 2
            ) {
                onEnd3.element = DateUtils.converter.weekEndMonday(calendar.time)
                onStar3.element = DateUtils.converter.weekStartMonday(calendar.time)
            }

            // Week 4 window from the helpers for the stored format, both ends included.
            val findAll1 = SportBean().query { between("date", onStar3.element, onEnd3.element) }
            AppLogger.instance.log("输出sports2=${findAll1}+${calendar.time}+${currentDate.weekEndSunday(calendar.time)}+${currentDate.weekStartMonday(calendar.time)}")
            //查看第四周数据距离是否合格
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                if (isFirstview && (simpleWeek == 3)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        // Counts into differenceFourthweek with tempfourthweekId as its own
                        // last-day holder.
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 7)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 8)) {
                    for (sport: SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }

            }
            // Sunday-first checks for week 4; simpleWeek 2 selects the isFirstview check.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                //查看第四周数据距离是否合格
                if (isFirstview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 1)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 3)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 7)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
            }
            // Monday-first checks for week 4; simpleWeek 1 selects the isSecondview check.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {
                //查看第四周数据距离是否合格
                if ((isFirstview) && (simpleWeek == 0)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSeventhview && (simpleWeek == 6)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSecondview && (simpleWeek == 1)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isThirdview && (simpleWeek == 2)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isFourthview && (simpleWeek == 3)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isFifthview && (simpleWeek == 4)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
                if (isSixthview && (simpleWeek == 5)) {
                    for (sport:SportBean in findAll1) {
                        val day = sport.day
                        if ((sport.distance > kmGoal) && (day != tempfourthweekId)) {//司否同一天打卡
                            tempfourthweekId = day
                            differenceFourthweek++
                        }
                    }
                }
            }
        }
        AppLogger.instance.log("输出week1==${differenceFirstweek}++${selectedDays}")
        // Week 1 count over selectedDays, e.g. 2/3 for two counted days with three weekdays
        // selected.
        findViewById<ThemeTextView>(ViewIds.tv_manage_clock_distance).text = "${differenceFirstweek}/${selectedDays}"
        // All four bars share this max. The count is not capped at selectedDays; ProgressBar keeps
        // progress within its max, so a larger count shows as a full bar.
        findViewById<ProgressBar>(ViewIds.pb_wrap_content1).max = selectedDays
        findViewById<ProgressBar>(ViewIds.pb_wrap_content2).max = selectedDays
        findViewById<ProgressBar>(ViewIds.pb_wrap_content3).max = selectedDays
        findViewById<ProgressBar>(ViewIds.pb_wrap_content4).max = selectedDays

        // Progress is set after the max, so each value is checked against the new max.
        findViewById<ProgressBar>(ViewIds.pb_wrap_content1).progress = differenceFirstweek
        findViewById<ProgressBar>(ViewIds.pb_wrap_content2).progress =differenceSecondweek
        findViewById<ProgressBar>(ViewIds.pb_wrap_content3).progress = differenceThirdweek
        findViewById<ProgressBar>(ViewIds.pb_wrap_content4).progress = differenceFourthweek

        // The week 2, 3 and 4 counts go into these three text views in that order, each over
        // selectedDays.
        findViewById<ThemeTextView>(ViewIds.tv_clock_total_time).text = "${differenceSecondweek}/${selectedDays}"
        findViewById<ThemeTextView>(ViewIds.tv_clock_detail_calories).text = "${differenceThirdweek}/${selectedDays}"
        findViewById<ThemeTextView>(ViewIds.tv_clock_detail_calories2).text = "${differenceFourthweek}/${selectedDays}"
    }

    /**
     * Walks every day from the day after the training start to the Saturday that ends the plan. On
     * selected weekdays it sums sessions, and when a day's total is above kmGoal it adds that
     * day to the plan totals and progress. It adds into totalTime, totalDistance, totalCalories
     * and completedDays without clearing them; initView clears the first three before calling it.
     */
    fun refreshPlanStats() {
        //找出被选择的星期
        val dayOfWeeks = PreferenceStore.instance.getInt("select_weeks_date", 0)

        val isFirstview=isWeekSelected(0,dayOfWeeks)

        val isSecondview=isWeekSelected(1,dayOfWeeks)
        val isThirdview=isWeekSelected(2,dayOfWeeks)
        val isFourthview=isWeekSelected(3,dayOfWeeks)
        val isFifthview=isWeekSelected(4,dayOfWeeks)
        val isSixthview=isWeekSelected(5,dayOfWeeks)
        val isSeventhview=isWeekSelected(6,dayOfWeeks)

        // Recounted from 0, replacing the value refreshClockStats built. The bar max and the
        // percentage at the end use this count, taken from the PreferenceStore mask.
        selectedDays = 0
        if (isFirstview){
            selectedDays++
        }
        if (isSecondview){
            selectedDays++
        }
        if (isThirdview){
            selectedDays++
        }
        if (isFourthview){
            selectedDays++
        }
        if (isFifthview){
            selectedDays++
        }
        if (isSixthview){
            selectedDays++
        }
        if (isSeventhview){
            selectedDays++
        }

            //计算日期
            val calendar = Calendar.getInstance()
            // Scratch Calendar: first for the start's weekday, then for each loop day's weekday.
            val currentDate = Calendar.getInstance()
            // currentDate1 is DateUtils.converter, not a Calendar.
            val currentDate1 = DateUtils.converter
            // Day start of the training start, then moved by the reminder hour and minute (8 and 0
            // by default). Only its year, month and day fields are read afterwards.
            calendar.time = currentDate1.dayStart(currentDate1.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString()))
            calendar.add(Calendar.HOUR, PreferenceStore.instance.getInt("reminder_time_plan_hour",8))
            calendar.add(Calendar.MINUTE, PreferenceStore.instance.getInt("reminder_time_plan_minute", 0))
            currentDate.timeInMillis = DateUtils.converter.parseDate(PreferenceStore.instance.getLong("training_start_time", 0).toString()).time
            currentDate.setFirstDayOfWeek(Calendar.MONDAY)
            // ableCount is the start's DAY_OF_WEEK, 1 for Sunday to 7 for Saturday. The loop runs
            // 28 − ableCount times from the day after the start: a Wednesday start (4) gives 24
            // days and a Sunday start 27, both ending on a Saturday. The end does not depend on
            // time_format_week.
            val ableCount = currentDate.get(Calendar.DAY_OF_WEEK)
            // 计划进行多少天日期range
            for (date in 27 - ableCount downTo 0) {
            // 查询今天的数据
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            // Matches by the stored year, month and day fields. Calendar.MONTH counts from 0,
            // hence the +1: March (2) is queried as month 3.
            val sports = SportBean().query {
                equalTo("year", calendar.get(Calendar.YEAR))
                equalTo("month", calendar.get(Calendar.MONTH) + 1)
                equalTo("day", calendar.get(Calendar.DAY_OF_MONTH))
            }
            // Copies the loop day so its DAY_OF_WEEK can be read for the simpleWeek numbering
            // below.
            currentDate.time = calendar.time
            currentDate.get(Calendar.DAY_OF_WEEK)
            // 获取当前时间为星期几
            val simpleWeek: Int
            // 遍历list中的星期几
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                currentDate.setFirstDayOfWeek(Calendar.SUNDAY)
                // As in initView, only the +1 changes the numbering, so Saturday comes out as 8.
                simpleWeek = currentDate.get(Calendar.DAY_OF_WEEK) + 1
            } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                simpleWeek = currentDate.get(Calendar.DAY_OF_WEEK)
            } else {
                // Any value other than 0 and 1 takes this numbering, but only 2 has a block below,
                // so other values count no days.
                simpleWeek = currentDate.get(Calendar.DAY_OF_WEEK) - 1
            }

            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {

                //判断日 总距离
                var dayDistance = 0f
                var dayTime = 0
                var dayCalories = 0f


                // Same weekday mapping and the same kmGoal threshold as the last-week loop in
                // initView. The day sums are local and start at 0 on every iteration.
                if (isFirstview && (simpleWeek == 3)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime = dayTime.plus(sport.sportTime.toInt())
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        // completedDays counts days, not sessions: two 2 km sessions on one day
                        // with kmGoal 3 sum to 4 and add 1.
                        completedDays++
                        totalTime = totalTime.plus(dayTime)
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isSeventhview && (simpleWeek == 2)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isSecondview && (simpleWeek == 4)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isThirdview && (simpleWeek == 5)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isFourthview && (simpleWeek == 6)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isFifthview && (simpleWeek == 7)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isSixthview && (simpleWeek == 8)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
            }


            // Sunday-first: bit 0 Monday (2), bit 6 Sunday (1), bits 1 to 5 Tuesday to Saturday (3
            // to 7), the same bits as in initView's Sunday-first block.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {  //判断
                //判断日 总距离
                var dayDistance = 0f
                var dayTime = 0
                var dayCalories = 0f

                if (isFirstview && (simpleWeek == 2)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isSeventhview && (simpleWeek == 1)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }

                if (isSecondview && (simpleWeek == 3)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isThirdview && (simpleWeek == 4)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isFourthview && (simpleWeek == 5)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isFifthview && (simpleWeek == 6)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isSixthview && (simpleWeek == 7)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }

            }

            // Monday-first: bit 0 Sunday (0), bits 1 to 5 Monday to Friday, bit 6 Saturday (6), as
            // in initView's Monday-first block.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {  //判断
                //判断日 总距离
                var dayDistance = 0f
                var dayTime = 0
                var dayCalories = 0f

                if ((isFirstview) && (simpleWeek == 0)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isSeventhview && (simpleWeek == 6)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }

                if (isSecondview && (simpleWeek == 1)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isThirdview && (simpleWeek == 2)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }
                }

                if (isFourthview && (simpleWeek == 3)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        AppLogger.instance.log("输出dayDistance=${dayDistance}")
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isFifthview && (simpleWeek == 4)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
                if (isSixthview && (simpleWeek == 5)) {
                    for (sport in sports) {
                        dayDistance += sport.distance
                        dayTime += sport.sportTime.toInt()
                        dayCalories += sport.calories
                    }
                    if (dayDistance > kmGoal) {
                        completedDays++
                        totalTime += dayTime
                        totalDistance += dayDistance
                        totalCalories += dayCalories
                    }

                }
            }
        }

        //  更改text
        if (distanceUnit == 1){
            // Uses the distanceUnit field, read from CURR_UNIT when the activity was built, not a
            // fresh read. It scales the field in place, so totalDistance holds miles from here on.
            totalDistance  *= 0.6213712f
        }
        // Two decimals with a dot separator, so 12.5 shows as 12.50.
        findViewById<ThemeTextView>(ViewIds.tv_weight_max).text = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US) ).format(
            totalDistance
         )
        // Integer division, so a totalTime of 3599 shows as 59.
        findViewById<ThemeTextView>(ViewIds.tv_weight_value).text= "${totalTime/60}"
        // Label from the distanceUnitNames field, indexed like the conversion above; a CURR_UNIT
        // outside 0..1 throws here.
        findViewById<ThemeTextView>(ViewIds.tv_weight_kg1).text = distanceUnitNames[distanceUnit]
        findViewById<ThemeTextView>(ViewIds.tv_caloriesunit_value).text = totalCalories.toString()
        // Set while the bar still has its earlier max; it is set again after the max is updated,
        // in the check below.
        findViewById<ProgressBar>(ViewIds.ver_wrap_plan_content).progress = completedDays
        // This local kmGoal shadows the field for the rest of the method. It holds the raw
        // preference and is mapped to goalLevel 1, 3 or 5, the same mapping initView applies to
        // the field.
        val kmGoal = PreferenceStore.instance.getInt("select_weeks_km_goals", 0)
        if (kmGoal == 0) {
            goalLevel = 1
        } else if (kmGoal == 1) {
            goalLevel = 3
        } else {
            goalLevel = 5
        }

        // The max is the number of planned days, so 3 selected days give 3 × 4 = 12.
        findViewById<ProgressBar>(ViewIds.ver_wrap_plan_content).max = selectedDays*4
        // Integer percent of planned days: 5 completed with 3 days selected gives 500 / 12 = 41,
        // shown as 41%. With no day selected it shows 0% instead of dividing by zero. In one pass
        // from completedDays 0 the walk meets each weekday at most four times, so the result stays
        // at or below 100.
        val completedPercent = if (selectedDays != 0) completedDays*100/(selectedDays*4) else 0
        findViewById<ThemeTextView>(ViewIds.tv_plan_beginner_all_data).text = "${completedPercent}${"%"}"
        AppLogger.instance.log("输出plandDistanceTarget=${completedDays}++${goalLevel * selectedDays*4}")
        //设置progrees
        if (goalLevel * selectedDays != 0) {
            // goalLevel is always 1, 3 or 5 here, so this branch turns only on selectedDays; with
            // none selected the else branch sets the bar to 0.
            findViewById<ProgressBar>(ViewIds.ver_wrap_plan_content).progress = completedDays
            val progressPercent =completedDays*100/(goalLevel * selectedDays*4)
        } else {
            findViewById<ProgressBar>(ViewIds.ver_wrap_plan_content).progress = 0
        }
    }

    /**
     * Shared running sums: initView uses them per day in the last-week scan, then clears them, and
     * refreshPlanStats adds the whole plan into them.
     */
    var totalDistance=0f
    /**
     * Sum of each session's sportTime after toInt(); every display divides it by 60 with integer
     * division.
     */
    var totalTime=0
    var totalCalories=0f
    /**
     * Per-day distance threshold set by initView to 1, 3 or 5. It is 0 until then, so both refresh
     * methods must run after initView's when block.
     */
    var kmGoal = 0
    /**
     * Read once when the activity object is built; later changes to the preference are not seen by
     * this instance.
     */
    var kmGoalPref = PreferenceStore.instance.getInt("select_weeks_km_goals", 0)
    /**
     * Also read once at construction; refreshPlanStats uses it for the miles switch and the unit
     * label.
     */
    val distanceUnit = PreferenceStore.instance.getInt("CURR_UNIT", 0)
    /**
     * Index 0 is the kilometre label and index 1 the imperial one, built at construction from the
     * application context's resources.
     */
    val distanceUnitNames = arrayOf(
        OSportApplciation.getContext().getResources().getString(R.string.kmdistanceunit),
        OSportApplciation.getContext().getResources().getString(R.string.imdistanceunit)
    )
    /**
     * Count of selected weekday bits. refreshClockStats adds to it, refreshPlanStats resets and
     * recounts it, and the plan's planned-day total is selectedDays × 4.
     */
    var selectedDays=0
    /**
     * Plan days whose summed distance passed kmGoal; only incremented, never cleared in this
     * class.
     */
    var completedDays=0
    /**
     * Set by refreshPlanStats from select_weeks_km_goals; it gates the final progress update and
     * appears in the log.
     */
    var goalLevel = 0
    /**
     * Previous-week totals over selected days above kmGoal. initView adds to them without
     * clearing, and scales the distance to miles in place when the unit is 1.
     */
    var lastWeekDistance=0f
    var lastWeekTime=0
    var lastWeekCalories=0f

    /**
     * Each block runs only when its theme field is non-null; when getThemeColor() returns null
     * every test fails and the views keep their layout colors.
     */
    fun themeColor(){
        //工具栏主题
        if (getThemeColor()?.globalTextColor != null) {
            // Skips only the toolbar colors, and only when a custom theme is on and named white; a
            // theme named white without the custom flag still sets them.
            if (!(AppConfig.getInstance().isCustomThemeColor() && getThemeColor()?.themeName == "white")) {
                // Read into a local so the empty test and the parse see the same value.
                val navBackColor = getThemeColor()?.navBackColor
                // A null or empty string selects R.color.white. Any other value goes to Color.parseColor,
                // which throws IllegalArgumentException on text it cannot parse.
                findViewById<RelativeLayout>(ViewIds.toolbar).setBackgroundColor(if (navBackColor == "" || TextUtils.isEmpty(navBackColor)) resources.getColor(R.color.white) else Color.parseColor(navBackColor))
                val globalTextColor = getThemeColor()?.globalTextColor
                // The title text color follows the same empty-means-white rule, using
                // globalTextColor.
                findViewById<ToolbarTextView>(ViewIds.toolbar_title).setTextColor(if (globalTextColor == "" || TextUtils.isEmpty(globalTextColor)) resources.getColor(R.color.white) else Color.parseColor(globalTextColor))
            }
           // These labels go through ThemeColorHelper.parseColor instead of Color.parseColor, and
           // they are colored even when the toolbar step above is skipped.
           findViewById<ThemeTextView>(ViewIds.tv_plan_beginner_all_data).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_manage_distance ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_max ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_kg1 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_total_time ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_value ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_kg2 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_detail_calories ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_caloriesunit_value ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_plan_clock_days ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_manage_clock_distance ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_max ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_kg1 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_total_time ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_value ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_kg2 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_detail_calories ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit_value).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_detail_calories2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit_value2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit2 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_plan_beginner_content_rate).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_manage_distance).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_total_time).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_detail_calories).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_max).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_kg1).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_value).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_kg2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_caloriesunit_value).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_caloriesunit).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_plan_clock_days).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_manage_clock_distance).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_total_time).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_detail_calories).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_detail_calories2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_max).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_kg1).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_value).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_weight_kg2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit_value).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit_value2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_clock_caloriesunit2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_plan_beginner_conten3).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_manage_distance2  ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_total_time2 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_detail_calories2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
           findViewById<ThemeTextView>(ViewIds.tv_weight_max2 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_weight_kg4 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_weight_value2 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_weight_kg3 ).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_caloriesunit_value2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_caloriesunit2).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            // Also colors the goal description and the date range that initView filled in.
            findViewById<ThemeTextView>(ViewIds.tv_plan_week_km).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            findViewById<ThemeTextView>(ViewIds.tv_plan_data_week).setTextColor(ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))
            // Exactly two colors give a left-to-right gradient from the first to the second.
            if (getBackGroundColorLists()?.size == 2) {
                val selectorHeadBg = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        ThemeColorHelper.parseColor(getBackGroundColorLists()
                            ?.get(0)), ThemeColorHelper.parseColor(getBackGroundColorLists()?.get(1))
                    )
                )
                // Assigning the drawable replaces the container's layout background.
                findViewById<LinearLayout>(ViewIds.ll_introdictory_bgk).background = selectorHeadBg

            } else {
                // Any other size, three or more included, uses only the first color as a solid
                // background; an empty list makes get(0) throw IndexOutOfBoundsException.
                findViewById<LinearLayout>(ViewIds.ll_introdictory_bgk).setBackgroundColor(
                    ThemeColorHelper.parseColor(
                        getBackGroundColorLists()?.get(
                            0
                        )
                    )
                )
            }
            // Both card containers take homeCellBackColor.
            findViewById<RelativeLayout>(ViewIds.rl_plan_running).setBackgroundColor(ThemeColorHelper.parseColor(getThemeColor()?.homeCellBackColor))
            findViewById<RelativeLayout>(ViewIds.rl_plan_beginner_conten).setBackgroundColor(ThemeColorHelper.parseColor(getThemeColor()?.homeCellBackColor))
        }

            //导航图标主题
        if (getThemeColor()?.navImageColor != null) {
            // Unlike the toolbar check, this skips every theme named white, whether custom or not.
            if (!(getThemeColor()?.themeName == "white")) {
                val navImageColor = getThemeColor()?.navImageColor
                // Same empty-or-null-means-white rule as the toolbar, applied as a tint on the
                // back icon.
                findViewById<ImageView>(ViewIds.iv_back).setColorFilter(if (navImageColor == "" || TextUtils.isEmpty(navImageColor)) resources.getColor(R.color.white) else Color.parseColor(navImageColor))
                val navImageColor1 = getThemeColor()?.navImageColor
                // The share icon gets the same tint from a fresh read of navImageColor.
                findViewById<ImageView>(ViewIds.iv_share).setColorFilter(if (navImageColor1 == "" || TextUtils.isEmpty(navImageColor1)) resources.getColor(R.color.white) else Color.parseColor(navImageColor1))
            }
        }

    }
}
