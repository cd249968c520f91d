/*
 * Lets the user pick the weekdays of a running plan and rewrites the plan's reminder events in the
 * device calendar to match. Seven weekday views toggle boolean flags. The confirm button packs
 * those flags into a seven-bit mask, with bit 0 for Sunday through bit 6 for Saturday, saves it
 * under "select_weeks_date" in PreferenceStore and posts "event_initialize" on the default
 * EventBus. It then reads the training start time and the reminder hour and minute from
 * PreferenceStore, deletes plan events on each of the 28 days after the start, and adds a
 * five-minute event with a reminder on each later day whose weekday is set in the mask. Theme
 * colors from BaseActivity are applied to the toolbar, labels and background first, and the screen
 * closes once the calendar calls have been issued.
 */
package com.dradanor.orunningplus.function.plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpA
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpC
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpE
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpG
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpI
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpK
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpM
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpO
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpQ
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpS
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpV
import app.calendar.listeners.CalendarOutputLoggerA as CalendarDumpY
import app.calendar.listeners.CalendarOutputLoggerC
import app.calendar.listeners.CalendarOutputLoggerD
import app.calendar.listeners.CalendarOutputLoggerF
import app.calendar.listeners.CalendarOutputLoggerH
import app.calendar.listeners.CalendarOutputLoggerJ
import app.calendar.listeners.CalendarOutputLoggerL
import app.calendar.listeners.CalendarOutputLoggerN
import app.calendar.listeners.EmptyCallbackB as ErrorLogListener
import app.calendar.listeners.OutputCalendarCallback
import app.calendar.listeners.OutputDeleteCallbackFour
import app.calendar.listeners.OutputDeleteCallbackSeven
import app.calendar.listeners.OutputDeleteCallbackTen
import app.calendar.listeners.OutputDeleteCallbackTwelve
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
import kotlinx.android.synthetic.main.activity_plan_change_days.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

/**
 * Keeps the weekday selection in its own boolean flags rather than reading it back from the views,
 * so the click handlers must keep each flag and its view background in step; the confirm handler
 * reads only the flags.
 */
class PlanSettingChangeDaysActivity : BaseActivity() {
    /**
     * Per-weekday selection flags, all starting false; each is flipped only by its own view's
     * click listener and read only when the confirm button builds the bit mask.
     */
    private var isRepeatMon = false
    private var isRepeatTue = false
    private var isRepeatWed = false
    private var isRepeatThu = false
    private var isRepeatFri = false
    private var isRepeatSat = false
    private var isRepeatSun = false
    /**
     * Text used as the event description; this resource default is replaced in initView by one of
     * three variants chosen from "select_weeks_km_goals", so when the confirm handler runs it
     * always holds plan_beginner_content1, plan_beginner_content2 or plan_competitive_content1.
     */
    private var planContent: String =  OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content)

    /**
     * Applies theming, chooses the event text, wires the seven weekday toggles and installs the
     * confirm handler that saves the mask and rewrites calendar events; nothing here reads a
     * previously saved mask, so every day starts unselected on each visit.
     */
    override //初始化view
    fun initView() {
            //主题UI
            if(getThemeColor()?.getGlobalTextColor() != null){
                // Theming runs only when a global text color exists; the toolbar is recolored
                // unless the theme is named "white" and the custom theme flag is on, so a
                // non-white theme, or a white theme without custom colors, both get recolored.
                val userInfoBean = AppConfig.instance
                val isCustomTheme = userInfoBean.isCustomThemeColor()
                if (getThemeColor()?.getThemeName() != "white" || !isCustomTheme) {
                    // Falls back to the white resource color only when the nav back color is the
                    // empty string; any other value goes to Color.parseColor, which accepts forms
                    // such as "#RRGGBB" and throws on text it cannot parse. The title color below
                    // follows the same rule.
                    toolbar.setBackgroundColor(if (getThemeColor()?.getNavBackColor() == "" && TextUtils.isEmpty(getThemeColor()?.getNavBackColor())) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.getNavBackColor()))
                    //导航栏字体颜色
                    toolbar_title.setTextColor(if (getThemeColor()?.getGlobalTextColor() == "" && TextUtils.isEmpty(getThemeColor()?.getGlobalTextColor())) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.getGlobalTextColor()))
                }

                // Labels and the week row convert their color strings through
                // ThemeColorHelper.resolve instead of the parseColor-with-fallback pattern used
                // for the toolbar.
                tv_add_rcpcat.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))

                tv_reminder_add_repeat_sun.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))
                tv_reminder_add_repeat_mon.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))
                // The week row takes the home cell background color, while every day label takes
                // the global text color.
                ll_week_day.setBackgroundColor(ThemeColorHelper.resolve(getThemeColor()?.getHomeCellBackColor()))
                tv_reminder_add_repeat_tue.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))
                tv_reminder_add_repeat_wed.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))
                tv_reminder_add_repeat_thu.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))
                tv_reminder_add_repeat_fri.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))
                tv_reminder_add_repeat_sat.setTextColor(ThemeColorHelper.resolve(getThemeColor()?.getGlobalTextColor()))
                // Exactly two background colors give a left-to-right gradient; any other count
                // uses only the first entry as a flat color, so a list of three colors shows just
                // its first.
                if (getBackGroundColorLists()?.size==2){
                    val colors = IntArray(2) //用一个数组来存放颜色
                    colors[0] =ThemeColorHelper.resolve(getBackGroundColorLists()?.get(0))
                    colors[1] =ThemeColorHelper.resolve(getBackGroundColorLists()?.get(1))
                    val strengthDrawable= GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                    rl_plan_change_days!!.setBackground(strengthDrawable)
                }else{
                    rl_plan_change_days!!.setBackgroundColor(ThemeColorHelper.resolve(getBackGroundColorLists()?.get(0)))
                }
            }

        // The back icon tint does not depend on the text-color check above: it needs only a nav
        // image color and a theme not named "white", with the same empty-string fallback to white.
        if (getThemeColor()?.getNavImageColor() != null) {
            //导航栏 返回的icon
            if(getThemeColor()?.getThemeName() != "white") {
                iv_back!!.setColorFilter(if (getThemeColor()?.getNavImageColor() == "" && TextUtils.isEmpty(getThemeColor()?.getNavImageColor())) ContextCompat.getColor(this, R.color.white) else Color.parseColor(getThemeColor()?.getNavImageColor()))
            }
        }
        // Back closes the screen without saving; the mask and the calendar change only through the
        // confirm button.
        iv_back!!.setOnClickListener { finish() }
        // The stored goal level chooses the event text: 0 picks beginner content 1, 1 picks
        // beginner content 2, and any other value, such as 2 or -1, picks the competitive text. A
        // missing key reads as 0.
        val selectPlanType =PreferenceStore.getInt("select_weeks_km_goals", 0)
         if (selectPlanType ==0){
            planContent =   OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content1)
        }else if (selectPlanType ==1){
             planContent =  OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content2)
        }else {
             planContent =  OSportApplciation.getContext().resources.getString(R.string.plan_competitive_content1)
        }

        // 选中时的背景图，着色为选中色
        val unPressLeft = OSportApplciation.getContext().resources.getDrawable(R.mipmap.reminder_custom_select)
        // A single tinted drawable instance serves as the selected background for all seven day
        // views; the unselected state uses the plain mipmap resource.
        unPressLeft.setTint(ContextCompat.getColor(OSportApplciation.getContext(), R.color.remind_repeat_selected))
        // Sunday toggle, which becomes bit 0 of the mask. Each toggle chooses the background from
        // the flag's old value and then flips the flag, so a tap on an unselected day shows the
        // tinted drawable and sets the flag true.
        tv_reminder_add_repeat_sun.setOnClickListener {
            if (isRepeatSun) {
                tv_reminder_add_repeat_sun.setBackgroundResource(
                        R.mipmap.reminder_custom_unselect)
            } else {
                tv_reminder_add_repeat_sun.setBackground(
                        unPressLeft)
            }
            isRepeatSun = !isRepeatSun
        }

        // Monday toggle, which becomes bit 1 of the mask.
        tv_reminder_add_repeat_mon.setOnClickListener {
            if (isRepeatMon) {
                tv_reminder_add_repeat_mon.setBackgroundResource(
                        R.mipmap.reminder_custom_unselect)
            } else {
                tv_reminder_add_repeat_mon.setBackground(
                        unPressLeft)
            }
            isRepeatMon = !isRepeatMon
        }
        // Tuesday toggle, which becomes bit 2.
        tv_reminder_add_repeat_tue.setOnClickListener {
            if (isRepeatTue) {
                tv_reminder_add_repeat_tue.setBackgroundResource(
                        R.mipmap.reminder_custom_unselect)
            } else {
                tv_reminder_add_repeat_tue.setBackground(
                        unPressLeft)
            }
            isRepeatTue = !isRepeatTue
        }

        // Wednesday toggle, which becomes bit 3.
        tv_reminder_add_repeat_wed.setOnClickListener {
            if (isRepeatWed) {
                tv_reminder_add_repeat_wed.setBackgroundResource(
                        R.mipmap.reminder_custom_unselect)
            } else {
                tv_reminder_add_repeat_wed.setBackground(
                        unPressLeft)
            }
            isRepeatWed = !isRepeatWed
        }

        // Thursday toggle, which becomes bit 4.
        tv_reminder_add_repeat_thu.setOnClickListener {
            if (isRepeatThu) {
                tv_reminder_add_repeat_thu.setBackgroundResource(
                        R.mipmap.reminder_custom_unselect)
            } else {
                tv_reminder_add_repeat_thu.setBackground(
                        unPressLeft)
            }
            isRepeatThu = !isRepeatThu
        }

        // Friday toggle, which becomes bit 5.
        tv_reminder_add_repeat_fri.setOnClickListener {
            if (isRepeatFri) {
                tv_reminder_add_repeat_fri.setBackgroundResource(
                        R.mipmap.reminder_custom_unselect)
            } else {
                tv_reminder_add_repeat_fri.setBackground(
                        unPressLeft)
            }
            isRepeatFri = !isRepeatFri
        }

        // Saturday toggle, which becomes bit 6, the highest bit used.
        tv_reminder_add_repeat_sat.setOnClickListener {
            if (isRepeatSat) {
                tv_reminder_add_repeat_sat.setBackgroundResource(
                        R.mipmap.reminder_custom_unselect)
            } else {
                tv_reminder_add_repeat_sat.setBackground(
                        unPressLeft)
            }
            isRepeatSat = !isRepeatSat
        }

        // Declared outside the listener but rebuilt on every click: the first setWeekBit call
        // starts from 0, so the -1 initial value never reaches the mask.
        var weekDays: Int = -1
        ll_plan_created.setOnClickListener {
            // Packs the flags in Sunday-to-Saturday order; for example, Monday, Wednesday and
            // Friday set bits 1, 3 and 5, giving 2 + 8 + 32 = 42.
            weekDays = setWeekBit( isRepeatSun,0,0)
            weekDays = setWeekBit( isRepeatMon,1,weekDays)
            weekDays = setWeekBit( isRepeatTue,2,weekDays)
            weekDays = setWeekBit( isRepeatWed,3,weekDays)
            weekDays = setWeekBit( isRepeatThu,4,weekDays)
            weekDays = setWeekBit( isRepeatFri,5,weekDays)
            weekDays = setWeekBit( isRepeatSat,6,weekDays)
            AppLogger.log(
                    "输出isRepeatSun" + weekDays + isRepeatSun + isRepeatMon + isRepeatTue + isRepeatWed + isRepeatThu + isRepeatFri + isRepeatSat
            )
            // Any selected day makes the mask positive, up to 127 when all seven are chosen; with
            // none selected it is 0, and only the toast runs, leaving the stored mask and the
            // calendar unchanged.
            if (weekDays > 0) {
                val i = PreferenceStore
                i.putInt("select_weeks_date",weekDays)
                // The mask is written before the post, so any subscriber that reads
                // "select_weeks_date" on this event sees the new days.
                EventBus.getDefault().post("event_initialize")

                // The mask is read back from the store rather than taken from weekDays; in this
                // block the per-day flags only feed the log line.
                val selectWeeksDate = i.getInt("select_weeks_date", 0)
                val daysChecked = isWeekBitSet(0, selectWeeksDate)
                val daysChecked1 = isWeekBitSet(1, selectWeeksDate)
                val daysChecked2 = isWeekBitSet(2, selectWeeksDate)
                val daysChecked3 = isWeekBitSet(3, selectWeeksDate)
                val daysChecked4 = isWeekBitSet(4, selectWeeksDate)
                val daysChecked5 = isWeekBitSet(5, selectWeeksDate)
                val daysChecked6 = isWeekBitSet(6, selectWeeksDate)
                val calendar2 = Calendar.getInstance()
                val calendarFutureCurrent = Calendar.getInstance()
                // The training start comes from the stored "training_start_time" long; a missing
                // key reads as 0 before DateUtils.toDate converts it.
                calendar2.time = DateUtils.toDate(i.getLong("training_start_time", 0))
                AppLogger.log("输出getSecondTimestampTwo=" + i.getLong("training_start_time", 0) + "+" + Date().time)
                calendarFutureCurrent.time = calendar2.time
                calendarFutureCurrent.add(Calendar.DATE,  28)
                val calendar3 = Calendar.getInstance()
                // The anchor is midnight of the start day plus the stored reminder time,
                // defaulting to 8:00; with hour 7 and minute 30, every deleted day is probed at
                // 07:30.
                calendar3.time = DateUtils.startOfDay(calendar2.time)
                calendar3.add(Calendar.HOUR, i.getInt("reminder_time_plan_hour", 8))
                calendar3.add(Calendar.MINUTE, i.getInt("reminder_time_plan_minute", 0))
                AppLogger.log("输出day22==" + "$" + "+" + daysChecked2 + "+" + "+" + daysChecked3+"+" +daysChecked5
                        +"+"+daysChecked4+"+"+daysChecked6+"+"+daysChecked1 + "+" + daysChecked)


                //删除已写入的计划日历事件
                for ( i in 0..27) {
                    // The date moves forward before the deletes, so the 28 passes cover start+1
                    // through start+28 rather than the start day itself; a Monday start clears
                    // Tuesday through the Monday four weeks later. Inside this loop, i is the Int
                    // counter and shadows the PreferenceStore alias, so store reads here must not
                    // go through i.
                    calendar3.add(Calendar.DATE,  1)

                    // Each day gets four deletes, all with the plan running-day title and the
                    // anchor time, and with planContent followed by each of the three fixed plan
                    // texts. Because planContent always equals one of those three, every variant
                    // is passed whichever goal is active, and one text is passed twice.
                    CalendarHelper.getInstance().deleteEvent(
                            this,
                            ResourceHelper.getString(R.string.plan_running_day),
                            planContent,
                            calendar3.timeInMillis,
                            OutputDeleteCallbackFour()
                    )

                    CalendarHelper.getInstance().deleteEvent(
                            this,
                            ResourceHelper.getString(R.string.plan_running_day),
                            ResourceHelper.getString(R.string.plan_competitive_content1),
                            calendar3.timeInMillis,
                            OutputDeleteCallbackSeven()
                    )
                    CalendarHelper.getInstance().deleteEvent(
                            this,
                            ResourceHelper.getString(R.string.plan_running_day),
                            ResourceHelper.getString(R.string.plan_beginner_content2),
                            calendar3.timeInMillis,
                            OutputDeleteCallbackTen()
                    )
                    // The last of the four deletes for the day, for the beginner content 1 text;
                    // its callback differs from the other three.
                    CalendarHelper.getInstance().deleteEvent(
                            this,
                            ResourceHelper.getString(R.string.plan_running_day),
                            ResourceHelper.getString(R.string.plan_beginner_content1),
                            calendar3.timeInMillis,
                            OutputDeleteCallbackTwelve()
                    )

                }

                // Recomputes the anchor with fresh locals, because the delete loop has left the
                // outer calendar3 28 days ahead; reusing that calendar would start the additions
                // four weeks late.
                run {
                    // Per-day flags from the saved mask: daysChecked is Sunday, daysChecked1
                    // Monday, through daysChecked6 for Saturday.
                    val selectWeeksDate = PreferenceStore.getInt("select_weeks_date", 0)
                    val daysChecked = isWeekBitSet(0, selectWeeksDate)
                    val daysChecked1 = isWeekBitSet(1, selectWeeksDate)
                    val daysChecked2 = isWeekBitSet(2, selectWeeksDate)
                    val daysChecked3 = isWeekBitSet(3, selectWeeksDate)
                    val daysChecked4 = isWeekBitSet(4, selectWeeksDate)
                    val daysChecked5 = isWeekBitSet(5, selectWeeksDate)
                    val daysChecked6 = isWeekBitSet(6, selectWeeksDate)
                    val calendar2 = Calendar.getInstance()
                    val calendarFutureCurrent = Calendar.getInstance()
                    calendar2.time = DateUtils.toDate(PreferenceStore.getLong("training_start_time", 0))
                    AppLogger.log("输出getSecondTimestampTwo=" + PreferenceStore.getLong("training_start_time", 0) + "+" + Date().time)
                    calendarFutureCurrent.time = calendar2.time
                    calendarFutureCurrent.add(Calendar.DATE,  28)
                    val calendar3 = Calendar.getInstance()
                    // Same anchor as for the deletes: the start day at the stored reminder hour
                    // and minute, which the loop below advances one day at a time.
                    calendar3.time = DateUtils.startOfDay(calendar2.time)
                    calendar3.add(Calendar.HOUR, PreferenceStore.getInt("reminder_time_plan_hour", 8))
                    calendar3.add(Calendar.MINUTE, PreferenceStore.getInt("reminder_time_plan_minute", 0))
                    AppLogger.log("输出day22==" + "$" + "+" + daysChecked2 + "+" + "+" + daysChecked3+"+" +daysChecked5
                            +"+"+daysChecked4+"+"+daysChecked6+"+"+daysChecked1 + "+" + daysChecked)

                    //按所选的星期写入带提醒的日历事件
                    val calendarCurrent2 = Calendar.getInstance()
                    calendarCurrent2.time = DateUtils.toDate(PreferenceStore.getLong("training_start_time", 0))
                    // DAY_OF_WEEK always returns SUNDAY = 1 through SATURDAY = 7 whatever
                    // firstDayOfWeek is set to, so the MONDAY setting does not change weekDay.
                    calendarCurrent2.firstDayOfWeek = Calendar.MONDAY
                    val weekDay = calendarCurrent2.get(Calendar.DAY_OF_WEEK)
                    // The loop runs 28 - weekDay times, between 21 and 27 days; a Sunday start (1)
                    // gives 0..26 and a Saturday start (7) gives 0..20. In every case the last day
                    // added is a Saturday, because start + (28 - weekDay) days always lands on
                    // weekday 7.
                    val integer = 27 - weekDay
                    for (dateNumber in 0..integer) {
                        // Moves forward before any check, so additions begin the day after the
                        // training start, as the deletes do.
                        calendar3.add(Calendar.DATE,  1)
                        // This first reading is replaced in each branch below, depending on the
                        // stored week format.
                        var day = calendar3.get(Calendar.DAY_OF_WEEK)

                        // "time_format_week" only shifts the weekday number, defaulting to 2. Mode
                        // 0 adds 1 (Sunday 2 through Saturday 8), mode 1 keeps 1..7, and every
                        // other value subtracts 1 (Sunday 0 through Saturday 6).
                        if (PreferenceStore.getInt("time_format_week", 2) == 0) {
                            // Changing firstDayOfWeek here has no effect on the DAY_OF_WEEK value
                            // read on the next line.
                            calendar3.firstDayOfWeek = Calendar.SUNDAY
                            day = calendar3.get(Calendar.DAY_OF_WEEK) +  1

                        } else if (PreferenceStore.getInt("time_format_week", 2) == 1) {
                            day = calendar3.get(Calendar.DAY_OF_WEEK)

                        } else {
                            day = calendar3.get(Calendar.DAY_OF_WEEK) -  1

                        }
                        AppLogger.log(
                                "输出day22====" + day + "+" + calendar3.time
                        )
                        // In mode 0 the Calendar constants serve as plain numbers one above the
                        // real day: MONDAY (2) matches a Sunday and TUESDAY (3) a Monday, so each
                        // mask bit still lands on its own weekday.
                        if (PreferenceStore.getInt("time_format_week", 2) == 0) {
                            if (daysChecked) {
                                if (day == Calendar.MONDAY) {
                                    // Each added event runs from the anchor to five minutes later
                                    // (5 * 60 * 1000 = 300000 ms), with the plan running-day title
                                    // and planContent as its text; the other branches pass the
                                    // same values and differ only in their callbacks.
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day),
                                            planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpG(calendar3)
                                    )
                                }
                            }
                            // Saturday needs the literal 8 in mode 0, since no Calendar weekday
                            // constant goes above 7.
                            if (daysChecked6) {
                                if (day == 8) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day),
                                            planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpO(calendar3)
                                    )
                                }
                            }
                            // TUESDAY (3) here means a real Monday, because of the plus-one shift.
                            if (daysChecked1) {
                                if (day == Calendar.TUESDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day),
                                            planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpM(calendar3)
                                    )
                                }
                            }
                            if (daysChecked2) {
                                if (day == Calendar.WEDNESDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpQ(calendar3)
                                    )
                                }
                            }
                            // THURSDAY (5) here means a real Wednesday, bit 3.
                            if (daysChecked3) {
                                if (day == Calendar.THURSDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpS(calendar3)
                                    )
                                }
                            }
                            if (daysChecked4) {
                                if (day == Calendar.FRIDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpV(calendar3)
                                    )
                                }
                            }
                            // The Friday bit in mode 0 matches SATURDAY (7), a real Friday; this
                            // branch's callback is not built from calendar3.
                            if (daysChecked5) {
                                if (day == Calendar.SATURDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day),
                                            planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            ErrorLogListener()
                                    )
                                }
                            }
                        }
                        // Mode 1 compares the raw DAY_OF_WEEK with the constant of the same name,
                        // so SUNDAY matches Sunday, and likewise for all seven bits.
                        if (PreferenceStore.getInt("time_format_week", 2) == 1) {
                            if (daysChecked) {
                                if (day == Calendar.SUNDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpY(calendar3)
                                    )
                                }
                            }
                            // Saturday, bit 6, matched directly against SATURDAY (7).
                            if (daysChecked6) {
                                if (day == Calendar.SATURDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            OutputCalendarCallback(calendar3)
                                    )
                                }
                            }
                            if (daysChecked1) {
                                if (day == Calendar.MONDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarOutputLoggerC(calendar3)
                                    )
                                }
                            }
                            if (daysChecked2) {
                                if (day == Calendar.TUESDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarOutputLoggerD(calendar3)
                                    )
                                }
                            }
                            // Wednesday, bit 3, matched directly against WEDNESDAY (4).
                            if (daysChecked3) {
                                if (day == Calendar.WEDNESDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarOutputLoggerF(calendar3)

                                    )
                                }
                            }
                            if (daysChecked4) {
                                if (day == Calendar.THURSDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarOutputLoggerH(calendar3)
                                    )
                                }
                            }
                            if (daysChecked5) {
                                if (day == Calendar.FRIDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarOutputLoggerJ(calendar3)
                                    )
                                }
                            }
                        }
                        // Mode 2, the default, compares against numbers one below the real day. A
                        // stored value other than 0, 1 or 2 gets the minus-one shift above but
                        // enters none of the three blocks, so it adds no events.
                        if (PreferenceStore.getInt("time_format_week", 2) == 2) {
                            if (daysChecked) {
                                // 0 stands for Sunday, bit 0, after the minus-one shift.
                                if (day == 0) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarOutputLoggerL(calendar3)
                                    )
                                }
                            }
                            // FRIDAY (6) here stands for a real Saturday, bit 6.
                            if (daysChecked6) {
                                if (day == Calendar.FRIDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarOutputLoggerN(calendar3)
                                    )
                                }
                            }
                            // SUNDAY (1) here matches a real Monday, bit 1.
                            if (daysChecked1) {
                                if (day == Calendar.SUNDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpA(calendar3)
                                    )
                                }
                            }
                            if (daysChecked2) {
                                if (day == Calendar.MONDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpC(calendar3)

                                    )
                                }
                            }
                            if (daysChecked3) {
                                if (day == Calendar.TUESDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpE(calendar3)
                                    )
                                }
                            }
                            if (daysChecked4) {
                                if (day == Calendar.WEDNESDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpI(calendar3)
                                    )
                                }
                            }
                            // THURSDAY (5) here matches a real Friday, bit 5, the last weekday
                            // checked.
                            if (daysChecked5) {
                                if (day == Calendar.THURSDAY) {
                                    CalendarHelper.getInstance().addEventWithReminder(
                                            this,
                                            OSportApplciation.getContext().resources.getString(R.string.plan_running_day), planContent,
                                            calendar3.timeInMillis,
                                            calendar3.timeInMillis + 5 * 60 * 1000,
                                            0,
                                            CalendarDumpK(calendar3)
                                    )
                                }
                            }
                        }
                    }
                }

                // Closes once both loops have issued their calls; later screens see the chosen
                // days only through the stored mask.
                finish()

            } else {
                // With an empty mask the screen stays open, so the user can pick at least one day
                // and confirm again.
                showToast(getString(R.string.cant_null))
            }

        }
    }

    /**
     * Shifts before masking, since Kotlin infix calls bind left to right: for 42, day 3 gives 42
     * shr 3 = 5 and 5 and 1 = 1, so true, while day 0 gives 42 and 1 = 0, so false.
     */
    fun isWeekBitSet(day: Int, bits: Int): Boolean {
        return (bits shr day and 1) == 1
    }
    /**
     * Sets or clears one bit and returns the new mask, leaving the other bits alone: true with day
     * 2 on 42 gives 46, and false with day 1 on 42 gives 42 and ~2 = 40. Int shifts use only the
     * low five bits of the count, so days above 31 wrap; callers here pass 0..6.
     */
    private fun setWeekBit(bitSet: Boolean, day: Int, bits: Int): Int {
        return if (bitSet) {
            bits or (1 shl day)
        } else {
            bits and (1 shl day).inv()
        }
    }

    /**
     * Nothing to load here; the screen reads what it needs from PreferenceStore inside initView
     * and the confirm handler.
     */
    override fun initData() {
    }

    override fun initInfo() {
    }

    /**
     * The layout whose views the synthetic import exposes as properties, such as toolbar,
     * ll_week_day and ll_plan_created.
     */
    override //布局layoutID
    fun getLayoutId(): Int = R.layout.activity_plan_change_days

    /**
     * Empty, because every listener on this screen is a lambda set in initView and none routes
     * clicks through this method.
     */
    override fun onClick(v: View) {

    }
}
