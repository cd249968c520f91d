/*
 * Sets up a screen where a user starts a running plan. The plan kind passed in the launching
 * intent sets the toolbar title and a stored goal index, a calendar tap sets and stores the
 * training start date, and seven toggles choose the running weekdays. When a theme with a global
 * text color is present, its colors and a gradient or flat background are applied to the toolbar,
 * labels and panels. The seven day flags are shared between the toggle listeners and the confirm
 * listener. Confirming packs the chosen days into a bit mask with setWeekBit and stores it, then
 * after two staged two-second delays posts an initialize event, marks the plan initialized and
 * closes the screen.
 */
package com.dradanor.orunningplus.function.plan

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.conekt.nimble.R.id as ViewIds
import app.util.AppConfig
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import app.util.DateUtils as DateTools
import app.support.text.StringUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.calendarWeekView.Day
import com.dradanor.orunningplus.view.calendarWeekView.OneCalendarView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

/**
 * Activity for the first-run plan setup; all its behavior is wired in initView, while initData,
 * initInfo and onClick do nothing.
 */
class InitializeRunningActivity : BaseActivity() {

    /**
     * Per-weekday toggle state, flipped by each day's click listener and read by the confirm
     * listener; all start false, so confirming before any tap yields a mask of zero and only shows
     * the toast.
     */
    private var mondaySelected = false
    private var tuesdaySelected = false
    private var wednesdaySelected = false
    private var thursdaySelected = false
    private var fridaySelected = false
    private var saturdaySelected = false
    private var sundaySelected = false
    /**
     * Holds the pattern last picked by formatDate; this initial value is replaced on every call
     * before it is used.
     */
    private var timeFormat = "yyyy-MM-dd"
    override fun getLayoutId(): Int {
        return R.layout.activity_initialize_running
    }

    override fun initData() {

    }

    /**
     * Performs every view lookup, theming step and listener registration for the screen in one
     * pass.
     */
    override fun initView() {
        // The extra picks the plan kind, and a missing extra counts as 0; a value outside 0..2
        // leaves the title unchanged and stores no goal index.
        val type = intent.getIntExtra("TodayDataType", 0)
        when (type) {
            0 -> {
                findViewById<ToolbarTextView>(ViewIds.toolbar_title).setText(
                    OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content1)
                )
                // Persists the same index as the branch taken, so the stored goal value matches
                // the title shown.
                PreferenceStore.instance.put("select_weeks_km_goals", 0)
            }

            1 -> {
                findViewById<ToolbarTextView>(ViewIds.toolbar_title).setText(
                    OSportApplciation.getContext().resources.getString(R.string.plan_beginner_content2)
                )
                PreferenceStore.instance.put("select_weeks_km_goals", 1)
            }

            2 -> {
                findViewById<ToolbarTextView>(ViewIds.toolbar_title).setText(
                    OSportApplciation.getContext().resources.getString(R.string.plan_competitive_content1)
                )
                PreferenceStore.instance.put("select_weeks_km_goals", 2)
            }
        }

        findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            finish()
        }


        // Theme styling runs only when both the theme and its global text color exist; otherwise
        // the layout's own colors remain.
        if (getThemeColor() != null && getThemeColor()!!.getGlobalTextColor() != null) {

            //区分白色主题
            val getBoolean: Boolean = AppConfig.getInstance().isCustomThemeColor()
            // Toolbar background and title color are set unless the theme is named white while a
            // custom theme color is enabled; in that case both keep their layout values.
            if (getThemeColor()?.getThemeName() != "white" || !getBoolean) {
                // An empty or null nav color falls back to white; any other string goes to
                // Color.parseColor, which expects a form such as #RRGGBB and throws on text it
                // cannot parse.
                if (TextUtils.isEmpty(getThemeColor()?.getNavBackColor())
                    && TextUtils.isEmpty(getThemeColor()?.getNavBackColor())
                ) {
                    findViewById<RelativeLayout>(ViewIds.toolbar).setBackgroundColor(
                        ContextCompat.getColor(this, R.color.white)
                    )
                } else {

                    findViewById<RelativeLayout>(ViewIds.toolbar).setBackgroundColor(
                        Color.parseColor(
                            getThemeColor()?.getNavBackColor()
                        )
                    )
                }
                // Same fallback for the title text: an empty value gives white, anything else is
                // parsed as a color string.
                if (getThemeColor()?.getGlobalTextColor() == ""
                    && TextUtils.isEmpty(getThemeColor()?.getGlobalTextColor())
                ) {
                    findViewById<ToolbarTextView>(ViewIds.toolbar_title).setTextColor(
                        ContextCompat.getColor(this, R.color.white)
                    )
                } else {
                    findViewById<ToolbarTextView>(ViewIds.toolbar_title).setTextColor(
                        Color.parseColor(
                            getThemeColor()?.getGlobalTextColor()
                        )
                    )
                }
            }
            // The start-time, running-day, repeat-check, schedule, reminder-toggle and success
            // labels all take the global text color, converted through ThemeColorHelper.parseColor
            // rather than Color.parseColor.
            findViewById<ThemeTextView>(ViewIds.tv_training_start_time).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_plan_running_day).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_rcpcat).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_repeat_sun1).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_repeat_mon1).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_repeat_tue1).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_repeat_wed1).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_repeat_thu1).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_repeat_fri1).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_add_repeat_sat1).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_plan_training_schedule).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )

            findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sun).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )

            findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_mon).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_tue).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_wed).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_thu).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_fri).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )

            findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sat).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )
            findViewById<ThemeTextView>(ViewIds.tv_connect_success).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getGlobalTextColor())
            )


            // The weekday panel uses the theme's cell background color, separate from the page
            // background set below.
            findViewById<LinearLayout>(ViewIds.ll_week_day).setBackgroundColor(
                ThemeColorHelper.parseColor(getThemeColor()?.getHomeCellBackColor())
            )
            // Exactly two background colors give a left-to-right gradient, so a list like
            // ["#FF0000", "#0000FF"] fades red to blue; a list of any other size uses only its
            // first entry as a flat color.
            if (getBackGroundColorLists() != null && getBackGroundColorLists()!!.size == 2) {
                val colors = intArrayOf(
                    ThemeColorHelper.parseColor(getBackGroundColorLists()?.get(0)),
                    ThemeColorHelper.parseColor(getBackGroundColorLists()?.get(1))
                )

                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
                findViewById<LinearLayout>(ViewIds.ll_initalize).background = gradientDrawable

            } else {
                findViewById<LinearLayout>(ViewIds.ll_initalize).setBackgroundColor(
                    ThemeColorHelper.parseColor(getBackGroundColorLists()?.get(0))
                )
            }
        }

        // The back-arrow tint does not depend on the text-color check above: it runs whenever a
        // nav image color exists and the theme is not named white, and an empty value tints the
        // arrow white.
        if (getThemeColor()?.getNavImageColor() != null) {
            if (getThemeColor()?.getThemeName() != "white") {
                if (getThemeColor()?.getNavImageColor() == ""
                    && TextUtils.isEmpty(getThemeColor()?.getNavImageColor())
                ) {
                    findViewById<ImageView>(ViewIds.iv_back).setColorFilter(
                        ContextCompat.getColor(this, R.color.white)
                    )
                } else {
                    findViewById<ImageView>(ViewIds.iv_back).setColorFilter(
                        Color.parseColor(
                            getThemeColor()?.getNavImageColor()
                        )
                    )
                }
            }
        }



        val oneCalendarView = findViewById<OneCalendarView>(ViewIds.ocv_calendar)
        // Month paging is routed to MonthChangeListener, which only logs, so paging changes no
        // state on this screen.
        oneCalendarView.setOnCalendarChangeListener(MonthChangeListener())

        oneCalendarView.setOneCalendarClickListener(object : OneCalendarView.OneCalendarClickListener {
                override fun dateOnClick(day: Day?, index: Int) {

                    val date = day?.date

                        val form: Calendar = Calendar.getInstance()
                        form.time = date
                        // Field 1 is Calendar.YEAR, so the tapped date is moved back 1900 years
                        // before it is shown and stored; a date whose year reads 3924 becomes one
                        // in 2024.
                        form.add(1, -1900)
                        val seleTime = form.time


                    // The shown text follows the user's date pattern via formatDate, while the
                    // preference keeps the raw epoch milliseconds of the shifted date.
                    findViewById<ThemeTextView>(ViewIds.tv_training_start_time).text = formatDate(seleTime)
                    PreferenceStore.instance.put(
                        "training_start_time",
                        seleTime.time
                    )
                    AppLogger.instance.log("输出getSecond" + seleTime.time)
                    // Reveals the chosen start time, the question bubble and the weekday picker
                    // while hiding the calendar and schedule row, moving the page on to the
                    // day-selection step.
                    findViewById<RelativeLayout>(ViewIds.rl_training_start_time).visibility =
                        View.VISIBLE
                    findViewById<OneCalendarView>(ViewIds.ocv_calendar).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(ViewIds.rl_plan_training_schedule).visibility =
                        View.GONE
                    findViewById<RelativeLayout>(ViewIds.rl_dialog_bubble_question).visibility =
                        View.VISIBLE
                    findViewById<LinearLayout>(ViewIds.ll_add_rcpcat).visibility =
                        View.VISIBLE
                }

                override fun dateOnLongClick(day: Day?, index: Int) {

                }
            })


        // One drawable is loaded and tinted here, and that same instance is assigned as the
        // background of whichever day toggles are selected.
        val selectedDrawable = OSportApplciation.getContext().getResources().getDrawable(
            R.mipmap.reminder_custom_select,
            null
        )
        selectedDrawable.setTint(
            ContextCompat.getColor(
                OSportApplciation.getContext(),
                R.color.remind_repeat_selected
            )
        )


        //单选框
        //sunday
        findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sun).setOnClickListener { v ->
            if (sundaySelected) {
                // A selected day reverts to the unselect image and an unselected one gets the
                // tinted drawable; the flag flips only after the background changes, so the check
                // reads the state from before the tap.
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sun).setBackgroundResource(R.mipmap.reminder_custom_unselect)
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sun).background = selectedDrawable
            }
            sundaySelected = !sundaySelected
        }


        //monday
        findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_mon).setOnClickListener { v ->
            if (mondaySelected) {
                // Monday follows the Sunday pattern: background first, then the flag flip.
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_mon).setBackgroundResource(R.mipmap.reminder_custom_unselect)
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_mon).background = selectedDrawable
            }
            mondaySelected = !mondaySelected
        }

        //tuesday
        findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_tue).setOnClickListener { v ->
            if (tuesdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_tue).setBackgroundResource(R.mipmap.reminder_custom_unselect)
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_tue).background = selectedDrawable
            }
            tuesdaySelected = !tuesdaySelected
        }
        //wednesday
        findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_wed).setOnClickListener { v ->
            if (wednesdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_wed).setBackgroundResource(R.mipmap.reminder_custom_unselect)
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_wed).background = selectedDrawable
            }
            wednesdaySelected = !wednesdaySelected
        }

        //thursday
        findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_thu).setOnClickListener { v ->
            if (thursdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_thu).setBackgroundResource(R.mipmap.reminder_custom_unselect)
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_thu).background = selectedDrawable
            }
            thursdaySelected = !thursdaySelected
        }

        //friday
        findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_fri).setOnClickListener { v ->
            if (fridaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_fri).setBackgroundResource(R.mipmap.reminder_custom_unselect)
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_fri).background = selectedDrawable
            }
            fridaySelected = !fridaySelected
        }

        //saturday
        findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sat).setOnClickListener { v ->
            if (saturdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sat).setBackgroundResource(R.mipmap.reminder_custom_unselect)
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_reminder_add_repeat_sat).background = selectedDrawable
            }
            saturdaySelected = !saturdaySelected
        }



        // Confirm action: it copies the seven flags onto the schedule check marks, builds the
        // weekday mask and, only for a non-zero mask, runs the timed closing sequence.
        findViewById<LinearLayout>(ViewIds.ll_plan_created).setOnClickListener ({
            //判断布尔值是否选择，如果没有选择就隐藏对勾,最后只保存选择的值
            if (!saturdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_sat1).visibility =
                    View.GONE
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_sat1).visibility =
                    View.VISIBLE
            }
            if (!sundaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_sun1).visibility =
                    View.GONE
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_sun1).visibility =
                    View.VISIBLE
            }
            if (!mondaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_mon1).visibility =
                    View.GONE
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_mon1).visibility =
                    View.VISIBLE
            }
            if (!tuesdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_tue1).visibility =
                    View.GONE
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_tue1).visibility =
                    View.VISIBLE
            }
            if (!wednesdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_wed1).visibility =
                    View.GONE
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_wed1).visibility =
                    View.VISIBLE
            }
            if (!thursdaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_thu1).visibility =
                    View.GONE
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_thu1).visibility =
                    View.VISIBLE
            }
            if (!fridaySelected) {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_fri1).visibility =
                    View.GONE
            } else {
                findViewById<ThemeTextView>(ViewIds.tv_add_repeat_fri1).visibility =
                    View.VISIBLE
            }

            // Sunday is bit 0 through Saturday bit 6; Monday and Wednesday alone give 2 + 8 = 10,
            // and all seven days give 127. Since e starts at 0, these calls only ever set bits.
            var e = 0
            e = setWeekBit(this@InitializeRunningActivity,sundaySelected, 0, e)
            e = setWeekBit(this@InitializeRunningActivity, mondaySelected, 1, e)
            e = setWeekBit(this@InitializeRunningActivity, tuesdaySelected, 2, e)
            e = setWeekBit(this@InitializeRunningActivity, wednesdaySelected, 3, e)
            e = setWeekBit(this@InitializeRunningActivity, thursdaySelected, 4, e)
            e = setWeekBit(this@InitializeRunningActivity, fridaySelected, 5, e)
            e = setWeekBit(this@InitializeRunningActivity,saturdaySelected,6,e)

            // Zero means no day was chosen: the toast asks for a choice, nothing is stored and the
            // page stays open, so the user can toggle and confirm again.
            if (e > 0) {
                findViewById<RelativeLayout>(ViewIds.rl_dialog_bubble_answer).visibility =
                    View.VISIBLE
                findViewById<LinearLayout>(ViewIds.ll_add_rcpcat).visibility =
                    View.GONE
                // The mask is saved before the delays start, so it is written even if the screen
                // closes during the wait.
                PreferenceStore.instance.put("select_weeks_date", e)
                // The worker thread waits two seconds so the answer bubble stays visible, then
                // switches back to the UI thread because Android views may only be changed there.
                object : Thread() {
                    override fun run() {
                        super.run()
                        sleep(2000)
                        runOnUiThread {
                            findViewById<RelativeLayout>(ViewIds.rl_welcome_connect_success).visibility =
                                View.VISIBLE
                            findViewById<LinearLayout>(ViewIds.ll_dialog_running).visibility =
                                View.GONE
                            // A second thread waits another two seconds with the welcome panel
                            // showing before the event and flag are written, so about four seconds
                            // pass from confirm to close.
                            object : Thread() {
                                override fun run() {
                                    super.run()
                                    sleep(2000)
                                    StringUtils.postEvent(
                                        "event_initialize",
                                        EventBus.getDefault()
                                    )
                                    // initialize_plan is set true only on this path; leaving
                                    // through the back arrow finishes without setting it.
                                    PreferenceStore.instance.put(
                                        "initialize_plan", true
                                    )
                                    finish()
                                }
                            }.start()
                        }
                    }
                }.start()
            } else {
               showToast(getString(R.string.cant_null))
            }
        })

    }

    override fun initInfo() {

    }

    override fun onClick(v: View) {

    }

    // Picks the date pattern from the "time_format" setting and formats the date with it
    private fun formatDate(data: Date): String {
        val preferenceStore = PreferenceStore.instance
        // Setting 0 gives yyyy-MM-dd, 1 gives yyyy-dd-MM and 2 gives MM-dd-yyyy; an unset setting
        // defaults to 3 and, like any other value, falls through to dd-MM-yyyy.
        if (preferenceStore.getInt("time_format", 3) == 0) {
            timeFormat = "yyyy-MM-dd"
        } else if (preferenceStore.getInt("time_format", 3) == 1) {
            timeFormat = "yyyy-dd-MM"
        } else if (preferenceStore.getInt("time_format", 3) == 2) {
            timeFormat = "MM-dd-yyyy"
        } else {
            timeFormat = "dd-MM-yyyy"
        }
        return DateTools.format(data, timeFormat)
    }


    companion object {
        @JvmStatic
        fun setWeekBit(binding: InitializeRunningActivity, day: Boolean, week: Int, values: Int): Int {
            var values = values
            val n = 1 shl week
            values = if (day) {
                values or n
            } else  {
                n.inv() and values
            }
            return values

        }
    }

    /**
     * Receives month-change callbacks from the calendar; each one only writes a log line.
     */
    class MonthChangeListener : OneCalendarView.OnCalendarChangeListener {
        override fun nextMonth() {
            AppLogger.instance.log("nextMonth ")
        }

        override fun prevMonth() {
            AppLogger.instance.log("prevMonth ")
        }
    }


}
