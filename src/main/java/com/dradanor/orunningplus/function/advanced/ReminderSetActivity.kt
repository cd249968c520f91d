/*
 * Shows and edits one reminder for the current device, with the reminder kind taken from the
 * "RemindType" intent extra. initView first looks up a stored RemindBean by the device's BLE
 * address and that type, copies its fields into the activity's hour, minute, interval and switch
 * state, and fills the text views. It then wires the time and interval pickers, adjusts the lists
 * and rows for the device type, and applies theme colours. The save button writes the current
 * state into the bean and hands it to a BleDeviceManager method chosen by type, then closes the
 * screen. A "UPDATE_TYPE_REMIND" MessageEvent reruns initView so the screen reloads from storage.
 */
package com.dradanor.orunningplus.function.advanced

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.output.adapter.PickerCallback
import app.util.AppConfig
import app.util.AppLogger
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.RemindBean
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.vicpin.krealmextensions.query

import kotlinx.android.synthetic.main.activity_reminder_set.*

import java.text.DecimalFormat
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ReminderSetActivity : BaseActivity() {
    /**
     * Switch state saved as the bean's open flag; set from the stored bean on load and by the
     * switch listener.
     */
    private var open: Boolean = false
    /**
     * Hours and minutes double as picker indices: hs holds "00".."23" and ms holds "00".."59", so
     * index n is value n and the fields can be passed straight to setSelectOptions.
     */
    var startHour: Int = 0
    var startMinute: Int = 0
    var endHour: Int = 0
    var endMinute: Int = 0
    private var mRemindBean: RemindBean? = null
    private val START_PICK: Int
    private val END_PICK: Int

    /** START_PICK and END_PICK as PickerCallback reads them. */
    val startPickType: Int
        get() = START_PICK
    val endPickType: Int
        get() = END_PICK
    /**
     * Nullable: a stored bean with a null interval hides the interval row on load, and a null at
     * save time brings in defaults of 23:59 end and interval 6.
     */
    var interval: Int? = 0
    var minuteUnit = ""
    var `H` = OSportApplciation.getContext().resources.getString(R.string.time_unit_h)

    private var remindType: Int = 0
    /**
     * Starts as a resource id but is replaced by a colour int at the end of initView;
     * showOptionsPicker passes it as a colour, so it depends on initView having run first.
     */
    private var cellBackColor = R.color.colorPrimary
    private var titleColor = R.color.white_date_text_color
    /**
     * Fixed value copied into every saved bean; nothing on this screen changes it.
     */
    private var threshold = 100
    /**
     * Fixed repeat pattern sent with every save; not editable here.
     */
    private val repeat = "1111111"
    private var date = Date()

    init {
        START_PICK = 1
        END_PICK = 2
        remindType = 0
        minuteUnit = OSportApplciation.getContext().resources.getString(R.string.minuteshort)
    }

    override fun initView() {
        // Defaults to 0, the sedentary branch, when the extra is missing.
        remindType = intent.getIntExtra("RemindType", 0)
        ttv_save.setOnClickListener {
            when (remindType) {
                // Types 9 and 10 save nothing; the button only closes the screen.
                9, 10 -> {//用药，会议
                    finish()
                    return@setOnClickListener
                }
            }
            val bleMacAddress = DeviceManager.getCurrentDevice().deviceInfo.bleAddress
            // Reuses the bean loaded in initView when one was found, otherwise starts a fresh one.
            if (mRemindBean == null) {
                mRemindBean = RemindBean()
            }
            if (interval == null) {
                endHour = 23
                endMinute = 59
                interval = 6
            }
            mRemindBean!!.bleMac = bleMacAddress
            mRemindBean!!.remind = (true)
            // Provisional type that the branches below overwrite; a remindType with no branch
            // below keeps type 1, sends nothing and still finishes.
            mRemindBean!!.type = 1
            mRemindBean!!.open = (open)
            mRemindBean!!.repeat = (repeat)
            mRemindBean!!.startHour = (startHour)
            mRemindBean!!.startMinute = (startMinute)
            mRemindBean!!.endHour = (endHour)
            mRemindBean!!.endMinute = (endMinute)
            // Cannot be null here, since the block above replaced null with 6.
            mRemindBean!!.interval = (interval)!!
            mRemindBean!!.threshold = (threshold)
            AppLogger.logger("saveRemind  $mRemindBean ")

            // Types 1 and 8 go through syncRemind; the other handled types each have their own
            // save call on BleDeviceManager.
            when (remindType) {
                0 -> {// 久坐
                    mRemindBean!!.type = 0
                    BleDeviceManager.getInstance().saveSedentaryRemind(mRemindBean!!)
                }
                1 -> {// 心率
                    mRemindBean!!.type = 1
                    BleDeviceManager.getInstance().syncRemind(mRemindBean!!)
                }
                2 -> {// 喝水
                    mRemindBean!!.type = 2
                    BleDeviceManager.getInstance().saveDrinkWaterRemind(mRemindBean!!)
                }
                3 -> {// 勿扰
                    mRemindBean!!.type = 3
                    BleDeviceManager.getInstance().saveDoNotDisturbRemind(mRemindBean!!)
                }
                6 -> {// 体温
                    mRemindBean!!.type = 6
                    BleDeviceManager.getInstance().saveTempRemind(mRemindBean!!)
                }
                8 -> {
                    mRemindBean!!.type = 8
                    BleDeviceManager.getInstance().syncRemind(mRemindBean!!)
                }
            }
            finish()
        }
        tb_time_setting_switch.setOnCheckedChangeListener { view, isChecked ->
            open = isChecked
        }
        // Realm query on BLE address, remind flag and type; only the first match is used. With no
        // match the fields keep their current values and the layout's default texts stay.
        val results = RemindBean().query {
            equalTo("bleMac", DeviceManager.getCurrentDevice().deviceInfo.bleAddress)
            equalTo("remind", true)
            equalTo("type", remindType)
        }
        if (results.isNotEmpty()) {
            mRemindBean = results.first()
            AppLogger.logger("显示提醒信息   $mRemindBean")
            mRemindBean?.let { remind ->
                open = remind.open
                startHour = remind.startHour?.toInt() ?: 0
                endHour = remind.endHour?.toInt() ?: 0
                // For sedentary (type 0) stored minutes are not loaded, so startMinute and
                // endMinute keep whatever they held, 0 on first open.
                if (remindType != 0) {
                    startMinute = remind.startMinute?.toInt() ?: 0
                    endMinute = remind.endMinute?.toInt() ?: 0
                }
                interval = remind.interval
            }
            tb_time_setting_switch.setChecked(open)
            if (interval == null) {
                rl_interval.visibility = View.GONE
            } else {
                tv_time_interval.text = StringBuilder()
                        .append(interval).append(' ').append(minuteUnit).toString()
            }
            // Pads to two digits, e.g. startHour 7 and startMinute 5 display as "07:05".
            val format = DecimalFormat("00")
            tv_time_start.text = StringBuilder()
                    .append(format.format(startHour))
                    .append(':')
                    .append(format.format(startMinute))
                    .toString()

            tv_time_end.text = StringBuilder()
                    .append(format.format(endHour))
                    .append(':')
                    .append(format.format(endMinute))
                    .toString()
            ll_remind_simple.visibility = View.VISIBLE
            rl_date.visibility = View.GONE
        }

        var title = ""
        // Picks the toolbar and header title by type; type 3 also hides the interval row, and
        // unlisted types get an empty title.
        when (remindType) {
            0 -> {// 久坐
                title = getString(R.string.settings_sedentary)
            }
            1 -> {// 心率
                title = getString(R.string.settings_hr)
            }
            2 -> {// 喝水
                title = getString(R.string.settings_drinking)
            }
            3 -> {// 勿扰
                rl_interval.visibility = View.GONE
                title = getString(R.string.settings_disturb)
            }
            6 -> {// 体温
                title = getString(R.string.settings_temp)
            }
            8 -> {
                title = getString(R.string.setting_healthy)
            }
            9 -> {// 用药
                title = getString(R.string.reminders_medicine)
            }
            10 -> {// 会议
                title = getString(R.string.reminders_meeting)
            }
        }

        val hs = ArrayList<String>()
        val ms = ArrayList<String>()
        val intervals = ArrayList<String>()
        // Default interval choices 30, 40 … 120 (ten entries), so a value maps to index (value -
        // 30) / 10, e.g. 60 gives 3.
        for (i in 3..12) {
            intervals.add((i * 10).toString())
        }

        // Builds 60 minute labels and, from the first 24 of them, the hour labels, zero-padded
        // below 10.
        for (i in 0..59) {
            ms.add((if (i > 9) "" else "0") + i)
            if (i < 24) {
                hs.add((if (i > 9) "" else "0") + i)
            }
        }
        tv_time_setting_type.text = title

        initToolbar(title, true)

        var i1Index = 0
        var i2Index = 0
        val h = getString(R.string.time_unit_h)
        var m = getString(R.string.minuteshort)
        // On DEVICE_OPLAYER sedentary reminders the minute column is emptied and its unit label
        // cleared, leaving an hour-only picker.
        if (DeviceManager.getCurrentDevice().deviceInfo.deviceType == "DEVICE_OPLAYER") {
            if (remindType == 0) {
                m = ""
                ms.clear()
            }
        }
        // Initial interval index from the stored value: on DEVICE_CRP it is interval / 60 - 1,
        // e.g. 120 gives 1 ("120" in the 60..240 list); otherwise (interval - 30) / 10. i2Index
        // stays 0.
        mRemindBean?.interval?.let {
            if (DeviceManager.getCurrentDevice().deviceInfo.deviceType == "DEVICE_CRP") {
                i1Index = (it / 60) - 1
            } else {
                i1Index = (it - 30) / 10
            }
        }
        // The click lambdas hold the same intervals list object, so the clear/add calls in the
        // device switch below change what these pickers show even though the listeners are set
        // first.
        tv_time_interval.setOnClickListener {
            showOptionsPicker(this@ReminderSetActivity, getString(R.string.remind_interval), PICK_I1, intervals, null, null, i1Index, i2Index, "", m)
        }
        tv_time_start.setOnClickListener {
            showOptionsPicker(this@ReminderSetActivity, getString(R.string.remind_star), START_PICK, hs, ms, null, startHour, startMinute, h, m)
        }
        tv_time_end.setOnClickListener {
            showOptionsPicker(this@ReminderSetActivity, getString(R.string.remind_end), END_PICK, hs, ms, null, endHour, endMinute, h, m)
        }

        // Device-specific tweaks: replaces interval lists (hourly steps for drinking, 240..720 for
        // types 9 and 10), hides the end-time row for drinking, and hides the simple time block
        // for heart rate and, on DEVICE_CRP, sedentary.
        when (DeviceManager.getCurrentDevice().deviceInfo.deviceType) {
            "DEVICE_CRP" -> {
                when (remindType) {
                    0 -> {
                        ll_remind_simple.visibility = View.GONE
                    }
                    2 -> {
                        intervals.clear()
                        intervals.add("60")
                        intervals.add("120")
                        intervals.add("180")
                        intervals.add("240")
                        rl_reminder_set_end.visibility = View.GONE
                    }
                    1 -> {
                        ll_remind_simple.visibility = View.GONE
                    }
                    9, 10 -> {
                        intervals.clear()
                        intervals.add("240")
                        intervals.add("360")
                        intervals.add("480")
                        intervals.add("720")
                    }
                }
            }
            "DEVICE_ZH" -> {
                when (remindType) {
                    0 -> {
                        intervals.clear()
                        intervals.add("60")
                        intervals.add("120")
                        intervals.add("180")
                        intervals.add("240")
                    }
                    2 -> {
                        intervals.clear()
                        intervals.add("60")
                        intervals.add("120")
                        intervals.add("180")
                        intervals.add("240")
                        rl_reminder_set_end.visibility = View.GONE
                    }
                    1 -> {
                        ll_remind_simple.visibility = View.GONE
                    }
                    9, 10 -> {
                        intervals.clear()
                        intervals.add("240")
                        intervals.add("360")
                        intervals.add("480")
                        intervals.add("720")
                    }
                }
            }
        }

        // Theme colours apply only when the theme defines a global text colour; the toolbar itself
        // is recoloured unless a custom theme named "white" is active.
        if (themeColor?.globalTextColor != null) {
            val isCustom = AppConfig.getInstance().isCustomThemeColor()
            if (themeColor?.themeName != "white" || !isCustom) {
                toolbar.setBackgroundColor(
                        if (themeColor?.navBackColor == "" && TextUtils.isEmpty(themeColor?.navBackColor)) ContextCompat.getColor(this, R.color.white)
                        else Color.parseColor(themeColor?.navBackColor)
                )
                toolbar_title.setTextColor(
                        if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) Color.WHITE
                        else Color.parseColor(themeColor?.globalTextColor)
                )
            }
            ttv_save.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            tv_time_setting_type.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            tv_time_setting_type1.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            tv_time_setting_type2.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            tv_time_setting_type3.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))

            tv_time_interval.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            tv_time_start.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            tv_time_end.setTextColor(ThemeColorHelper.parseThemeColor(themeColor?.globalTextColor))
            // Two background colours give a left-to-right gradient; otherwise the first entry is
            // used as a plain colour.
            if (backGroundColorLists?.size == 2) {
                val colors = IntArray(2)
                colors[0] = ThemeColorHelper
                    .parseThemeColor(backGroundColorLists?.get(0))
                colors[1] = ThemeColorHelper
                    .parseThemeColor(backGroundColorLists?.get(1))
                val gradientDrawable = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        colors
                )
                ll_remind_set.background = gradientDrawable
            } else {
                ll_remind_set.setBackgroundColor(
                        ThemeColorHelper.parseThemeColor(backGroundColorLists?.get(0))
                )
            }
        }
        // The back icon is tinted only for non-"white" themes; an empty navImageColor gives white.
        if (themeColor?.navImageColor != null) {
            if ("white" != themeColor?.themeName) {
                iv_back.setColorFilter(if (themeColor?.navImageColor == "" && TextUtils.isEmpty(themeColor?.navImageColor)) Color.WHITE else Color.parseColor(themeColor?.navImageColor))
            }
        }
        // Sets the colours the options picker uses for its title and background; without a theme
        // text colour they come from the app's colour resources.
        if (themeColor?.globalTextColor != null) {
            cellBackColor =
                    if (themeColor?.homeCellBackColor == "" && TextUtils.isEmpty(themeColor?.homeCellBackColor)) Color.WHITE else Color.parseColor(
                            themeColor?.homeCellBackColor
                    )
            titleColor =
                    if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)) Color.WHITE else Color.parseColor(
                            themeColor?.globalTextColor
                    )
        } else {
            cellBackColor = ContextCompat.getColor(this, R.color.colorPrimary)
            titleColor = ContextCompat.getColor(this, R.color.white_date_text_color)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_reminder_set
    }

    override fun initInfo() {}

    override fun initData() {}
    /**
     * Pick type for the interval picker, kept apart from START_PICK (1) and END_PICK (2) so
     * PickerCallback can tell the three pickers apart.
     */
    private val PICK_I1 = 0

    override fun onClick(v: View) {
    }

    /**
     * Builds a picker whose selection is handed to a PickerCallback built from the activity,
     * pickType and the first two data lists. option1 and option2 are the initially selected
     * indices, unit0 and unit1 the centred column labels, and the picker is attached to the
     * activity's content view. Only data0 and data1 are given to setNPicker; a null data1 leaves a
     * single column, as for the interval picker.
     */
    private fun showOptionsPicker(activity: ReminderSetActivity, title: String, pickType: Int, data0: List<String>?, data1: List<String>?, data2: List<String>?, option1: Int = 0, option2: Int = 0, unit0: String = "", unit1: String = "") {
        `H` = activity.getString(R.string.time_unit_h)
        activity.getString(R.string.minuteshort)
        val pvOptions = OptionsPickerBuilder(activity, PickerCallback(activity, pickType, data0, data1))
                .setTitleColor(titleColor)
                .setSubmitColor(activity.iconColor)
                .setCancelColor(activity.iconColor)
                .setTitleText(title)
                .setSubmitText(activity.getString(R.string.ok))
                .setCancelText(activity.getString(R.string.button_cancel))
                .setSelectOptions(option1, option2)
                .setLabels(unit0, unit1, null)
                .isCenterLabel(true)
                .setTextColorCenter(activity.iconColor)
                .setDecorView(activity.window.decorView
                        .findViewById(android.R.id.content) as ViewGroup)
                .setTitleBgColor(cellBackColor)
                .setBgColor(cellBackColor)
                .build<String>()
        pvOptions.setNPicker(data0, data1, null)
        pvOptions.show()
    }

    /**
     * Runs on the main thread because initView touches views; it repeats the whole setup,
     * re-querying storage and re-registering the listeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        if (event.messageType == "UPDATE_TYPE_REMIND") {
            // Any exception while reloading is logged and the screen keeps its previous state.
            try {
                initView()
            } catch (e: Exception) {
                AppLogger.logger("闹钟状态刷新失败  $e")
            }
        }
    }
}
