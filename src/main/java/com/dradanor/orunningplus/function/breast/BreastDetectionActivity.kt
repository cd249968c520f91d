/*
 * Lets the user set up a breast-detection reminder held in one BreastDetectionRecordEntity, which
 * is read from Realm with queryFirst. initView applies theme colours, writes placeholder texts and
 * hands the activity itself to separate listener classes for the switch, the date, the day offset,
 * the time, the history and the save button. initData fills the two-digit hour and minute lists,
 * loads the first stored record if there is one, and overwrites the placeholders with its values.
 * onActivityResult takes a returned day offset into both the label and the in-memory record. The
 * listeners reach the shared state through record and breastReminder.
 */
package com.dradanor.orunningplus.function.breast

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import app.breast.BreastHistoryClickListener
import app.breast.BreastSaveClickListener
import app.breast.BreastSwitchListener
import app.breast.BreastTimePickerClickListener
import app.breast.ReminderDayClickListener
import app.breast.ReminderTimeClickListener
import app.dial.model.DateFormat
import app.util.AppConfig
import app.util.AppLogger
import app.util.ResourceHelper
import app.util.ThemeColorHelper
import app.util.PreferenceStore

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.BreastDetectionRecordEntity
import com.vicpin.krealmextensions.queryFirst

import kotlinx.android.synthetic.main.activity_breast_detection.*

import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

class BreastDetectionActivity : BaseActivity() {

    /**
     * Defaults to true so initView shows the settings block; initData then replaces it with the
     * stored record's isOpen.
     */
    var reminderEnabled = true //是否开启提醒
    /**
     * Starts as a colour resource id, but initView replaces it with a resolved colour int, so
     * after setup it holds an ARGB value, not an id.
     */
    var cellBackColor = R.color.colorPrimary
    var textColor = R.color.white_date_text_color
    /**
     * Pads to two digits, e.g. 5 becomes "05" and 23 stays "23".
     */
    val decimalFormat = DecimalFormat("00")
    val hours = mutableListOf<String>()
    val minutes = mutableListOf<String>()
    /**
     * A fresh, unsaved entity until initData finds a stored one; a year of 0 is read as "no date
     * chosen yet".
     */
    var record = BreastDetectionRecordEntity()

    /** The reminder the listeners edit: [record] itself, also once initData has loaded the stored one. */
    val breastReminder: BreastDetectionRecordEntity
        get() = record
    /**
     * The positions 0, 1 and 2 stand for the monthlyReminder values 1, 2 and 7, as the when blocks
     * below map them.
     */
    val monthlyReminderOptions = arrayListOf(
            OSportApplciation.getContext().resources.getString(R.string.womensHealth_reminderOneDay),
            OSportApplciation.getContext().resources.getString(R.string.womensHealth_reminderTwoDay),
            OSportApplciation.getContext().resources.getString(R.string.womensHealth_reminderOneWeek)
    )

    override fun getLayoutId(): Int {
        return R.layout.activity_breast_detection

    }

    override fun initView() {
        initToolbar(OSportApplciation.getContext().resources.getString(R.string.breast_detection_reminder), true)
        val themeColor = getThemeColor()
        // Theme colours apply only when the theme defines a global text colour; otherwise the
        // layout's own colours stay.
        if (themeColor?.globalTextColor != null) {
            val isCustomThemeColor = AppConfig.getInstance().isCustomThemeColor()
            // Toolbar and texts are recoloured unless both the theme is "white" and a custom theme
            // colour is on; a white custom theme keeps the layout colours.
            if (getThemeColor()?.themeName != "white" || !isCustomThemeColor) {
                toolbar.setBackgroundColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.navBackColor))
                toolbar_title.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                ttv_save.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_time_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_reminder_time_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_history_reminder_time_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_time_interval_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_pre_month_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_pre_month_value_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                tv_reminder_time_value_breast_detection.setTextColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.globalTextColor))
                line0.setBackgroundColor(ThemeColorHelper.instance.parseColor(getThemeColor()?.navBackColor))
            }
            // Exactly two background colours give a left-to-right gradient; any other count uses
            // the first colour. A missing or empty entry, or a null list, falls back to white.
            if (getBackGroundColorLists()?.size == 2) {
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(getBackGroundColorLists()?.get(0).let { if (TextUtils.isEmpty(it)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(it) }, getBackGroundColorLists()?.get(1).let { if (TextUtils.isEmpty(it)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(it) }))
                // 设置背景
                breast_detection_ll.background = gradientDrawable
            } else {
                // 设置背景
                breast_detection_ll.setBackgroundColor(getBackGroundColorLists()?.getOrNull(0).let { if (TextUtils.isEmpty(it)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(it) })
            }

            // The back arrow is tinted only for non-white themes that set navImageColor.
            if(getThemeColor()?.navImageColor!=null&&getThemeColor()?.themeName != "white"){
                iv_back.setColorFilter(getThemeColor()?.navImageColor.let { if (TextUtils.isEmpty(it)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(it) })
            }
        }
        // Both fields become resolved colour ints here; an empty theme value turns into white.
        if (getThemeColor()?.globalTextColor != null) {
            cellBackColor = getThemeColor()?.homeCellBackColor.let { if (TextUtils.isEmpty(it)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(it) }
            textColor = getThemeColor()?.globalTextColor.let { if (TextUtils.isEmpty(it)) ContextCompat.getColor(this, R.color.white) else Color.parseColor(it) }
        } else {
            cellBackColor = ContextCompat.getColor(this, R.color.colorPrimary)
            textColor = ContextCompat.getColor(this, R.color.white_date_text_color)
        }

        if (reminderEnabled) {
            ll_breast_detection_setting_layout.visibility = View.VISIBLE
        } else {
            ll_breast_detection_setting_layout.visibility = View.GONE
        }

        tb_breast_detection.isChecked = reminderEnabled
        tb_breast_detection.setOnCheckedChangeListener(BreastSwitchListener(this))
        // The stored format defaults to 3 and is later used as an index into DateFormat.values().
        val timeFormat = PreferenceStore.instance.getInt("time_format", 3)
        // Both calendars start from the same instant, so the picker range runs from now to exactly
        // two years later, e.g. from 10 March of one year to 10 March two years on.
        val current = Date()
        val startCalendar = Calendar.getInstance()
        startCalendar.time = current
        val endCalendar = Calendar.getInstance()
        endCalendar.time = current
        endCalendar.add(Calendar.YEAR, 2)
        rl_interval.setOnClickListener(BreastTimePickerClickListener(this, timeFormat, startCalendar, endCalendar))
        // Placeholder texts; initData replaces them from the record.
        tv_pre_month_value_breast_detection.text = monthlyReminderOptions[0]
        rl_pre_month_time.setOnClickListener(ReminderDayClickListener(this))
        tv_reminder_time_value_breast_detection.text = "00:00"
        rl_reminder_time.setOnClickListener(ReminderTimeClickListener(this))
        rl_history_reminder_time.setOnClickListener(BreastHistoryClickListener(this))
        ttv_save.setOnClickListener(BreastSaveClickListener(this))
    }


    override fun initData() {
        // Each index is inserted at its own position, giving "00".."23" and "00".."59".
        for (hour in 0..23) {
            hours.add(hour, decimalFormat.format(hour))
        }
        for (minute in 0..59) {
            minutes.add(minute, decimalFormat.format(minute))
        }

        // With nothing stored, queryFirst yields null and record stays the empty default entity.
        val entity = BreastDetectionRecordEntity().queryFirst()
        if (entity != null) {
            record = entity
            AppLogger.logger.log("保存记录：$record")
        }
        // A stored year shows the saved date. Year 0 shows today instead; Calendar.MONTH counts
        // from 0, hence the +1 (January gives 1).
        if(record.year!=0){
            val timeFormat = PreferenceStore.instance.getInt("time_format", 3)
            tv_time_interval_breast_detection.text = ResourceHelper.instance.formatDate(record.year, record.month, record.day, DateFormat.values()[timeFormat])
        }else{
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DATE)
            AppLogger.logger.log("当前日期：year->$year  month->$month  day->$day")
            val timeFormat = PreferenceStore.instance.getInt("time_format", 3)
            tv_time_interval_breast_detection.text = ResourceHelper.instance.formatDate(year, month, day, DateFormat.values()[timeFormat])
        }


        // Only the offsets 1, 2 and 7 change the label; any other value leaves the first option
        // that initView wrote.
        when (record.monthlyReminder) {
            1 -> tv_pre_month_value_breast_detection.text = monthlyReminderOptions[0]
            2 -> tv_pre_month_value_breast_detection.text = monthlyReminderOptions[1]
            7 -> tv_pre_month_value_breast_detection.text = monthlyReminderOptions[2]
        }

        // Shows the stored time as HH:mm, e.g. hour 7 and minute 5 give "07:05".
        tv_reminder_time_value_breast_detection.text = "${decimalFormat.format(record.hour)}:${decimalFormat.format(record.minute)}"

        // The switch and the settings block follow the stored on/off state, undoing the default
        // from initView.
        reminderEnabled = record!!.isOpen
        tb_breast_detection.isChecked = reminderEnabled
        if (reminderEnabled) {
            ll_breast_detection_setting_layout.visibility = View.VISIBLE
        } else {
            ll_breast_detection_setting_layout.visibility = View.GONE
        }

    }

    override fun onClick(v: View) {

    }

    override fun initInfo() {
    }

    /**
     * Only request 100 with result code 200 and an intent is handled. A missing "result" extra
     * counts as 1.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == 200 && data != null) {
            val result = data.getIntExtra("result", 1)
            AppLogger.logger.log("页面返回的值：$result")
            when (result) {
                1 -> tv_pre_month_value_breast_detection.text = monthlyReminderOptions[0]
                2 -> tv_pre_month_value_breast_detection.text = monthlyReminderOptions[1]
                7 -> tv_pre_month_value_breast_detection.text = monthlyReminderOptions[2]
            }
            // The value is written to record even when it is not 1, 2 or 7 and the label stays
            // unchanged. This only changes the in-memory record; nothing here stores it.
            record.monthlyReminder = result
        }
    }
}
