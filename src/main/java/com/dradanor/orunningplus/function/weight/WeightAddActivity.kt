/*
 * Lets the user record one body-weight entry (a date, an hour and minute, and a weight) and saves
 * it as a WeightBean through Realm. The weight is held in kilograms in weightValue. It is only
 * converted when shown or when the picker is positioned, using the unit read from preferences (0
 * kg, 1 lb, 2 stone). initView themes the views, builds the picker lists, wires the click
 * handlers, and then loads the newest saved record as the default time and weight. Each picker is
 * given a listener object that receives this activity, and saving posts two EventBus messages and
 * closes the screen.
 */
package com.dradanor.orunningplus.function.weight

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import app.util.DateUtils as DateFormatter
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.ui.weightadd.WeightPickerSelectListener
import app.ui.weightadd.WeightTimeSelectListener
import app.ui.weightadd.WeightValuePickerListener
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import app.core.main.util.number.NumberFormatter
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.WeightBean
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import com.dradanor.orunningplus.view.PickerView.builder.TimePickerBuilder
import com.dradanor.orunningplus.view.PickerView.view.OptionsPickerView
import com.vicpin.krealmextensions.save
import com.vicpin.krealmextensions.querySorted
import io.realm.Sort
import kotlinx.android.synthetic.main.activity_weight_add.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

//添加体重信息
class WeightAddActivity : BaseActivity() {

    /**
     * Default time of the record. initView replaces it with the newest saved record's hour and
     * minute, and it is asserted non-null when building the time label and when saving.
     */
    var minute: Int? = 0
    var hour: Int? = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_weight_add
    }



    /**
     * 0 公制  1 英制  2 英石
     */
    var weightUnit = PreferenceStore.get("CURR_UNIT_WEIGHT", 0)

    override fun initData() {}

    /**
     * 选择日期
     */
    var selectedDate: Date = Date()

    /**
     * 选择体重值
     */
    var weightValue = 60.0f

    /**
     * 数据对象
     */
    var weightBean = WeightBean()

    //每次界面刷新之后，刷新提出的数据
    override fun onResume() {
        // showWeight runs on every resume, so the weight label is rebuilt from the current
        // weightValue each time the screen comes back.
        super.onResume()
        showWeight()
    }

    /**
     * Shows weightValue, which is in kilograms, converted to the chosen unit together with its
     * unit label. Pounds are kilograms times 2.2045856, so 60 kg shows "132.3" with the lb label.
     */
    fun showWeight() {
        val weight: Float = weightValue
        if (weightUnit == 1) {
            val format = NumberFormatter.format(weight * 2.2045856f, "0.0")
            tv_sport_kg.text = OSportApplciation.getContext().resources.getString(R.string.lb)
            tv_kg_start.text = format.toString()
        } else if (weightUnit == 2) {

            // For stone, weight becomes the pounds left over beyond whole stones, and (pounds -
            // weight) / 14 is the whole stone count. A leftover up to 9 becomes a tenths digit: 60
            // kg is 132.28 lb, leftover 6.28, so 9 + 0.628 shows "9.6".
            val pounds = weight * 2.2045856f
            val weight = pounds % 14
            val test = weight.toString()
            // A leftover above 9 needs two digits, so it goes into hundredths. Example: 68 kg is
            // 149.91 lb, leftover 9.91, which is under 11, so 10 stone shows as "10.10". Leftovers
            // from 11 use the "0.00" pattern, and above 13 the label becomes the next whole stone
            // with ".0".
            if (test.toFloat() > 9 || test.toFloat() < -9) {
                var displayValue =
                    (weight / 100) + ((pounds - weight) / 14)
                if (weight < 11) {
                    tv_kg_start.text = displayValue.toInt().toString() + ".10"
                } else {
                    val format = NumberFormatter.format(displayValue, "0.00")
                    tv_kg_start.text = format.toString()
                }
                if (weight > 13) {
                    tv_kg_start.text = (displayValue.toInt() + 1).toString() + ".0"
                }
            } else {
                var displayValue =
                    (weight / 10) + (pounds - weight) / 14
                val format = NumberFormatter.format(displayValue, "0.0")
                tv_kg_start.text = format.toString()
            }
            tv_sport_kg.text = "st"
        } else {
            val format = NumberFormatter.format(weight, "0.0")
            tv_sport_kg.text = OSportApplciation.getContext().resources.getString(R.string.kg)
            tv_kg_start.text = format.toString()
        }
    }


    /**
     * These start as resource ids, and initView replaces them with resolved color values that all
     * three pickers use.
     */
    var pickerBgColor = R.color.colorPrimary
    var pickerTextColor = R.color.white_date_text_color

    /**
     * The order matters at the end: the defaults from the newest record are loaded first, and the
     * time label and the picker's starting indices are then built from them.
     */
    override fun initView() {

        // The screen subscribes to no event, and EventBus refuses a subscriber without one: it
        // only posts (on save).

        if (getThemeColor()?.globalTextColor != null) {

            val colorفtrue = AppConfig.getInstance().isCustomThemeColor()

            // The toolbar background and title are recolored unless the theme is "white" with a
            // custom theme color turned on. An empty theme value falls back to white.
            if (getThemeColor()?.themeName != "white" || !colorفtrue) {
                //背景颜色
                rl_reminders.setBackgroundColor(getThemeColor()?.navBackColor.let {
                    if (it == "" || TextUtils.isEmpty(it))
                        ContextCompat.getColor(this, R.color.white)
                    else
                        Color.parseColor(it)
                })
                //标题颜色
                toolbar_title.setTextColor(getThemeColor()?.globalTextColor.let {
                    if (it == "" || TextUtils.isEmpty(it))
                        ContextCompat.getColor(this, R.color.white)
                    else
                        Color.parseColor(it)
                })
            }



            tv_save.setTextColor(
                ThemeColorHelper.parseThemeColor(getThemeColor()?.globalTextColor)
            )
            //日期标题
            tv_time_date.setTextColor(
                ThemeColorHelper.parseThemeColor(getThemeColor()?.globalTextColor)
            )
            //时间标题
            tv_sport_chart_time.setTextColor(
                ThemeColorHelper.parseThemeColor(getThemeColor()?.globalTextColor)
            )

            //重量标题
            tv_sport_kg.setTextColor(
                ThemeColorHelper.parseThemeColor(getThemeColor()?.globalTextColor)
            )


            //创建
            //日期标题
            tv_time_date_start.setTextColor(
                ThemeColorHelper.parseThemeColor(getThemeColor()?.globalTextColor)
            )

            //时间标题
            tv_sport_chart_start.setTextColor(
                ThemeColorHelper.parseThemeColor(getThemeColor()?.globalTextColor)
            )

            //重量标题
            tv_kg_start.setTextColor(
                ThemeColorHelper.parseThemeColor(getThemeColor()?.globalTextColor)
            )




            //背景图片
            if (getBackGroundColorLists()?.size == 2) {
                val intArrayOf = intArrayOf(
                    ThemeColorHelper.parseThemeColor(getBackGroundColorLists()?.get(0)),
                    ThemeColorHelper.parseThemeColor(getBackGroundColorLists()?.get(1))
                )
                val gradientDrawable =
                    GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf)
                sv_weight_bgk.background = gradientDrawable

            } else {
                sv_weight_bgk.setBackgroundColor(
                    ThemeColorHelper.parseThemeColor(getBackGroundColorLists()?.get(0))
                )
            }
        }


        /**
         * 初始化返回页面改变颜色
         */
        getThemeColor()?.navImageColor?.let {
            // The back arrow is tinted only when the theme has a nav image color and the theme
            // isn't "white"; an empty color falls back to white.
            if (getThemeColor()?.themeName != "white") {
                iv_back.setColorFilter(
                    getThemeColor()?.navImageColor.let {
                    if (it == "" || TextUtils.isEmpty(it))
                        ContextCompat.getColor(this, R.color.white)
                    else
                        Color.parseColor(it)
                })
            }
        }

        // Shows the initial date, the current time, and stores it in selectedDate, which the save
        // handler reads.
        showDate(selectedDate)

        if (getThemeColor()?.globalTextColor != null) {

            // The themed picker background comes from the home cell color and the text from the
            // global text color, each falling back to white when empty.
            pickerBgColor = getThemeColor()?.homeCellBackColor.let {
                if (it == "" || TextUtils.isEmpty(it))
                    ContextCompat.getColor(this, R.color.white)
                else
                    Color.parseColor(it)
            }

            pickerTextColor = getThemeColor()?.globalTextColor.let {
                if (it == "" || TextUtils.isEmpty(it))
                    ContextCompat.getColor(this, R.color.white)
                else
                    Color.parseColor(it)
            }
        } else {
            pickerBgColor = ContextCompat.getColor(this, R.color.colorPrimary)
            pickerTextColor = ContextCompat.getColor(this, R.color.white_date_text_color)
        }



        iv_back.setOnClickListener { finish() }

        val hourString = getString(R.string.time_unit_h)
        val minuteString = getString(R.string.minuteshort)

        val hourList = mutableListOf<String>()
        val minuteList = mutableListOf<String>()
        val yearList = mutableListOf<String>()

        for (i in 3..12) {
            yearList.add((i * 10).toString())
        }




        // One loop fills both lists: minutes "00".."59", and hours "00".."23" from its first 24
        // passes. Because each entry's index equals its value, pickedHour and pickedMinute serve
        // directly as picker indices.
        for (minute in 0..59) {
            minuteList.add((if (minute > 9) "" else "0") + "" + minute)
            if (minute < 24) {
                hourList.add(if (minute > 9) "" + minute else "0$minute")
            }
        }

        // The date picker spans from 130 years back up to now and opens on the current date.
        // WeightTimeSelectListener receives this activity.
        tv_time_date_start.setOnClickListener {
            //时间选择器
            val selectDate = Date()
            val endDate = Date()
            val endCalendar = Calendar.getInstance()
            endCalendar.time = endDate
            val startCalendar = Calendar.getInstance()
            startCalendar.time = endDate
            startCalendar.add(Calendar.YEAR, -130)
            val selectCalendar = Calendar.getInstance()
            selectCalendar.time = selectDate
            TimePickerBuilder(this@WeightAddActivity, WeightTimeSelectListener(this@WeightAddActivity))
                .setCancelText(this@WeightAddActivity.getString(R.string.button_cancel))
                .setSubmitText(this@WeightAddActivity.getString(R.string.ok))
                .setTitleSize(20)
                .setTitleText(this@WeightAddActivity.getString(R.string.date))
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setTitleColor(this@WeightAddActivity.pickerTextColor)
                .setSubmitColor(this@WeightAddActivity.getIconColor())
                .setCancelColor(this@WeightAddActivity.getIconColor())
                .setTitleBgColor(this@WeightAddActivity.pickerBgColor)
                .setBgColor(this@WeightAddActivity.pickerBgColor)
                .setDate(selectCalendar)
                .setDecorView(window.decorView.findViewById(android.R.id.content))
                .setRangDate(startCalendar, endCalendar)
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(false)
                .setLayoutRes(this@WeightAddActivity.pickerBgColor, null)
                .build()
                .show()
        }

        // The weight picker is rebuilt from fresh lists each time it opens and is positioned at
        // the current weightValue.
        tv_kg_start.setOnClickListener {
            val kgList = mutableListOf<String>()//主要显示的值
            val twoList = mutableListOf<String>()
            val threeList = mutableListOf<String>()//小数显示的值

            // The fraction column holds tenths ".0".."".9", or ".0".."".13" for stone, where it
            // counts the pounds left over.
            if (weightUnit == 2) {
                for (i in 0..13) {
                    threeList.add("." + i.toString())
                }
            } else {
                for (i in 0..9) {
                    threeList.add("." + i.toString())
                }
            }

            // For kg and lb, kgList holds 1..249 and twoList holds each value's truncated pound
            // equivalent: 1 gives 2, 3 gives 6, 100 gives 220.
            for (i in 1..249) {
                if (weightUnit == 0) {
                    kgList.add(i.toString())
                    twoList.add((i / 0.45359236f).toInt().toString())
                } else if (weightUnit == 1) {
                    kgList.add(i.toString())
                    twoList.add((i / 0.45359236f).toInt().toString())
                }

            }

            // For stone, both lists hold the whole stone counts 1..39.
            if (weightUnit == 2) {
                for (i in 1..39) {
                    kgList.add(i.toString())
                    twoList.add(i.toString())
                }
            }

            var selectIndex1 = 0
            var selectIndex2 = 0
            var selectWeightValue = this@WeightAddActivity.weightValue
            when (weightUnit) {
                0 -> {
                    // The kilogram list starts at 1, so the index is one less than the whole
                    // value. Example: 60 kg gives index 59. The value is first rounded to one
                    // decimal, so 60.96 kg picks 61.0.
                    selectWeightValue = Math.round(selectWeightValue * 10) / 10f
                    selectIndex1 = selectWeightValue.toInt() - 1
                }
                2 -> {
                    // This converts kilograms to stone, from the rounded whole pounds. Example: 60 kg
                    // gives 132 lb, 9 stone 6, which matches entry "9" at index 8 of the 1..39 list.
                    selectWeightValue *= 0.15747312f
                    // A stone count outside 1..39, such as under 14 lb, isn't in twoList, so
                    // indexOf gives -1 there.
                    selectIndex1 =
                        twoList.indexOf((Math.round(this@WeightAddActivity.weightValue * 2.2045856f) / 14).toString())
                }
                else -> {
                    // This converts kilograms to pounds. The entry is the last one not above the
                    // truncated value, because the pound list is built from truncated conversions
                    // and skips some numbers.
                    selectWeightValue = Math.round(selectWeightValue / 0.45359236f * 10) / 10f
                    selectIndex1 =
                        twoList.indexOfLast { it.toInt() <= selectWeightValue.toInt() }
                            .coerceAtLeast(0)
                }
            }

            // The rounded value's first decimal picks the entry in the fraction column, and for
            // stone the leftover rounded pounds pick it. Example: 132.28 lb gives ".3",
            // and 60 kg in stone gives ".6".
            val index = when (weightUnit) {
                2 -> Math.round(this@WeightAddActivity.weightValue * 2.2045856f) % 14
                else -> Math.round(selectWeightValue * 10) % 10
            }
            selectIndex2 = threeList.indexOf("." + index)


            // The unit label column holds one entry: the kg or lb string resource, or "st" for
            // stone.
            val listOf1 = when (weightUnit) {
                0 -> {
                    val listOf = listOf(
                        OSportApplciation.getContext().resources.getString(
                            R.string.kg
                        )
                    )
                    listOf
                }
                2 -> {
                    val listOf = listOf("st")
                    listOf
                }
                else -> {
                    val listOf = listOf(
                        OSportApplciation.getContext().resources.getString(
                            R.string.lb
                        )
                    )
                    listOf
                }
            }

           val title = this@WeightAddActivity.getString(R.string.profile_weight)

           // The listener gets the key "SELECT_OPTION_WEIGHT", the title and the three lists. The
           // unit is passed along with the selected indices and again to setNBy3Picker.
           var optionsPickerView: OptionsPickerView<String> = OptionsPickerBuilder(
                this@WeightAddActivity, WeightValuePickerListener(
                    this@WeightAddActivity,
                    "SELECT_OPTION_WEIGHT",
                    title, kgList, threeList, twoList
                )
            )
                .setTitleColor(this@WeightAddActivity.pickerTextColor)
                .setSubmitColor(this@WeightAddActivity.getIconColor())
                .setCancelColor(this@WeightAddActivity.getIconColor())
                .setTitleText(title)
                .setDecorView(window.decorView.findViewById(android.R.id.content))
                .setSelectOptions(selectIndex1, selectIndex2, weightUnit)
                .setSubmitText(this@WeightAddActivity.getString(R.string.ok))
                .setCancelText(this@WeightAddActivity.getString(R.string.button_cancel))
                .setTitleBgColor(this.pickerBgColor)
                .setBgColor(this.pickerBgColor)
                .build()

            // There are four columns, whole values, converted values and the fraction list twice,
            // plus the unit label, chosen by weightUnit.
            optionsPickerView.setNBy3Picker(kgList, twoList, threeList, threeList,
                listOf1, weightUnit)



            optionsPickerView.show()
        }

        // Saving combines selectedDate's year, month and day with the hour and minute fields, with
        // seconds set to 0. The month is reduced by 1 before Calendar.set, whose months count from
        // 0.
        tv_save.setOnClickListener {

            val cal = Calendar.getInstance()
            cal.set(DateUtils.getYear(selectedDate), DateUtils.getMonth(selectedDate) - 1, DateUtils.getDay(
                selectedDate
            ), hour!!, minute!!, 0)
            val date = cal.time

            // The record gets the current device's BLE address, the combined date, its week value,
            // weightValue in kilograms and the date split into fields. save() then writes it.
            weightBean.id = weightBean.IncrementaID()
            weightBean.macAddress = DeviceManager.getInstance().device().bleAddress
            weightBean.date = date
            val week = DateUtils.getWeek(date)
            AppLogger.log("输出weightValue==" + weightValue)
            weightBean.weightValue = weightValue
            weightBean.year = DateUtils.getYear(selectedDate)
            weightBean.month = DateUtils.getMonth(selectedDate)
            weightBean.day = DateUtils.getDay(selectedDate)
            weightBean.hour = hour!!
            weightBean.minute = minute!!
            weightBean.week = week
            weightBean.save()
            // Two messages are posted after the write, and only then does the screen close.
            EventBus.getDefault().post(MessageEvent("update_type_weight"))


            EventBus.getDefault().post(MessageEvent("event_change_unit"))


            this.finish()
        }

        //取最近一条记录的时间和体重作为默认值
        val llist = weightBean.querySorted("date", Sort.DESCENDING) {}
        if (llist.isNotEmpty()) {
            hour = llist.first().hour
            minute = llist.first().minute

            weightValue = llist.first().weightValue
        }




        //默认时分秒
        if (minute!! < 10) {
            if (hour!! < 10) {
                tv_sport_chart_start.text = "0" + hour + ":0" + minute

            } else {
                tv_sport_chart_start.text = "$hour:0$minute"
            }
        } else {
            if (hour!! < 10) {
                tv_sport_chart_start.text = "0" + hour + ":" + minute
            } else {
                tv_sport_chart_start.text = "$hour:$minute"
            }
        }

        // These open the time picker at the default hour and minute.
        pickedHour = hour!!
        pickedMinute = minute!!

        /**
         * 开始时间
         */
        tv_sport_chart_start.setOnClickListener {
            val title = this@WeightAddActivity.getString(R.string.sport_chart_time)
            this@WeightAddActivity.getString(R.string.time_unit_h)
            this@WeightAddActivity.getString(R.string.minuteshort)
            var optionsPickerView = OptionsPickerBuilder(
                this@WeightAddActivity,
                WeightPickerSelectListener(this@WeightAddActivity, hourList, minuteList)
            )

            val pickerView: OptionsPickerView<String> = optionsPickerView.setTitleColor(this.pickerTextColor)
                .setSubmitColor(this.getIconColor())
                .setCancelColor(this.getIconColor())
                .setTitleText(title)
                .setSubmitText(this.getString(R.string.ok))
                .setCancelText(this.getString(R.string.button_cancel))
                .setSelectOptions(pickedHour, pickedMinute)
                .setLabels(hourString, minuteString, null)
                .isCenterLabel(true)
                .setTextColorCenter(this.getIconColor())
                .setDecorView(window.decorView.findViewById(android.R.id.content))
                .setTitleBgColor(this.pickerBgColor)
                .setBgColor(this.pickerBgColor)
                .build()
            pickerView.setNPicker(hourList, minuteList, null)
            pickerView.show()
        }
    }

    /**
     * These are the starting indices for the time picker and are set from hour and minute near the
     * end of initView.
     */
    var pickedHour = 0
    var pickedMinute = 0


    override public fun initInfo() {}

    override fun onClick(v: View) {
    }


    /**
     * 展示时间
     */
    fun showDate(data: Date) {

        // The pattern follows the "time_format" preference, default 3: 0 gives yyyy-MM-dd, 1 gives
        // yyyy-dd-MM, 2 gives MM-dd-yyyy and any other value gives dd-MM-yyyy. The shown date is
        // also kept as selectedDate.
        dateFormat = if (PreferenceStore.get("time_format", 3) == 0){
            "yyyy-MM-dd"
        }else if (PreferenceStore.get("time_format", 3) == 1){
            "yyyy-dd-MM"
        }else if (PreferenceStore.get("time_format", 3) == 2){
            "MM-dd-yyyy"
        }else{
            "dd-MM-yyyy"
        }
        tv_time_date_start.text = DateFormatter.format(
            data,
            dateFormat
        )
        this.selectedDate = data
    }

    /**
     * This is the pattern last used by showDate, and every call replaces the initial value.
     */
    var dateFormat = "YYYY-MM-DD"


    override fun onDestroy() {
        super.onDestroy()
        // The base class's unregisterEventBus is called with this activity once the screen is
        // destroyed.
        unregisterEventBus(this)
    }
}
