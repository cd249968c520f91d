/*
 * Shows one day's body weight: the newest record on the selected day, its change from the newest
 * earlier record in the same month, and the saved target. Everything is shown in the unit chosen
 * in preferences: 0 for kilograms, 2 for stones, and any other value for pounds. initView themes
 * the views, wires the target dialog and the navigation rows, then calls updateUnitLabels and
 * refreshData. The date selector and EventBus messages later change selectedDate or unitType and
 * run refreshData again. refreshData queries Realm through the krealm extensions and sets
 * latestWeight and yesterdayWeight. formatWeight and formatTargetWeight convert kilogram values
 * into display text, writing stones in a stones-dot-pounds form.
 */
package com.dradanor.orunningplus.function.details.weightDetails.day

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView

import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.ui.weightdetail.dialog.DialogDismissClickListener
import app.ui.weightdetail.dialog.WeightDetailDismissListener
import app.ui.weightdetail.dialog.WeightSeekBarListener
import app.ui.weightdetail.dialog.WeightTargetClickListener
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import app.core.main.util.number.NumberFormatter

import io.realm.Sort

import com.github.mikephil.charting.listener.OnChartValueSelectedListener

import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.WeightBean
import com.dradanor.orunningplus.function.weight.WeightAddActivity
import com.dradanor.orunningplus.function.weight.WeightShowAllActivity
import com.dradanor.orunningplus.function.weight.WeightUnit
import com.dradanor.orunningplus.view.DateView.DateSelectView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.vicpin.krealmextensions.querySorted
import com.conekt.nimble.R

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.fragment_weight_deatail_day.*

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WeightDetailDayFragment : BaseFragment(),
    OnChartValueSelectedListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Day whose records refreshData reads. It starts as the current time and is replaced by the
     * date selector and by the TodayDate event.
     */
    var selectedDate: Date = Date()
    /**
     * Weight of the newest record on selectedDate, in the stored unit that formatWeight treats as
     * kilograms. It is not cleared when a day has no record, but the change text is only computed
     * right after it is set.
     */
    var latestWeight: Float = 0.0f
    /**
     * Weight of the newest earlier record in the same month, used as the baseline for the change
     * text.
     */
    var yesterdayWeight: Float = 0.0f
    /**
     * Unit code read when the fragment is constructed and again on event_change_unit. refreshData,
     * updateUnitLabels and both formatters branch on it.
     */
    var unitType = PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)
    /**
     * Empty instance that only serves as the receiver for the krealm querySorted calls, which
     * select the WeightBean records.
     */
    var currentWeight = WeightBean()
    /**
     * User info taken from the device holder at construction. refreshData shows its weight when
     * the selected day has no record.
     */
    var userInfo = DeviceManager.getHolder().userInfo
    /**
     * One popup reused for every opening of the target dialog; each tap replaces its content view.
     */
    var popupWindow = PopupWindow(
        WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT
    )
    /**
     * Shown in the dialog's value text when a target above 0 is already saved.
     */
    var targetValue = 0

    override fun getLayoutId(): Int = R.layout.fragment_weight_deatail_day

    override fun initView() {
        // Theme colors apply only when a global text color is set; with an empty string the
        // layout's own colors stay.
        if (getglobalTextColor1() != "") {
            rl_crad_weight.setBackgroundColor(ThemeColorHelper.toColor(homeCellBackColor1))
            rl_weight_add_data.setBackgroundColor(ThemeColorHelper.toColor(homeCellBackColor1))
            tv_weight_target_title.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_max.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_kg1.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_change.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_value.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_kg2.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_avg.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_show_all_data.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_all_record.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_kg.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_v.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            tv_weight_kg3.setTextColor(ThemeColorHelper.toColor(getglobalTextColor1()))
            dsv_day.findViewById<ThemeTextView>(R.id.tv_date_switch_today)
                .setTextColor(ThemeColorHelper.toColor(getnavTextColor1()))
            dsv_day.findViewById<ThemeTextView>(R.id.tv_date_switch_time)
                .setTextColor(ThemeColorHelper.toColor(getnavTextColor1()))
            // Exactly two configured background colors give a left-to-right gradient on ll_sleep;
            // any other count uses the first entry as a flat color.
            if (backGroundColorLists != null && backGroundColorLists!!.size == 2) {
                val colors = IntArray(2)
                colors[0] = ThemeColorHelper.toColor(backGroundColorLists?.get(0))
                colors[1] = ThemeColorHelper.toColor(backGroundColorLists?.get(1))
                val gradientDrawable =
                    GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                ll_sleep.background = gradientDrawable
            } else {
                ll_sleep.setBackgroundColor(ThemeColorHelper.toColor(backGroundColorLists?.get(0)))
            }
        }
        // The date arrows are tinted only when a nav image color is set. Color.parseColor throws
        // IllegalArgumentException on a malformed color string.
        if (getnavImageColor1() != "") {
            dsv_day.findViewById<CircleImageView>(R.id.img_date_previous).setColorFilter(if (getnavImageColor1() == "" && TextUtils.isEmpty(
                    getnavImageColor1()
                )
            ) R.color.white else Color.parseColor(getnavImageColor1()))
            dsv_day.findViewById<CircleImageView>(R.id.img_date_next).setColorFilter(if (getnavImageColor1() == "" && TextUtils.isEmpty(
                    getnavImageColor1()
                )
            ) R.color.white else Color.parseColor(getnavImageColor1()))

        }
        // Shows the saved target, read as an integer preference that defaults to 0, converted to
        // the current unit.
        tv_weight_max.text =
            formatTargetWeight(PreferenceStore.getInt("weight_target", 0).toFloat())
        // Each tap inflates a fresh dialog layout and installs it in the shared popupWindow, so
        // the listeners are bound to the new views every time.
        tvweight_edit_target.setOnClickListener {
            val contentView =
                LayoutInflater.from(mActivity).inflate(R.layout.dialog_weight_seekbar, null)
            val seekbar = contentView.findViewById<SeekBar>(R.id.seekbar)
            val stateView = contentView.findViewById<TextView>(R.id.tvstate)
            val cancel = contentView.findViewById<TextView>(R.id.negtive)
            val dialog_title = contentView.findViewById<TextView>(R.id.tv_dialog)


            // The dialog is themed only when the theme has a global text color. The background
            // uses the nav back color and the texts use the global text color.
            if (themeColor?.globalTextColor != null) {
                contentView.findViewById<LinearLayout>(R.id.ll_dialog)
                    .setBackgroundColor(if (themeColor?.navBackColor == "" && TextUtils.isEmpty(
                            themeColor?.navBackColor
                        )
                    ) R.color.white else Color.parseColor(themeColor?.navBackColor))
                (stateView as TextView).setTextColor(if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(
                        themeColor?.globalTextColor
                    )
                ) R.color.white else Color.parseColor(themeColor?.globalTextColor))
                (cancel as TextView).setTextColor(if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(
                        themeColor?.globalTextColor
                    )
                ) R.color.white else Color.parseColor(themeColor?.globalTextColor))
                (dialog_title as TextView).setTextColor(if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(
                        themeColor?.globalTextColor
                    )
                ) R.color.white else Color.parseColor(themeColor?.globalTextColor))
            }
            // Confirm and cancel are handled by separate listener classes that each receive this
            // fragment.
            contentView.findViewById<ThemeTextView>(R.id.positive).setOnClickListener(
                WeightTargetClickListener(this)
            )
            cancel.setOnClickListener(DialogDismissClickListener(this))
            // The seek bar range depends on the unit: kilograms 10 to 250, stones 1 to 39, pounds
            // 22 to 551. SeekBar.min exists only from API 26, so on older devices the lower bound
            // stays 0 and only the starting progress is raised.
            if (unitType == 0) {
                seekbar.max = 250
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    seekbar.min = 10
                }
                seekbar.progress = 10
            } else if (unitType == 2) {
                seekbar.max = 39
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    seekbar.min = 1
                }
                seekbar.progress = 1
            } else {
                seekbar.max = 551
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    seekbar.min = 22
                }
                seekbar.progress = 22
            }
            // A saved target above 0 replaces the starting progress. SeekBar clamps a progress
            // value that falls outside its range.
            if (PreferenceStore.getInt("weight_target", 0) > 0) {
                seekbar.progress = PreferenceStore.getInt("weight_target", 0)
                stateView.text = "$targetValue"
            }
            // Progress changes go to WeightSeekBarListener, which also receives the value text
            // view to update.
            seekbar.setOnSeekBarChangeListener(
                WeightSeekBarListener(
                    this,
                    stateView
                )
            )
            popupWindow.contentView = contentView
            popupWindow.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            popupWindow.width = WindowManager.LayoutParams.MATCH_PARENT
            popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
            // Outside-touchable plus focusable lets a tap outside the popup dismiss it and gives
            // the popup key focus. With clipping off, the window may extend past the screen edges.
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            popupWindow.isClippingEnabled = false
            // Slides the content up from one parent height below its final place, over 200 ms,
            // speeding up as it moves.
            val showAnim = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, 0f
            )
            showAnim.interpolator = AccelerateInterpolator()
            showAnim.duration = 200
            // The popup is shown only when it is not already visible, so a repeated tap while it
            // is open does not show it twice. The dismiss listener is set afterwards and replaced
            // on every tap.
            if (!popupWindow.isShowing) {
                popupWindow.showAtLocation(
                    contentView.findViewById<ThemeTextView>(R.id.positive),
                    Gravity.BOTTOM,
                    0,
                    0
                )
                contentView.startAnimation(showAnim)
            }
            popupWindow.setOnDismissListener(WeightDetailDismissListener(this))
        }

        // These rows open the add, show-all and unit screens through the base class startTo.
        rl_weight_add_data.setOnClickListener {
            startTo(WeightAddActivity::class.java)
        }
        rl_weight_show_all_data.setOnClickListener {
            startTo(WeightShowAllActivity::class.java)
        }
        rl_weight_all_record.setOnClickListener {
            startTo(WeightUnit::class.java)
        }
        // Labels and values are filled only after all click handlers are set. refreshData writes
        // into the views that initView has already themed.
        updateUnitLabels()
        refreshData()
    }

    /**
     * Treats the value as kilograms. Kilograms print the float as it is, so 70 becomes "70.0".
     * Stones multiply by 0.15747312 and keep two decimals, so 70 becomes 11.02. Pounds divide by
     * 0.45359236 kg per pound and keep one decimal, so 70 becomes 154.3.
     */
    fun formatTargetWeight(weight: Float): String = when (unitType) {
        0 -> {
            "$weight"
        }
        2 -> {
            StringBuilder().append(NumberFormatter.format(weight * 0.15747312f, "0.00"))
                .toString()
        }
        else -> {
            StringBuilder().append(NumberFormatter.format(weight / 0.45359236f, "0.0"))
                .toString()
        }
    }

    /**
     * Sets all four unit captions at once. Stones use a fixed "st", while kilograms and pounds
     * come from string resources.
     */
    fun updateUnitLabels() {
        when (unitType) {
            0 -> {
                tv_weight_kg.text =
                    OSportApplciation.getContext().resources.getString(R.string.kg)
                tv_weight_kg3.text =
                    OSportApplciation.getContext().resources.getString(R.string.kg)
                tv_weight_kg1.text =
                    OSportApplciation.getContext().resources.getString(R.string.kg)
                tv_weight_kg2.text =
                    OSportApplciation.getContext().resources.getString(R.string.kg)
            }
            2 -> {
                tv_weight_kg.text = "st"
                tv_weight_kg3.text = "st"
                tv_weight_kg1.text = "st"
                tv_weight_kg2.text = "st"
            }
            else -> {
                tv_weight_kg.text =
                    OSportApplciation.getContext().resources.getString(R.string.lb)
                tv_weight_kg3.text =
                    OSportApplciation.getContext().resources.getString(R.string.lb)
                tv_weight_kg1.text =
                    OSportApplciation.getContext().resources.getString(R.string.lb)
                tv_weight_kg2.text =
                    OSportApplciation.getContext().resources.getString(R.string.lb)
            }
        }
    }

    /**
     * Each date picked in the selector becomes selectedDate, and that day is reloaded.
     */
    override fun initInjector() {
        dsv_day.setListener(object : DateSelectView.onDateChageListener {
            override fun OnChage(date: Date) {
                selectedDate = date
                refreshData()
            }
        })
    }

    fun refreshData() {
        // Sorting the day's records by date, newest first, makes the first one that day's latest
        // weight.
        var today = currentWeight
            .querySorted(
                "date",
                Sort.DESCENDING
            ) {
                equalTo("year", DateUtils.getYear(selectedDate))
                    .equalTo("month", DateUtils.getMonth(selectedDate))
                    .equalTo("day", DateUtils.getDay(selectedDate))
            }
        // The yesterday value is used only by the log line further down.
        val calendar = Calendar.getInstance()
        calendar.time = selectedDate
        calendar.set(Calendar.DATE, -1)
        val yesterday = calendar.time
        var yesterDayWeight: List<WeightBean>? = null
        // The baseline is looked up only when the day has a record. It is the newest record in the
        // same year and month dated strictly before the day's latest one, which may be an earlier
        // entry on the same day. Records from earlier months are never considered. The !! on date
        // throws if that record has no date.
        if (!today.isEmpty()) {
            yesterDayWeight = currentWeight
                .querySorted(
                    "date",
                    Sort.DESCENDING
                ) {
                    equalTo("year", DateUtils.getYear(selectedDate))
                        .equalTo("month", DateUtils.getMonth(selectedDate))
                        .lessThan("date", today.first().date!!)
                }
        }

        // The vertical bar's maximum follows the unit, while its progress is the stored value
        // truncated to an integer, so 72.8 shows as 72.
        if (!today.isEmpty()) {
            latestWeight = today.first().weightValue
            when (unitType) {
                0 -> {
                    // display weight kg
                    ver_wrap_content.max = 250
                    ver_wrap_content.progress = latestWeight.toInt()
                }
                2 -> {
                    // display weight stones
                    ver_wrap_content.max = 40
                    ver_wrap_content.progress = latestWeight.toInt()
                }
                else -> {
                    // display weight pounds
                    ver_wrap_content.max = 551
                    ver_wrap_content.progress = latestWeight.toInt()
                }
            }
            // Copies the latest weight into the holder's user info.
            DeviceManager.getHolder().userInfo.weight =
                latestWeight
            tv_weight_v.text = formatWeight(latestWeight)
        } else {
            // With no record on that day, the profile weight is shown, and the change text below
            // ends up as "0".
            tv_weight_v.text = formatWeight(userInfo.weight)
        }
        // The change needs a baseline and both weights above 0; otherwise the change text reads
        // "0".
        if (yesterDayWeight != null && !yesterDayWeight.isEmpty()) {
            yesterdayWeight = yesterDayWeight.first().weightValue
            if (yesterdayWeight > 0 && latestWeight > 0) {
                // The value is negative when the weight went down.
                val value = latestWeight - yesterdayWeight
                val text: String = when (unitType) {
                    0 -> {
                        StringBuilder().append(NumberFormatter.format(value, "0.0"))
                            .toString()
                    }
                    2 -> {
                        // The kilogram difference is converted to pounds and whole stones are
                        // split off. Kotlin's % keeps the sign of the dividend, so a loss gives a
                        // negative remainder, and the checks test both signs. For example, -0.5 kg
                        // is -1.10 lb, giving remainder -1.10 and no whole stones, which makes
                        // -0.11 before formatting.
                        val valueInPounds = value * 2.2046225f
                        // remainder in pounds after whole stones (1 stone = 14 pounds)
                        val valueInPoundsRemainder = valueInPounds % 14
                        // Remainders beyond 9 pounds either way take the hundredths form that
                        // formatWeight also uses, although formatWeight's bound is 9.5.
                        if (valueInPoundsRemainder.toString().toFloat() > 9 || valueInPoundsRemainder.toString().toFloat() < -9) {
                            val valueInStones =
                                valueInPoundsRemainder / 100 + ((valueInPounds - valueInPoundsRemainder) / 14)
                            // Remainders under 11 print whole stones followed by ".10". From 11 to
                            // 13 the text keeps two decimals of stones plus pounds over 100. Above
                            // 13 it rounds up to the next whole stone with ".0".
                            val stoneText = if (valueInPoundsRemainder < 11) {
                                StringBuilder().append("").append(valueInStones.toInt()).append(".10")
                                    .toString()
                            } else {
                                StringBuilder().append(NumberFormatter.format(valueInStones, "0.00"))
                                    .toString()
                            }
                            if (valueInPoundsRemainder > 13) {
                                (valueInStones.toInt() + 1).toString() + ".0"
                            } else {
                                stoneText
                            }
                        } else {
                            StringBuilder().append(
                                NumberFormatter.format(
                                    valueInPoundsRemainder / 10 + ((valueInPounds - valueInPoundsRemainder) / 14),
                                    "0.00"
                                )
                            ).toString()
                        }
                    }
                    else -> {
                        // Pounds: the kilogram difference divided by 0.45359236, with one decimal.
                        // For example, 1 kg becomes 2.2.
                        StringBuilder().append(NumberFormatter.format(value / 0.45359236f, "0.0"))
                            .toString()
                    }
                }
                tv_weight_value.text = text
                AppLogger.d("输出yesterDayWeight${yesterDayWeight}" + "+${yesterday}" + "+${today}" + "+${yesterdayWeight}" + "+${latestWeight}")
            } else {
                tv_weight_value.text = "0"
            }
        } else {
            tv_weight_value.text = "0"
        }
    }

    /**
     * With sticky set, EventBus delivers the latest sticky MessageEvent as soon as this object is
     * registered. The handler runs on the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    fun onGetEvent(messageEvent: MessageEvent) {
        when (messageEvent.messageType) {
            "event_change_unit" -> {
                // The unit is reloaded before anything is reformatted, because refreshData,
                // updateUnitLabels and formatTargetWeight all read unitType.
                unitType = PreferenceStore.getInt("CURR_UNIT_WEIGHT", 0)
                refreshData()
                updateUnitLabels()
                tv_weight_max.text =
                    formatTargetWeight(
                        PreferenceStore.getInt("weight_target", 0).toFloat()
                    )
            }
            "TodayDate" -> {
                // The message must be a Date, or the cast throws ClassCastException. The selector
                // is then moved to that day.
                selectedDate = messageEvent.message as Date
                dsv_day.setDayTime(selectedDate)
            }
        }
    }

    /**
     * These callbacks are required by the implemented chart and seek bar interfaces and do
     * nothing. The dialog's seek bar reports to WeightSeekBarListener instead.
     */
    override fun onNothingSelected() {
    }

    override fun lazyLoadData() {
    }

    override fun viewResume() {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onValueSelected(e: com.github.mikephil.charting.data.Entry?, h: com.github.mikephil.charting.highlight.Highlight?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Unregistration happens here, paired with the registration in onStart.
        unRegisterEventBus(this)
    }

    override fun onStart() {
        super.onStart()
        // Registration happens on every start, so sticky events can reach onGetEvent at this
        // point.
        registerEventBus(this)
    }

    /**
     * Formats a kilogram value in the current unit. Kilograms and pounds get one decimal; stones
     * get the stones-dot-pounds text.
     */
    fun formatWeight(weight: Float): String {
        // 当前自定义个人信息中的体重是以KG为单位的
        val weightKg = userInfo.weight
        val weightStr: String? = when (unitType) {
            0 -> {
                // display weight kg
                StringBuilder().append(NumberFormatter.format(weight, "0.0"))
                    .toString()
            }
            2 -> {
                // display weight stones
                val weightInStoneAndPounds = weight * 2.2046225f
                // 1 stone = 14 pounds
                val weightInStoneAndPoundsTens = weightInStoneAndPounds % 14
                AppLogger.d("输出Float===${weight}" + "++${weightInStoneAndPounds}" + "++++${weightInStoneAndPoundsTens}" + "+")
                val weightString: String
                // The stones.pounds encoding. For example, 68 kg is 149.91 lb, which is 10 st 9.91
                // lb and reads "10.10": from 9.5 lb on, the tenths would round up to the next
                // stone, so the pounds are written as hundredths.
                if (weightInStoneAndPoundsTens.toString().toFloat() >= 9.5f || weightInStoneAndPoundsTens.toString().toFloat() <= -9.5f) {
                    // In this form the whole stones are followed by the pounds divided by 100. For
                    // example, 75.5 kg is 166.45 lb, leaving 12.45 lb over 11 stones, so the value
                    // is 11.1245 and prints as "11.12".
                    val weightCalculateInit =
                        weightInStoneAndPoundsTens / 100 + ((weightInStoneAndPounds - weightInStoneAndPoundsTens) / 14)
                    // A remainder from 9.5 up to just under 11 pounds is written as the whole
                    // stones followed by ".10", as in the 68 kg example above.
                    var stoneText = if (weightInStoneAndPoundsTens < 11) {
                        StringBuilder().append("").append(weightCalculateInit.toInt()).append(".10")
                            .toString()
                    } else {
                        StringBuilder().append(NumberFormatter.format(weightCalculateInit, "0.00"))
                            .toString()
                    }
                    // A remainder over 13 pounds moves to the next whole stone. For example, 76 kg
                    // is 167.55 lb, which is 13.55 lb over 11 stones and shows as "12.0".
                    if (weightInStoneAndPoundsTens > 13) {
                        stoneText = (weightCalculateInit.toInt() + 1).toString() + ".0"
                    }
                    weightString = stoneText
                } else {
                    // A remainder under 9.5 pounds takes one digit. For example, 65 kg is 143.3
                    // lb, which is 10 st 3.3 lb, giving 10.33 and "10.3".
                    weightString = StringBuilder().append(
                        NumberFormatter.format(
                            weightInStoneAndPoundsTens / 10 + ((weightInStoneAndPounds - weightInStoneAndPoundsTens) / 14),
                            "0.0"
                        )
                    ).toString()
                }
                AppLogger.d("输出Float==" + "${weight}" + "++${weightInStoneAndPoundsTens}" + "++++${weightInStoneAndPounds}" + "+++${weightInStoneAndPoundsTens}")
                weightString
            }
            else -> {
                // display weight pounds
                StringBuilder().append(
                    NumberFormatter.format(
                        weight / 0.45359236f,
                        "0.0"
                    )
                ).toString()
            }
        }
        AppLogger.d("输出Float=${weight}" + "++${weightStr}" + "++${weight * 0.15747312f}")
        // Every branch of the when yields text, so the empty-string fallback is reached only if
        // that value is null.
        return weightStr ?: ""
    }

}
