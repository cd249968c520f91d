/*
 * Lets the user switch the running plan's calendar reminders on or off, and opens the
 * reminder-time and plan-days screens. initView picks the reminder text from the stored goal type,
 * applies the theme colors, restores the switch from preferences and then attaches its listener.
 * On each toggle the listener saves the new flag and deletes plan events from the device calendar
 * for the 28 days after the stored training start. When switched on, it then adds a five-minute
 * event with a reminder on each selected weekday in that window. The weekday selection is a
 * seven-bit mask read from preferences and tested by isDaySelected.
 */
package com.dradanor.orunningplus.function.plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpB
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpD
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpF
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpH
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpJ
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpL
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpN
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpP
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpR
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpT
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpU
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpW
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpX
import app.calendar.listeners.CalendarOutputLoggerA
import app.calendar.listeners.CalendarOutputLoggerB
import app.calendar.listeners.CalendarOutputLoggerE
import app.calendar.listeners.CalendarOutputLoggerG
import app.calendar.listeners.CalendarOutputLoggerI
import app.calendar.listeners.CalendarOutputLoggerK
import app.calendar.listeners.CalendarOutputLoggerM
import app.calendar.listeners.CalendarOutputLoggerO
import app.calendar.listeners.OutputDeleteCallbackNine
import app.calendar.listeners.OutputDeleteCallbackOne
import app.calendar.listeners.OutputDeleteCallbackSix
import app.calendar.listeners.OutputDeleteCallbackThree
import app.util.AppConfig
import app.util.AppLogger
import app.util.CalendarHelper
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.suke.widget.SwitchButton
import kotlinx.android.synthetic.main.activity_plan_setting.*
import java.util.Calendar
import java.util.Date

class PlanSettingsActivity : BaseActivity() {

    /**
     * Read once when the activity object is built, then updated by the switch listener so it
     * matches the stored setting_switch_plan flag.
     */
    var settingSwitchOn = PreferenceStore.getInstance()!!.getBoolean("setting_switch_plan", false)
    /**
     * Holds a default until initView replaces it with the text for the stored goal type; the
     * listener uses it as the description of every event it adds.
     */
    var planContent = OSportApplciation.getInstance().context.resources.getString(R.string.plan_beginner_content)

    /**
     * The synthetic views used in initView, such as tb_time_setting_switch and ll_remind_plan_set,
     * come from this layout.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_plan_setting
    }

    /**
     * planContent is set here before the switch listener is attached below, because that listener
     * reads it.
     */
    override fun initView() {
        val prefs = PreferenceStore.getInstance()!!
        val weekType = prefs.getInt("select_weeks_km_goals", 0)

        // Goal type 0 selects beginner text 1 and type 1 selects beginner text 2; any other value,
        // such as 2 or a negative number, selects competitive text 1.
        planContent = when (weekType) {
            0 -> OSportApplciation.getInstance().context.resources.getString(R.string.plan_beginner_content1)
            1 -> OSportApplciation.getInstance().context.resources.getString(R.string.plan_beginner_content2)
            else -> OSportApplciation.getInstance().context.resources.getString(R.string.plan_competitive_content1)
        }

        // Opens the reminder-time screen. Nothing here is refreshed when it returns, because the
        // switch listener reads the stored hour and minute again each time it runs.
        rl_reminder_set_end!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startTo(PlanSettingRemindersActivity::class.java)
                    }
                })
        // Opens the plan-days screen; the weekday mask is likewise read from preferences only when
        // the switch changes.
        rl_plan_end.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        startTo(PlanSettingChangeDaysActivity::class.java)
                    }
                })

        // Closes the screen without touching the calendar.
        iv_back!!.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        finish()
                    }
                })

        // Theme colors are applied only when the theme defines a global text color; otherwise the
        // layout's own colors stay.
        if (themeColor?.globalTextColor != null) {
            var customThemeColor = AppConfig.getInstance()!!.isCustomThemeColor()
            // The toolbar is recolored unless the white theme is combined with a custom theme
            // color; a white theme with the custom flag off is still recolored.
            if ("white" != themeColor?.themeName || !customThemeColor) {
                // An empty string falls back to white; any other value goes through
                // Color.parseColor, which throws IllegalArgumentException on a string it cannot
                // parse.
                toolbar!!.setBackgroundColor(
                        if (themeColor?.navBackColor == "" && TextUtils.isEmpty(themeColor?.navBackColor)) Color.WHITE else Color.parseColor(themeColor?.navBackColor))
                toolbar_title!!.setTextColor(
                        if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) Color.WHITE else Color.parseColor(themeColor?.globalTextColor))
            }



            // All three time-setting labels take the global text color through ThemeColorHelper
            // rather than Color.parseColor.
            tv_time_setting_type2.setTextColor(ThemeColorHelper.getInstance().resolveColor(themeColor?.globalTextColor))
            tv_time_setting_type3.setTextColor(ThemeColorHelper.getInstance().resolveColor(themeColor?.globalTextColor))

            tv_time_setting_type.setTextColor(ThemeColorHelper.getInstance().resolveColor(themeColor?.globalTextColor))


            // Exactly two colors give a left-to-right gradient; any other count uses the first
            // color as a flat fill.
            if (backGroundColorLists?.size == 2) {
                val gradientDrawable = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(
                        ThemeColorHelper.getInstance().resolveColor(backGroundColorLists?.get(0)),
                        ThemeColorHelper.getInstance().resolveColor(backGroundColorLists?.get(1))))
                ll_remind_plan_set.background = gradientDrawable
            } else {
                ll_remind_plan_set!!.setBackgroundColor(
                        ThemeColorHelper.getInstance().resolveColor(backGroundColorLists?.get(0)))
            }
        }


        // The back arrow is tinted only for non-white themes, using the same empty-string-to-white
        // rule as the toolbar.
        if (themeColor?.navImageColor != null) {
            if ("white" != themeColor?.themeName) {
                iv_back!!.setColorFilter(
                        if (themeColor?.navImageColor == "" && TextUtils.isEmpty(themeColor?.navImageColor)) Color.WHITE else Color.parseColor(themeColor?.navImageColor))

            }
        }

        // Restored before the listener is attached, so showing the saved state does not run the
        // delete-and-add pass below.
        tb_time_setting_switch!!.setChecked(settingSwitchOn)


        // Every change, on or off, runs the delete pass first, so events placed by an earlier
        // toggle are targeted for removal before new ones are added.
        tb_time_setting_switch.setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                    view: SwitchButton,
                    isChecked: Boolean
            ) {

                settingSwitchOn = isChecked
                // The flag is saved on every toggle. Switching off also removes the events in the
                // window below.
                PreferenceStore.getInstance()!!.putBoolean("setting_switch_plan", isChecked)

                // Plan events in the window are deleted first, then, when switched on, added again
                // for the selected weekdays.
                run {
                    val prefs = PreferenceStore.getInstance()!!
                    // A seven-bit weekday mask. In this first pass the seven flags read from bits
                    // 0 to 6 are only written to the log.
                    val day = prefs.getInt("select_weeks_date", 0)

                    val day11 = isDaySelected(0, day)
                    val day22 = isDaySelected(1, day)
                    val day33 = isDaySelected(2, day)
                    val day44 = isDaySelected(3, day)
                    val day55 = isDaySelected(4, day)
                    val day66 = isDaySelected(5, day)
                    val day77 = isDaySelected(6, day)
                    val calendar = Calendar.getInstance()
                    val calendarEnd = Calendar.getInstance()
                    // The stored training start anchors the 28-day window; the delete pass and the
                    // add pass below each rebuild their calendars from it.
                    calendar.time = DateUtils.getInstance().longToDate(prefs.getLong("training_start_time", 0L))
                    AppLogger.getInstance().log(StringBuilder("输出getSecondTimestampTwo=").append(prefs.getLong("training_start_time", 0L)).append('+').append(Date().time).toString())
                    calendarEnd.time = calendar.time
                    calendarEnd.add(Calendar.DATE, 28)
                    val calendarWeek = Calendar.getInstance()
                    // Starts at midnight of the start day and then adds the stored reminder time.
                    // With hour 18 and minute 30 the anchor becomes 18:30 on the start day; with
                    // nothing stored it is 08:00.
                    calendarWeek.time = DateUtils.getInstance().startOfDay(calendar.time)
                    calendarWeek.add(Calendar.HOUR, prefs.getInt("reminder_time_plan_hour", 8))
                    calendarWeek.add(Calendar.MINUTE, prefs.getInt("reminder_time_plan_minute", 0))
                    // Logs the seven flags in a mixed order, not in bit order.
                    AppLogger.getInstance().log(StringBuilder("输出day22==\$+").append(day33).append("++").append(day44).append('+').append(day66).append('+').append(day55).append('+').append(day77).append('+').append(day22).append('+').append(day11).toString())

                    // Remove the reminders of every plan variant for the next 28 days
                    for (i in 0..27) {
                        // Advancing before deleting makes the window the 28 days from start+1
                        // through start+28, and leaves the start day itself untouched.
                        calendarWeek.add(Calendar.DATE, 1)


                        // Deletes match the plan title, a description and the exact reminder time.
                        // All three fixed descriptions are tried as well as planContent, so events
                        // added under an earlier goal type are also targeted. Each call gets its
                        // own callback object.
                        CalendarHelper.getInstance()!!.deleteEvent(this@PlanSettingsActivity, ResourceHelper.getInstance()!!.getString(R.string.plan_running_day), planContent, calendarWeek.timeInMillis, OutputDeleteCallbackOne())
                        CalendarHelper.getInstance()!!.deleteEvent(this@PlanSettingsActivity, ResourceHelper.getInstance()!!.getString(R.string.plan_running_day), ResourceHelper.getInstance()!!.getString(R.string.plan_competitive_content1), calendarWeek.timeInMillis, OutputDeleteCallbackThree())
                        CalendarHelper.getInstance()!!.deleteEvent(this@PlanSettingsActivity, ResourceHelper.getInstance()!!.getString(R.string.plan_running_day), ResourceHelper.getInstance()!!.getString(R.string.plan_beginner_content2), calendarWeek.timeInMillis, OutputDeleteCallbackSix())
                        CalendarHelper.getInstance()!!.deleteEvent(this@PlanSettingsActivity, ResourceHelper.getInstance()!!.getString(R.string.plan_running_day), ResourceHelper.getInstance()!!.getString(R.string.plan_beginner_content1), calendarWeek.timeInMillis, OutputDeleteCallbackNine())

                    }
                    // When switched off, returns from onCheckedChanged with the window cleared and
                    // nothing added.
                    if (!isChecked) return
                    val prefs2 = PreferenceStore.getInstance()!!
                    // The mask, start time and reminder time are read again for the add pass.
                    val day1 = prefs2.getInt("select_weeks_date", 0)

                    val day112 = isDaySelected(0, day1)
                    val day222 = isDaySelected(1, day1)
                    val day332 = isDaySelected(2, day1)
                    val day442 = isDaySelected(3, day1)
                    val day552 = isDaySelected(4, day1)
                    val day662 = isDaySelected(5, day1)
                    val day772 = isDaySelected(6, day1)
                    val calendarPro = Calendar.getInstance()
                    val calendarEndPro = Calendar.getInstance()
                    calendarPro.time = DateUtils.getInstance().longToDate(prefs2.getLong("training_start_time", 0L))
                    AppLogger.getInstance().log(StringBuilder("输出getSecondTimestampTwo=").append(prefs2.getLong("training_start_time", 0L)).append('+').append(Date().time).toString())
                    calendarEndPro.time = calendarPro.time
                    calendarEndPro.add(Calendar.DATE, 28)
                    val calendarWeekPro = Calendar.getInstance()
                    // Built the same way as the delete anchor, so added events fall on the exact
                    // times that a later toggle deletes.
                    calendarWeekPro.time = DateUtils.getInstance().startOfDay(calendarPro.time)
                    calendarWeekPro.add(Calendar.HOUR, prefs2.getInt("reminder_time_plan_hour", 8))
                    calendarWeekPro.add(Calendar.MINUTE, prefs2.getInt("reminder_time_plan_minute", 0))
                    AppLogger.getInstance().log(StringBuilder("输出day22==\$+").append(day332).append("++").append(day442).append('+').append(day662).append('+').append(day552).append('+').append(day772).append('+').append(day222).append('+').append(day112).toString())

                    val categoriesCalendarPro = Calendar.getInstance()
                    categoriesCalendarPro.setTime(DateUtils.getInstance().longToDate(prefs2.getLong("training_start_time", 0L)))
                    categoriesCalendarPro.setFirstDayOfWeek(Calendar.MONDAY)
                    // DAY_OF_WEEK is 1 for Sunday up to 7 for Saturday whatever the first day of
                    // the week is, so subtract lies between 20 and 26. A Sunday start gives 26 and
                    // covers start+1 to start+27; a Saturday start gives 20 and covers start+1 to
                    // start+21. Both ranges fall inside the cleared window.
                    val subtract = 27 - categoriesCalendarPro[Calendar.DAY_OF_WEEK]
                    if (subtract >= 0) {
                        var index = 0
                        while (true) {
                            // Moved one day forward before each check, matching the delete loop,
                            // so the first candidate day is start+1.
                            calendarWeekPro.add(Calendar.DATE, 1)
                            var hours = calendarWeekPro.get(Calendar.DAY_OF_WEEK)
                            // Shift the day-of-week number to match the user's week-start setting
                            if (PreferenceStore.getInstance()!!.getInt("time_format_week", 2) == 0) {
                                // Changing the first day of the week does not change the
                                // DAY_OF_WEEK number, so in this branch the value is the
                                // Sunday-based number plus one: Sunday is 2 and Saturday is 8.
                                calendarWeekPro.setFirstDayOfWeek(Calendar.SUNDAY)
                                hours = calendarWeekPro.get(Calendar.DAY_OF_WEEK)
                                hours = hours + 1
                            } else if (PreferenceStore.getInstance()!!.getInt("time_format_week", 2) == 1) {
                                // Format 1 keeps the plain number, Sunday 1 to Saturday 7.
                                hours = calendarWeekPro.get(Calendar.DAY_OF_WEEK)
                            } else {
                                // Format 2, and any other stored value, subtracts one: Sunday 0 to
                                // Saturday 6.
                                hours = calendarWeekPro.get(Calendar.DAY_OF_WEEK)
                                hours = hours - 1
                            }
                            // The target numbers in the three format blocks are chosen so that
                            // each mask bit lands on the same weekday: bit 0 is Sunday, bit 1
                            // Monday, and so on to bit 6 Saturday. A stored format other than 0, 1
                            // or 2 matches none of the blocks, so no events are added.
                            if (PreferenceStore.getInstance()!!.getInt("time_format_week", 2) == 0) {
                                if (day112 && hours == 2) {
                                    // Each event lasts five minutes, 5 * 60 * 1000 = 300000 ms,
                                    // from the reminder time. The title and planContent are the
                                    // same for every day.
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + 5 * 60 * 1000, 0, CalendarDumpF(calendarWeekPro))
                                }
                                if (day772 && hours == 8) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + 5 * 60 * 1000, 0, CalendarDumpL(calendarWeekPro))
                                }
                                if (day222 && hours == 3) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + 5 * 60 * 1000, 0, CalendarDumpN(calendarWeekPro))
                                }
                                if (day332 && hours == 4) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + 5 * 60 * 1000, 0, CalendarDumpP(calendarWeekPro))
                                }
                                if (day442 && hours == 5) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + 5 * 60 * 1000, 0, CalendarDumpR(calendarWeekPro))
                                }
                                if (day552 && hours == 6) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + 5 * 60 * 1000, 0, CalendarDumpT(calendarWeekPro))
                                }
                                if (day662 && hours == 7) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + 5 * 60 * 1000, 0, CalendarDumpU(calendarWeekPro))
                                }
                            }
                            // For example, mask 65 sets bits 0 and 6, so in this format events are
                            // added only on days numbered 1 (Sunday) or 7 (Saturday).
                            if (PreferenceStore.getInstance()!!.getInt("time_format_week", 2) == 1) {
                                if (day112 && hours == 1) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarDumpW(calendarWeekPro))
                                }
                                if (day772 && hours == 7) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarDumpX(calendarWeekPro))
                                }
                                if (day222 && hours == 2) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerA(calendarWeekPro))
                                }
                                if (day332 && hours == 3) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerB(calendarWeekPro))
                                }
                                if (day442 && hours == 4) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerE(calendarWeekPro))
                                }
                                if (day552 && hours == 5) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerG(calendarWeekPro))
                                }
                                if (day662 && hours == 6) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerI(calendarWeekPro))
                                }
                            }
                            // For example, with mask 2 only bit 1 is set, so in this format only
                            // days numbered 1, which is Monday here, get an event.
                            if (PreferenceStore.getInstance()!!.getInt("time_format_week", 2) == 2) {
                                if (day112 && hours == 0) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerK(calendarWeekPro))
                                }
                                if (day772 && hours == 6) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerM(calendarWeekPro))
                                }
                                if (day222 && hours == 1) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarOutputLoggerO(calendarWeekPro))
                                }
                                if (day332 && hours == 2) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarDumpB(calendarWeekPro))
                                }
                                if (day442 && hours == 3) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarDumpD(calendarWeekPro))
                                }
                                if (day552 && hours == 4) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarDumpH(calendarWeekPro))
                                }
                                if (day662 && hours == 5) {
                                    CalendarHelper.getInstance()!!.addEventWithReminder(this@PlanSettingsActivity, OSportApplciation.getInstance().context.resources.getString(R.string.plan_running_day), planContent, calendarWeekPro.timeInMillis, calendarWeekPro.timeInMillis + (5 * 60 * 1000).toLong(), 0, CalendarDumpJ(calendarWeekPro))
                                }
                            }
                            // Stops after the pass in which index equals subtract, giving subtract
                            // + 1 days in total.
                            if (index == subtract) {
                                break
                            }
                            ++index
                        }
                    }
                }
            }
        })
    }


    // Whether bit [day] is set in the weekday mask
    fun isDaySelected(day: Int, daysMask: Int): Boolean {
        // Shifts the wanted bit down to position 0 and masks it. With mask 0b0010101 = 21, days 0,
        // 2 and 4 are selected and day 1 is not. The callers here pass only days 0 to 6.
        return ((daysMask shr day) and 1) == 1
    }

    /**
     * Nothing is loaded here; the screen reads its preferences in the field initializers and in
     * initView.
     */
    override fun initData() {}

    override fun initInfo() {}

    /**
     * Clicks are handled by the listeners set on each view in initView, so this override does
     * nothing.
     */
    override fun onClick(v: View) {}
}
