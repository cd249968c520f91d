/*
 * Lets the user pick a daily reminder hour and minute for a running plan, turn reminders on or
 * off, and on save rewrite device calendar events for the plan's four weeks. initView applies
 * theme colors, builds the hour and minute picker lists and wires the listeners. The picker and
 * the switch change only in-memory fields. On save, if anything differs from the stored values,
 * events at the old stored time are deleted, and, while the switch is on, new ones are added on
 * the weekdays flagged in the stored day mask. Preferences are written only after both passes, and
 * then the page finishes.
 */
package com.dradanor.orunningplus.function.plan

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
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
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import kotlinx.android.synthetic.main.activity_plan_reminders.*
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class PlanSettingRemindersActivity : BaseActivity() {
    private var firstOption:Int=0
    private var secondOption:Int=0
    /**
     * Label text for the reminder time. initView replaces it with the "hour unit minute unit" form
     * before it is first shown.
     */
    private var timeText = "0:0"
    /**
     * Reminder hour in the range 0 to 23, starting from the stored value (8 if unset). The picker
     * changes it, but it is persisted only by the save button.
     */
    private var reminderHour = PreferenceStore.getInt("reminder_time_plan_hour", 8)
    /**
     * Reminder minute in the range 0 to 59, starting from the stored value (0 if unset). It is
     * persisted only on save.
     */
    private var reminderMinute = PreferenceStore.getInt("reminder_time_plan_minute", 0)
    /**
     * Holds a resource id at first. Both branches in initView overwrite it with a resolved color
     * int before the picker can read it.
     */
    private var cellBackColor= R.color.colorPrimary
    /**
     * Title color for the picker. Like cellBackColor, it starts as a resource id and is replaced
     * by a color int in initView.
     */
    private var dateTextColor=R.color.white_date_text_color
    /**
     * Switch state in memory. The switch listener updates it, and save both persists it and uses
     * it to decide whether events are added.
     */
    private var timeSwitchOn = PreferenceStore.getBoolean("setting_switch_time_plan", true)
    /**
     * Placeholder text that initView replaces according to the goal choice. The final value is the
     * event description in both the delete and add passes.
     */
    private var planContent = OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content)


    override fun initData() {
    }

    override fun initInfo() {

    }

    override fun getLayoutId(): Int {
      return   R.layout.activity_plan_reminders
    }

    @SuppressLint("ResourceType")
    override fun initView() {
        // The goal index picks the text. 0 and 1 select the two beginner texts, and any other
        // value selects the competitive text. The index is 0 when unset.
        val sbj=PreferenceStore.getInt("select_weeks_km_goals",0)
        planContent= if (sbj==0){
            OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content1)
        }else if (sbj==1){
            OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content2)
        }else{
            OSportApplciation.getContext().resources.getString(R.string.plan_competitive_content1)
        }
        // Theme colors are applied only when the theme has a global text color. Otherwise the
        // layout's own colors stay.
        if (themeColor?.globalTextColor!=null){

            val isCustomThemeColor = AppConfig.getInstance().isCustomThemeColor()
            // The toolbar is recolored unless the theme is "white" with custom colors enabled. The
            // test `== "" && isEmpty` is true only for an empty string, which maps to white. Any
            // other value goes through Color.parseColor.
            if (getThemeColor()?.themeName!="white" || !isCustomThemeColor){
                //自定义颜色
                toolbar.setBackgroundColor(if (themeColor?.navBackColor=="" && TextUtils.isEmpty( themeColor?.navBackColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(themeColor?.navBackColor))
                //页面标题颜色
                toolbar_title.setTextColor(if (themeColor?.globalTextColor=="" && TextUtils.isEmpty( themeColor?.globalTextColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(themeColor?.globalTextColor))
            }
            //保存信息
            ttv_save.setTextColor(
                ThemeColorHelper.colorOf(
                    themeColor?.globalTextColor))
            tv_time_plan_setting_type.setTextColor(
                ThemeColorHelper.colorOf(
                    themeColor?.globalTextColor))
            tv_time_plan_setting_type3.setTextColor(
                ThemeColorHelper.colorOf(
                    themeColor?.globalTextColor))
            //时间值
            tv_time_end.setTextColor(
                ThemeColorHelper.colorOf(
                    themeColor?.globalTextColor))

            // Exactly two background entries give a left-to-right gradient. Any other count uses
            // only the first entry as a flat color.
            if (getBackGroundColorLists()!=null  && getBackGroundColorLists()!!.size==2){
                val colors =   intArrayOf(
                    ThemeColorHelper.colorOf(getBackGroundColorLists()?.get(0)),
                    ThemeColorHelper.colorOf(getBackGroundColorLists()?.get(1)))
                val gradientDrawable = GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT, colors)
                ll_remind_set.background = gradientDrawable
            }else{
                ll_remind_set.setBackgroundColor(
                    ThemeColorHelper.colorOf(
                        getBackGroundColorLists()?.get(0)))
            }

        }
        // The back arrow is tinted only for non-white themes, with the same rule: an empty string
        // gives white, any other string is parsed.
        if (themeColor?.navImageColor!=null  && getThemeColor()?.themeName!="white"){
            iv_back.setColorFilter(if (themeColor?.navImageColor=="" && TextUtils.isEmpty( themeColor?.navImageColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(themeColor?.navImageColor))
        }
        if (themeColor?.globalTextColor!=null){



              // Resolves the picker colors to color ints from the theme. An empty string gives
              // white; otherwise the hex value is parsed.
              cellBackColor = if (themeColor?.homeCellBackColor=="" && TextUtils.isEmpty( themeColor?.homeCellBackColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(themeColor?.homeCellBackColor)
              dateTextColor =
                  if (themeColor?.globalTextColor=="" && TextUtils.isEmpty( themeColor?.globalTextColor)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(
                      themeColor?.globalTextColor)


        }else{
              // Without a theme text color, the app's own colors are used, converted from resource
              // ids to color ints.
              cellBackColor = ContextCompat.getColor(this, R.color.colorPrimary)
              dateTextColor = ContextCompat.getColor(this, R.color.white_date_text_color)
        }




        //先构造出左面数据
        val hours = ArrayList<String>()
        val minutes = ArrayList<String>()
        // A single pass builds both columns. Minutes come from every i in 0..59, and hours only
        // while i < 24. Values below 10 get a leading zero: i=7 gives "07", and i=42 gives "42" in
        // the minute list only. Because each entry's value equals its index, hour 8 sits at index
        // 8. That lets setSelectOptions take the hour and minute directly, and lets the callback
        // turn the chosen entry back into a number with toInt().
        var i = 0
        while (i <= 59) {
            val temp = StringBuilder()
            if (i > 9) {
                temp.append("")
            } else {
                temp.append("0")
            }
            minutes.add(temp.append(i).toString())
            if (i < 24 ) {
                hours.add( if (i < 10) {
                     "0$i"
                 } else {
                     "$i"
                 })
            }
            i++
        }


        // 选择器默认选中打开页面时的提醒时间
        val selectedHour = reminderHour
        // These two values are captured once here. Reopening the picker later preselects the time
        // from when the page opened, not a time picked since then.
        val selectedMinute = reminderMinute
        val hourUnit = getString(R.string.time_unit_h)
        val minuteUnit = getString(R.string.minuteshort)


        // The label is not zero-padded, unlike the picker entries. Hour 8 and minute 5 show as
        // "8", the hour unit, "5", the minute unit.
        timeText="$reminderHour $hourUnit $reminderMinute $minuteUnit"
        tv_time_end.text=timeText.toString()


        rl_reminder_set_end.setOnClickListener {

            val title =  getString(R.string.plan_reminder_time)
            getString(R.string.time_unit_h)
            getString(R.string.minuteshort)
            // options1 and options2 are indexes into hours and minutes. The callback only updates
            // the in-memory time and the label; nothing is stored until save.
            val timesDialog =
                OptionsPickerBuilder( this@PlanSettingRemindersActivity
                ) { options1, options2, _, _ ->
                    // 选择后更新提醒时间
                    reminderHour = hours[options1].toInt()
                    reminderMinute = minutes[options2].toInt()
                    timeText = "$reminderHour $hourUnit $reminderMinute $minuteUnit"
                    tv_time_end.text = timeText
                }
                    .setTitleColor(dateTextColor )
                    .setSubmitColor(getIconColor())
                    .setCancelColor(getIconColor())
                    .setTitleText(title)
                    .setSubmitText(getString(R.string.ok))
                    .setCancelText(getString(R.string.button_cancel))
                    .setSelectOptions(selectedHour, selectedMinute)
                    .setLabels(hourUnit, minuteUnit, null)
                    .isCenterLabel(true)
                    .setTextColorCenter(getIconColor())
                .setDecorView(window.decorView.findViewById<View>(android.R.id.content) as ViewGroup)
                    .setTitleBgColor(cellBackColor)
                    .setBgColor(cellBackColor)
                    .build<String>()
            // The two lists become the picker's columns, with no third column, which matches the
            // two labels set above.
            timesDialog.setNPicker(hours, minutes, null)
            timesDialog.show()
        }

        // Back finishes without saving, so a picked time or a switch change is dropped.
        iv_back.setOnClickListener {
            finish()
        }


        ttv_save.setOnClickListener {

            // Calendar events are rewritten only when the picked time or the switch state differs
            // from the stored one. The switch state and time below are saved on every tap. Events
            // are added again only while the switch is on.
            if (PreferenceStore.getInt("reminder_time_plan_hour",8) !=reminderHour ||
                PreferenceStore.getInt("reminder_time_plan_minute",0)!=reminderMinute ||
                PreferenceStore.getBoolean("setting_switch_time_plan", true)!=timeSwitchOn ){
                //先删掉再新增
                val date:Int=PreferenceStore.getInt("select_weeks_date",0)

                // Bit i of the stored mask (0 if unset) flags one weekday. isDayEnabled shifts the
                // mask right by i and tests the lowest bit. For example, mask 5 (binary 101)
                // enables i=0 and i=2 only. These first-pass flags only feed the log below.
                val day22 = isDayEnabled(0,date)
                val day23 = isDayEnabled(1,date)
                val day24 = isDayEnabled(2,date)
                val day25 = isDayEnabled(3,date)
                val day26 = isDayEnabled(4,date)
                val day27 = isDayEnabled(5,date)
                val day28 = isDayEnabled(6,date)

                val mCal = Calendar.getInstance()
                val mHoliDayCal = Calendar.getInstance()
                // The delete pass is anchored on the training start, stored as epoch milliseconds
                // (0 if unset).
                mCal.time = DateUtils.DateCalculator.toDate(
                    PreferenceStore.getLong("training_start_time", 0L)
                )
                AppLogger.i("输出getSecondTimestampTwo=" + PreferenceStore.getLong("training_start_time",0L) + "+" + Date().time)
                mHoliDayCal.time = mCal.time
                mHoliDayCal.add(Calendar.DATE, 28) // 四周 （周一到周日是7天，四周就是28）

                val mDaka = Calendar.getInstance()
                mDaka.time = DateUtils.DateCalculator.adjust(mCal.time)
                // Reads the hour and minute still in preferences, which is the previously saved
                // time. This way the deletions target events created by an earlier save. If the
                // new values were stored first, the old events would be missed.
                mDaka.add(Calendar.HOUR,PreferenceStore.getInt("reminder_time_plan_hour",8))
                mDaka.add(Calendar.MINUTE,PreferenceStore.getInt("reminder_time_plan_minute",0))
                AppLogger.i("输出day22=="+"$+"+day24 +
                        "++"+day25 +
                        "+" +day27 +
                        "+" +day26 +
                        "+" +day28 +
                        "+" +day23 +
                        "+" +day22
                )
                // The day is advanced before each delete, so the 28 iterations cover start+1
                // through start+28 days, never the start day itself. On each day, four deletions
                // match the running-day title with the current planContent and with each of the
                // three fixed plan texts. That also removes events written under an earlier goal
                // choice. The result callbacks are ignored.
                for (ii in 0..27){
                    mDaka.add(Calendar.DATE,1)  //循环加一次
                    CalendarHelper.getInstance().deleteEvent(this@PlanSettingRemindersActivity,ResourceHelper.getRes(R.string.plan_running_day),planContent,mDaka.timeInMillis) { }
                    CalendarHelper.getInstance().deleteEvent(this@PlanSettingRemindersActivity,ResourceHelper.getRes(
                        R.string.plan_running_day), ResourceHelper.getRes(R.string.plan_competitive_content1),mDaka.timeInMillis) { }
                    CalendarHelper.getInstance().deleteEvent(this@PlanSettingRemindersActivity,ResourceHelper.getRes(
                        R.string.plan_running_day), ResourceHelper.getRes(R.string.plan_beginner_content2),mDaka.timeInMillis) { }
                    CalendarHelper.getInstance().deleteEvent(this@PlanSettingRemindersActivity,ResourceHelper.getRes(
                        R.string.plan_running_day), ResourceHelper.getRes(R.string.plan_beginner_content1),mDaka.timeInMillis) { }

                }

                // The same key is read again and gives the same mask. These flags are the ones
                // that drive the add pass.
                val date2:Int=PreferenceStore.getInt("select_weeks_date",0)
                val day22Two = isDayEnabled(0,date2)
                val day23Two = isDayEnabled(1,date2)
                val day24Two = isDayEnabled(2,date2)
                val day25Two = isDayEnabled(3,date2)
                val day26Two = isDayEnabled(4,date2)
                val day27Two = isDayEnabled(5,date2)
                val day28Two = isDayEnabled(6,date2)

                val mCalTwo = Calendar.getInstance()
                val mHoliDayCalTwo = Calendar.getInstance()
                mCalTwo.time = DateUtils.DateCalculator.toDate(
                    PreferenceStore.getLong("training_start_time", 0L)
                )
                mHoliDayCalTwo.time = mCalTwo.time
                mHoliDayCalTwo.add(Calendar.DATE, 28)

                // Like the delete pass, this starts from the adjusted training start; it adds the
                // newly picked hour and minute. The loop below advances it one day before each check.
                val mDakaTwo = Calendar.getInstance()
                mDakaTwo.time = DateUtils.DateCalculator.adjust(mCalTwo.time)
                // Calendar.add with HOUR adds whole hours. For example, 21 moves the adjusted
                // start 21 hours forward, and the minutes are then added on top.
                mDakaTwo.add(Calendar.HOUR,reminderHour)
                mDakaTwo.add(Calendar.MINUTE,reminderMinute)

                AppLogger.i("输出day22=="+"$+"+day24Two +
                        "++"+day25Two +
                        "+" +day27Two +
                        "+" +day26Two +
                        "+" +day28Two +
                        "+" +day23Two +
                        "+" +day22Two
                )

                // 以周一为一周开始，按训练开始日是周几决定添加提醒的天数
                val cal = Calendar.getInstance()
                cal.time = DateUtils.DateCalculator.toDate(
                    PreferenceStore.getLong("training_start_time", 0L)
                )
                cal.firstDayOfWeek = Calendar.MONDAY
                // DAY_OF_WEEK always returns Sunday=1 through Saturday=7, whatever firstDayOfWeek
                // is. So lastDay runs from 20 (Saturday start) to 26 (Sunday start). For example,
                // a Wednesday start (4) gives 23, and the 24 iterations cover start+1 through
                // start+24 days.
                val lastDay = 27 - cal.get(Calendar.DAY_OF_WEEK)
                for (ii in 0..lastDay) {
                    // When the switch is off, the loop exits on its first iteration. Save then
                    // leaves the old events deleted and adds none.
                    if (!timeSwitchOn) break
                    mDakaTwo.add(Calendar.DATE,1)  //循环加一次
                    mDakaTwo.get(Calendar.DAY_OF_WEEK)
                    /**
                     * 世界的日历周日排在第一格，中国的是周一
                     */
                    val weekDay: Int = if (PreferenceStore.getInt("time_format_week", 2)==0) {
                        // Format 0 shifts the numbering up by one, so Sunday=2 through Saturday=8.
                        // Formats 1 and 2, and any other value, keep Sunday=1 through Saturday=7.
                        mDakaTwo.firstDayOfWeek = Calendar.SUNDAY
                        mDakaTwo.get(Calendar.DAY_OF_WEEK)+1
                    } else if (PreferenceStore.getInt("time_format_week", 2)==1) {
                        mDakaTwo.get(Calendar.DAY_OF_WEEK)
                    } else {
                        mDakaTwo.get(Calendar.DAY_OF_WEEK)
                    }
                    // The tested numbers make bit 0 (day22Two) Sunday, bit 1 Monday, and so on
                    // through bit 6 (day28Two) Saturday: format 0 tests 2 to 8. Each event starts
                    // at the reminder time and ends 300000 ms, which is five minutes, later. It
                    // carries the current planContent.
                    if (PreferenceStore.getInt("time_format_week", 2)==0) {
                        if (day22Two && weekDay == 2) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day28Two && weekDay == 8) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day23Two && weekDay == 3) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day24Two && weekDay == 4) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day25Two && weekDay == 5) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day26Two && weekDay == 6) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day27Two && weekDay == 7) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                    }
                    // Same bit-to-day mapping as format 0, using the unshifted numbers 1 to 7.
                    if (PreferenceStore.getInt("time_format_week", 2)==1) {
                        if (day22Two && weekDay == 1) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day28Two && weekDay == 7) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day23Two && weekDay == 2) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day24Two && weekDay == 3) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day25Two && weekDay == 4) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day26Two && weekDay == 5) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day27Two && weekDay == 6) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                    }
                    // Same checks as the format 1 branch; 2 is the default when no format is
                    // stored. A stored format other than 0, 1 or 2 matches no branch, so no events
                    // are added.
                    if (PreferenceStore.getInt("time_format_week", 2)==2) {
                        if (day22Two && weekDay == 1) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day28Two && weekDay == 7) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day23Two && weekDay == 2) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day24Two && weekDay == 3) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day25Two && weekDay == 4) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day26Two && weekDay == 5) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                        if (day27Two && weekDay == 6) {
                            CalendarHelper.getInstance().addEventWithReminder(this@PlanSettingRemindersActivity,
                                OSportApplciation.getContext().resources.getString(R.string.plan_running_day),planContent,
                                mDakaTwo.timeInMillis, mDakaTwo.timeInMillis + 300000, 0) { }
                        }
                    }
                }

            }


            //保存开关状态
            PreferenceStore.putBoolean("setting_switch_time_plan", timeSwitchOn)
            // reminderTime
            PreferenceStore.putInt("reminder_time_plan_hour", reminderHour)
            // These writes run on every tap, even when nothing changed. They come after both
            // passes because the delete pass reads the old time from the same keys.
            PreferenceStore.putInt("reminder_time_plan_minute", reminderMinute)

            finish()
        }
        // The switch shows the stored state. The listener is attached afterwards and only updates
        // timeSwitchOn; the value is persisted only by save.
        tb_time_setting_switch.isChecked = timeSwitchOn
        tb_time_setting_switch.setOnCheckedChangeListener { view, checkState -> timeSwitchOn=checkState }

    }



    // 每一位对应一周中的一天
    fun isDayEnabled(
        dayOfWeek: Int,
        date: Int,
    ): Boolean { return (date shr dayOfWeek and 0x1) == 0x1}
    /**
     * Clicks are wired with per-view lambdas in initView, so this override does nothing.
     */
    override fun onClick(v: View) {

    }
}
