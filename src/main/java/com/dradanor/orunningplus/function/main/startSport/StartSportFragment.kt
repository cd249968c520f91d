/*
 * Drives the start-sport screen. It shows a horizontal list of sport types and the distance totals
 * for the selected type, read from SportBean records. For type 100 it shows a training-plan panel
 * instead, with progress counted from a stored weekday bitmask and the records of each plan day.
 * Shared fields carry the state: initView fixes sportModel, builds sportTypes and the plan
 * counters, and refreshSportModeView and refreshPlanView render them. A list tap changes
 * sportModel, reloads the distances through loadSportDistances and renders again. A GPS session
 * opens only after a location dialog and an RxPermissions grant, and the plan reaches the device
 * calendar through syncPlanToCalendar and scheduleReminders once both calendar permissions are
 * held.
 */
package com.dradanor.orunningplus.function.main.startSport

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import app.sport.core.device.DataManager
import app.device.sync.BleDeviceManager as DeviceManager
import app.event.MessageEvent
import app.sport.core.permission.PermissionConstants
import app.util.AppConfig
import app.util.AppLogger
import app.util.DateUtils
import app.util.CalendarHelper as EventCalendar
import app.util.PreferenceStore
import app.util.ResourceHelper
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.google.android.material.navigation.NavigationView
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.SportTypeBean
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.plan.InitializeRunningActivity
import com.dradanor.orunningplus.function.plan.IntroductoryRunningPlanActivity
import com.dradanor.orunningplus.function.plan.PlanSettingsActivity
import com.dradanor.orunningplus.function.plan.detail.PlanDetailActivity
import com.dradanor.orunningplus.function.plan.share.PlanShareActivity
import com.dradanor.orunningplus.view.CommonDialog
import com.dradanor.orunningplus.view.calendarNewView.CalendarBean
import com.dradanor.orunningplus.view.calendarNewView.OneCalendarNewView
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.querySorted

import io.realm.Sort

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * All screen state lives in fields that the methods share, so call order matters. initView
 * overwrites sportModel and fills the plan counters before refreshPlanView formats them.
 * loadSportDistances must run before refreshSportModeView for a newly chosen type to show its own
 * totals.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER", "DEPRECATION")
class StartSportFragment : BaseFragment() {

    /**
     * Holds the selected sport type, which is also passed on when a GPS session starts. Values 1
     * to 6 have names in refreshSportModeView, 100 selects the training-plan panel, and any other
     * value renders with the walk name. The stored value is read here, but initView replaces it
     * with 1.
     */
    private var sportModel = PreferenceStore.instance.getInt("SPORT_CURR_MODEL", 100)

    /**
     * Colon-separated sport type ids; an entry that is not a number throws NumberFormatException.
     * This is read at construction, before initView stores "1:2:6:4" if unset. So the first list built
     * comes from whatever value was stored before that.
     */
    private val modelIds =
        PreferenceStore.instance.getString("SPORT_MODEL", "1:2:6:4:5").split(":").map { it.toInt() }

    /**
     * Read once, when the fragment is built, from AppConfig.isShowCalories. It only gates theme
     * colors in applyThemeColors, and it joins isNight to decide whether the distance texts take
     * the global text color.
     */
    private val isThemeDark = AppConfig.instance.isShowCalories()
    /**
     * Read once at construction, so a later change to IS_NIGHT is seen only by a new fragment
     * instance.
     */
    private val isNight = PreferenceStore.instance.getBoolean("IS_NIGHT", false)
    /**
     * Compared with one fixed package name in applyThemeColors, where a match gives the black
     * theme an extra background color behind its map image.
     */
    private val packageName = ThemeColorHelper.instance.getPackageName(OSportApplciation.instance.context)
    /**
     * 0 shows kilometres and 1 scales distances by 0.6213712 and uses unitNames[1]. The value
     * indexes unitNames directly, so a stored value other than 0 or 1 throws
     * ArrayIndexOutOfBoundsException in initView. refreshSportModeView reads CURR_UNIT again
     * instead of using this field, which is how a unit change event takes effect there.
     */
    private val distanceUnit = PreferenceStore.instance.getInt("CURR_UNIT", 0)
    /**
     * Distance of the last record in the SportBean query for the current type, in stored units. If
     * the new type has no records, the previous value stays. The kilometre branch of
     * refreshSportModeView sets it to 0 when totalDistance is 0.
     */
    private var lastDistance: Double = 0.0
    /**
     * Sum of distance over every SportBean of the current type, with deviceType 2 records counted
     * as 0. refreshSportModeView treats 0.0 as not yet loaded and queries again in its kilometre
     * branch.
     */
    private var totalDistance: Double = 0.0
    /**
     * Sum of the distances of the plan days that passed the goal check in initView. When
     * distanceUnit is 1 it is scaled to miles in place.
     */
    private var weekDistance: Float = 0f //本周距离
    /**
     * Sum of sportTime over the same completed plan days. It is shown divided by 60 with integer
     * division, so 3725 shows as 62.
     */
    private var totalTime = 0 //总运动时间

    /**
     * Calories of the completed plan days, shown through Float.toString, so 120 appears as 120.0.
     */
    private var totalCalories = 0f

    //训练计划：每周需要跑的的总天数，每周目标公里数，完成次数，进度百分比
    private var enabledDayCount = 0
    /**
     * Per-day goal set in initView from weeklyKmGoal: 1, 3 or 5. It is never 0 after initView,
     * which the progress guard relies on.
     */
    private var goalCount = 0
    /**
     * Number of plan days counted as done. Each calendar day adds at most one, because within one
     * week format every dayOfWeek value appears in only one check.
     */
    private var completedCount = 0
    /**
     * completedCount * 100 / (enabledDayCount * 4), computed in initView. It stays 0 until then,
     * so a refreshPlanView call made earlier shows 0%.
     */
    private var progressPercent = 0
    /**
     * Plan description used in the sync text, on the plan card and as the body of calendar events.
     * It starts as the generic beginner text and is replaced in initView by level, after
     * refreshSportModeView has already rendered once with this default.
     */
    private var planContent =
        OSportApplciation.instance.context.resources.getString(R.string.plan_beginner_content)
    /**
     * In initView, 0 picks the first beginner level, 1 the second, and any other value the
     * competitive level.
     */
    private var weeklyKmGoal = PreferenceStore.instance.getInt("select_weeks_km_goals", 0)

    /**
     * Unit labels indexed by distanceUnit: index 0 is the kilometre label and index 1 the mile
     * label.
     */
    private val unitNames = arrayOf(
        OSportApplciation.instance.context.resources.getString(R.string.kmdistanceunit),
        OSportApplciation.instance.context.resources.getString(R.string.imdistanceunit)
    )


    /**
     * Rows of the sport selector. A tap flips isSelect on these objects in place and then notifies
     * the adapter. onActivityResult clears the list and fills it again.
     */
    private val sportTypes: MutableList<SportTypeBean> = ArrayList()


    /**
     * Null until initView creates it, so a ?. call made before that does nothing.
     */
    private var sportAdapter: SelectSportAdapter? = null


    override fun getLayoutId() = R.layout.fragment_start_sport

    override fun initInjector() {

    }

    /**
     * Requests each permission through RxPermissions, which emits one result per name. Only a
     * granted ACCESS_FINE_LOCATION starts a session. Granted calendar permissions and all refusals
     * are only logged, so a calendar sync runs only when the user taps its action again. Errors
     * that reach the second consumer are dropped without a log.
     */
    private fun requestPermissions(permissions: Array<String>) {
        RxPermissions(this@StartSportFragment)
            .requestEach(*permissions)
            .subscribe({ t ->
                if (t?.granted!!) {
                    AppLogger.instance.d("用户已经同意该权限:" + t.name)
                    // Calendar requests also come through this method, and this name check keeps
                    // their grant from opening the sport screen.
                    if (Manifest.permission.ACCESS_FINE_LOCATION == t.name) {
                        // 100 is the plan entry, not a GPS sport, so it is launched as 2, the run
                        // type in refreshSportModeView. The field keeps 100.
                        val launchModel = if (sportModel == 100) 2 else sportModel
                        val intent = Intent(
                            activity,
                            GpsSportActivity::class.java
                        )
                        intent.putExtra("model", launchModel)
                        startActivity(intent)
                    }
                } else if (t.shouldShowRequestPermissionRationale) {
                    AppLogger.instance.d("用户拒绝了该权限，没有选中『不再询问』  " + t.name)
                } else {
                    AppLogger.instance.d("用户拒绝了该权限，并且选中『不再询问』" + t.name)
                }
            }, { })
    }

    /**
     * Only READ_CALENDAR and WRITE_CALENDAR are requested, through requestPermissions. A grant
     * there is only logged and does not start the sync, so every caller must try the write again
     * on a later call or tap.
     */
    private fun checkCalendarPermission() {
        AppLogger.instance.d("permissionStateTip: 检测权限")
        val tmpList: MutableList<String> = PermissionConstants.permissions.toMutableList()
        // FOREGROUND_SERVICE exists from API 28 and ANSWER_PHONE_CALLS from API 26, so each is
        // added only on versions that define it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) tmpList.add(Manifest.permission.FOREGROUND_SERVICE)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tmpList.add(Manifest.permission.ANSWER_PHONE_CALLS)
        }
        // From API 31 scanning for and connecting to Bluetooth devices need their own runtime
        // permissions.
        if (Build.VERSION.SDK_INT >= 31) {
            //探索蓝牙
            tmpList.add(Manifest.permission.BLUETOOTH_SCAN)
            tmpList.add(Manifest.permission.BLUETOOTH_CONNECT)
        }

        for (permission in tmpList) {
            ContextCompat.checkSelfPermission(
                getMActivity(),
                permission
            )
        }

        // This pair is what refreshPlanView, the sync-now button and the plan menu check before
        // they write to the calendar.
        val permissions: Array<String> = arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        requestPermissions(permissions)
    }

    @SuppressLint("SetTextI18n")
    fun refreshPlanView() {
        // plan_sync_calendar_content contains a literal %s, and plain string replacement puts
        // planContent there instead of String.format.
        requireView().findViewById<TextView>(R.id.tv_plan_sync_calendar_content).text =
            OSportApplciation.instance.context.resources.getString(R.string.plan_sync_calendar_content)
                .replace("%s", planContent, false)

        if (distanceUnit == 1) {
            weekDistance *= 0.6213712f
        }
        // A max of 100 lets the percentage from initView map straight onto the bar.
        requireView().findViewById<ProgressBar>(R.id.ver_wrap_content).max = 100
        // Whole days from the stored training start to now, as DateUtils counts them.
        val numDayTwo = DateUtils.instance.daysBetween(
            DateUtils.instance.parseDate(
                PreferenceStore.instance.getLong("training_start_time", 0L).toString()
            ), Date()
        )

        // A gap above 100 days, or a negative one, shows as day 1. Since 1 is below every plan
        // length, such a plan also skips the close-out below.
        val numDay = if (numDayTwo > 100 || numDayTwo < 0L) {
            1L
        } else {
            numDayTwo
        }

        val calendar: Calendar = Calendar.getInstance()
        calendar.time = DateUtils.instance.parseDate(
            PreferenceStore.instance.getLong("training_start_time", 0L).toString()
        )
        // Setting firstDayOfWeek does not change the DAY_OF_WEEK value read next, which stays
        // Sunday 1 to Saturday 7.
        calendar.firstDayOfWeek = Calendar.MONDAY
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]

        // Example: a plan started on a Wednesday 5 days ago, with progressPercent 40, gives 5/24
        // 40%.
        val planConComplet = "$numDay/${28 - dayOfWeek} $progressPercent%"

        // Past the plan length the plan is closed. The calendar-plan switches are turned off, the
        // reminder time is reset to 08:00 and the progress section gives way to the introduction.
        // The plan is also written to the calendar if both calendar permissions are granted, once
        // a plan: plan_end_written keeps the start of the plan last written.
        if (numDay > 28 - dayOfWeek) {
            val planStart = PreferenceStore.instance.getLong("training_start_time", 0L)
            val endNotWritten = PreferenceStore.instance.getLong("plan_end_written", 0L) != planStart
            PreferenceStore.instance.putBoolean("setting_switch_time_plan", false)
            PreferenceStore.instance.putBoolean("setting_switch_time_plan", false)
            PreferenceStore.instance.putInt("reminder_time_plan_hour", 8)
            PreferenceStore.instance.putInt("reminder_time_plan_minute", 0)

            requireView().findViewById<RelativeLayout>(R.id.rl_plan_beginner).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.rl_plan).visibility = View.VISIBLE
            // checkSelfPermission returns only GRANTED or DENIED, so != DENIED here means granted.
            if (endNotWritten && ContextCompat.checkSelfPermission(
                    getMActivity(), Manifest.permission.READ_CALENDAR
                ) != PackageManager.PERMISSION_DENIED
                && (ContextCompat.checkSelfPermission(
                    getMActivity(), Manifest.permission.WRITE_CALENDAR
                ) != PackageManager.PERMISSION_DENIED)
            ) {
                syncPlanToCalendar()
                PreferenceStore.instance.putLong("plan_end_written", planStart)
                // Clearing setting_switch_plan makes initView show the rl_dialog_running sync
                // prompt again the next time the view is built.
                PreferenceStore.instance.putBoolean("setting_switch_plan", false)
            } else if (endNotWritten) {
                showToast(
                    OSportApplciation.instance.context.resources.getString(R.string.drive_syning_error)
                )
                // Without the permissions, plan_end_written is left as it was, so the close-out
                // write is tried again on the next call after the toast and request.
                checkCalendarPermission()
            }
        }
        AppLogger.instance.d("输出planWeekDistance2=${weekDistance}+${goalCount * enabledDayCount * 4}")

        // Another literal %s replacement, this time with the day and percentage text built above.
        requireView().findViewById<ThemeTextView>(R.id.tv_plan_completed_day).text =
            OSportApplciation.instance.context.resources.getString(R.string.plan_completed_day)
                .replace("%s", planConComplet, false)
    }

    /**
     * 读取运动距离
     */
    fun loadSportDistances(sportModel: Int) {
        // Loads the distance figures for one sport type into lastDistance and totalDistance
        // without touching any view, so refreshSportModeView must follow for the screen to change.
        // The parameter shadows the field, so a caller chooses the type explicitly. Example:
        // records of 3.2 with deviceType 1, 5.0 with deviceType 2 and 1.8 with deviceType 1 give a
        // total of 5.0.
        val sportList = SportBean().query {
            equalTo("model", sportModel)
        }
        val lastSportList = SportBean().query {
            equalTo("model", sportModel)
        }
        // Takes the last element in query result order. With no records, lastDistance keeps its
        // earlier value.
        if (!lastSportList.isEmpty()) lastDistance = lastSportList.last().distance.toDouble()
        // deviceType 2 records add nothing to the total, but the line above can still take
        // lastDistance from one of them.
        totalDistance = sportList.sumByDouble { sport ->
            if (sport.deviceType == 2)
                0.0
            else sport.distance.toDouble()
        }
        val tmpSportList: MutableList<SportBean> = java.util.ArrayList()
        tmpSportList.addAll(sportList)
    }


    /**
     * Renders the section for sportModel. Types 1 to 6 get the GPS panel with totals. Type 100
     * gets either the running plan through refreshPlanView or the plan introduction, depending on
     * initialize_plan. The method first hides rl_plan and shows rl_gps, and the 100 branch then
     * overrides both.
     */
    @SuppressLint("SetTextI18n")
    fun refreshSportModeView() {
        // Walk is the fallback name for any sportModel not listed below, 100 included.
        var sportName = ResourceHelper.instance.getString(R.string.sport_type_walk)
        requireView().findViewById<RelativeLayout>(R.id.rl_plan)
            .visibility = View.GONE
        requireView().findViewById<RelativeLayout>(R.id.rl_gps).visibility = View.VISIBLE
        when (sportModel) {
            1 -> sportName =
                ResourceHelper.instance.getString(R.string.sport_type_walk)
            2 -> sportName =
                ResourceHelper.instance.getString(R.string.sport_type_run)
            3 -> sportName =
                ResourceHelper.instance.getString(R.string.sport_type_runindoor)
            4 -> sportName =
                ResourceHelper.instance.getString(R.string.sport_type_hiking)
            5 -> sportName =
                ResourceHelper.instance.getString(R.string.sport_type_cross_run)
            6 -> sportName =
                ResourceHelper.instance.getString(R.string.sport_type_cycing)
            100 -> {
                // initialize_plan marks a plan in progress. refreshPlanView may still switch
                // rl_plan back on if that plan has run past its length.
                if (PreferenceStore.instance.getBoolean("initialize_plan", false)) {
                    requireView().findViewById<RelativeLayout>(R.id.rl_plan_beginner).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_gps)
                        .visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_plan)
                        .visibility = View.GONE
                    refreshPlanView()
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.rl_plan)
                        .visibility = View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.rl_gps)
                        .visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_plan_beginner)
                        .visibility = View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.rl_plan_beginner)
                        .visibility = View.GONE
                }
            }
        }

        // CURR_UNIT is read fresh here, unlike the distanceUnit field fixed at construction, so a
        // unit change event renders in the new unit.
        if (PreferenceStore.instance.getInt("CURR_UNIT", 0) == 0) {
            // 0.0 counts as not loaded, so the same query as loadSportDistances runs here. A type
            // with no records, or only deviceType 2 records, is queried again on every call.
            if (totalDistance == 0.0) {
                val lastSportList = SportBean().query {
                    equalTo("model", sportModel)
                }
                if (!lastSportList.isEmpty()) lastDistance = lastSportList.last().distance.toDouble()
                totalDistance = SportBean().query {
                    equalTo("model", sportModel)
                }.sumByDouble { sport -> if (sport.deviceType == 2) 0.0 else sport.distance.toDouble() }
            }
            // Forces the last-distance figure to 0 when the type has no countable distance, so a
            // value left over from another type is not shown.
            if (totalDistance == 0.0) {
                lastDistance = 0.0
            }

            requireView().findViewById<ThemeTextView>(R.id.tv_center_last_time).text =
                OSportApplciation.instance.context.resources.getString(R.string.gpssport_lasttime)
            // 00.00 pads to at least two integer digits and rounds to two decimals, with '.' in
            // any locale: 5.0 shows as 05.00 and 123.456 as 123.46.
            val totalFormat = DecimalFormat("00.00")
            val totalSymbols = DecimalFormatSymbols.getInstance(Locale.US)
            totalSymbols.decimalSeparator = '.'
            totalFormat.decimalFormatSymbols = totalSymbols
            // The label, sport name, total and kilometre label are joined with single spaces.
            requireView().findViewById<ThemeTextView>(R.id.ttv_total).text =
                        "${OSportApplciation.instance.context.resources.getString(R.string.gpssport_thismonth)} ${sportName} ${
                            totalFormat.format(totalDistance.toFloat())
                        } ${OSportApplciation.instance.context.resources.getString(R.string.kmdistanceunit)}"

            val centerFormat = DecimalFormat("00.00")
            val centerSymbols = DecimalFormatSymbols.getInstance(Locale.US)
            centerSymbols.decimalSeparator = '.'
            centerFormat.decimalFormatSymbols = centerSymbols
            requireView().findViewById<ThemeTextView>(R.id.ttv_center_text).text =
                centerFormat.format(lastDistance.toFloat())
        } else {
            requireView().findViewById<ThemeTextView>(R.id.tv_center_last_time).text =
                ResourceHelper.instance.getString(R.string.gpssport_lasttime)
            val totalFormat = DecimalFormat("00.00")
            val totalSymbols = DecimalFormatSymbols.getInstance(Locale.US)
            totalSymbols.decimalSeparator = '.'
            totalFormat.decimalFormatSymbols = totalSymbols
            // Both figures are scaled by 0.6213712 for display only, and the fields stay in the
            // stored unit; 10.0 shows as 06.21. This branch neither queries again nor resets
            // lastDistance when the total is 0.
            requireView().findViewById<ThemeTextView>(R.id.ttv_total).text =
                "${
                    ResourceHelper.instance.getString(R.string.gpssport_thismonth)
                } ${sportName} ${totalFormat.format((totalDistance * 0.6213712f).toFloat())} ${
                    ResourceHelper.instance.getString(R.string.imdistanceunit)
                }"
            val centerFormat = DecimalFormat("00.00")
            val centerSymbols = DecimalFormatSymbols.getInstance(Locale.US)
            centerSymbols.decimalSeparator = '.'
            centerFormat.decimalFormatSymbols = centerSymbols
            requireView().findViewById<ThemeTextView>(R.id.ttv_center_text).text =
                centerFormat.format((lastDistance * 0.6213712f).toFloat())
        }
    }


    /**
     * Adds one calendar event with a reminder for each selected weekday in the plan window, at the
     * stored reminder hour and minute. Weekdays come from the bits of select_weeks_date through
     * getEnableState, with bit 0 marked as Monday and bit 6 as Sunday in the notes. The window is
     * the 28 - DAY_OF_WEEK days after the start day, the same length refreshPlanView uses.
     */
    private fun scheduleReminders() {
        val weekDaysResponse = PreferenceStore.instance.getInt("select_weeks_date",
            0) //选中的周日期
        val planResponse = getEnableState(0, weekDaysResponse) //周一
        val planResponse2 = getEnableState(1, weekDaysResponse) //周二
        val planResponse3 = getEnableState(2, weekDaysResponse) //周三
        val planResponse4 = getEnableState(3, weekDaysResponse) //周四
        val planResponse5 = getEnableState(4, weekDaysResponse) //周五
        val planResponse6 = getEnableState(5, weekDaysResponse) //周六
        val planResponse7 = getEnableState(6, weekDaysResponse) //周日
        val calendarOne: Calendar = Calendar.getInstance()
        val calendarFour: Calendar = Calendar.getInstance()
        // The start date plus the reminder offset. calendar below is built from its start of day,
        // so this offset does not carry over into the loop.
        calendarOne.time =
            DateUtils.instance.parseDate(
                PreferenceStore.instance.getLong("training_start_time", 0L).toString())
        calendarOne.add(Calendar.HOUR, PreferenceStore.instance.getInt(
            "reminder_time_plan_hour",
            8))
        calendarOne.add(Calendar.MINUTE, PreferenceStore.instance.getInt(
            "reminder_time_plan_minute",
            0))

        AppLogger.instance.d("输出getSecondTimestampTwo=${PreferenceStore.instance.getLong(
            "training_start_time",
            0)}+${Date().time}")
        calendarFour.time = Date(calendarOne.time.time)
        calendarFour.add(Calendar.DAY_OF_MONTH, 28)

        // Reminder instant on the start day: midnight of calendarOne plus the reminder hour and
        // minute, which is 08:00 with the defaults.
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = DateUtils.instance.dayStart(calendarOne.time)
        calendar.add(Calendar.HOUR,
            PreferenceStore.instance.getInt("reminder_time_plan_hour", 8))
        calendar.add(Calendar.MINUTE,
            PreferenceStore.instance.getInt("reminder_time_plan_minute", 0))

        val calendar2: Calendar = Calendar.getInstance()
        calendar2.time =
            DateUtils.instance.parseDate(
                PreferenceStore.instance.getLong("training_start_time", 0L).toString())
        calendar2.firstDayOfWeek = Calendar.MONDAY
        // 27 - DAY_OF_WEEK, so the dayOfArr + 1 passes equal the plan length: 21 for a Saturday
        // start and 27 for a Sunday start.
        val dayOfArr = 27 - calendar2[Calendar.DAY_OF_WEEK]
        for (i in 0 until (dayOfArr + 1)) {
            // The date moves forward before the checks, so the start day itself never gets an
            // event and the first candidate is the next day.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            calendar[Calendar.DAY_OF_WEEK]
            // Numbers the day by time_format_week. 0 gives Sunday 2 through Saturday 8, 1 keeps
            // Calendar's Sunday 1 through Saturday 7, and 2 or any other value gives Sunday 0
            // through Saturday 6. Setting firstDayOfWeek in the first branch leaves DAY_OF_WEEK
            // unchanged.
            val dayOfWeek = if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                calendar.firstDayOfWeek = Calendar.SUNDAY
                calendar[Calendar.DAY_OF_WEEK] + 1
            } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                calendar[Calendar.DAY_OF_WEEK]
            } else {
                calendar[Calendar.DAY_OF_WEEK] - 1
            }

            AppLogger.instance.d("输出day22===${dayOfWeek}+${calendar.time}+${PreferenceStore.instance.getInt(
                "time_format_week",
                2)}")

            AppLogger.instance.d("输出day22==\$+${planResponse3}++$planResponse4+$planResponse6+$planResponse5+$planResponse7+$planResponse2+$planResponse")
            // Each block compares weekday bits with its own numbering. In format 0 a Monday has
            // dayOfWeek 3 and matches the bit-0 check below. A time_format_week outside 0 to 2
            // matches no block and adds no events.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                if (planResponse && dayOfWeek == 3) {
                    // The event starts at the reminder instant and ends 5 minutes (300000 ms)
                    // later. The completion callback is empty, so nothing here reacts to the
                    // outcome of the insert.
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse7 && dayOfWeek == 2) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse2 && dayOfWeek == 4) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse3 && dayOfWeek == 5) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse4 && dayOfWeek == 6) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse5 && dayOfWeek == 7) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse6 && dayOfWeek == 8) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
            }
            // Format 1 numbering: a Monday with bit 0 set has dayOfWeek 2 and matches the first
            // check here.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                if (planResponse && dayOfWeek == 2) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse7 && dayOfWeek == 1) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse2 && dayOfWeek == 3) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse3 && dayOfWeek == 4) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse4 && dayOfWeek == 5) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse5 && dayOfWeek == 6) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse6 && dayOfWeek == 7) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
            }

            // Format 2 numbering, which is also the default when time_format_week is unset: Sunday
            // is 0 and Saturday is 6.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {
                if (planResponse && dayOfWeek == 0) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse7 && dayOfWeek == 6) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse2 && dayOfWeek == 1) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse3 && dayOfWeek == 2) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse4 && dayOfWeek == 3) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse5 && dayOfWeek == 4) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
                if (planResponse6 && dayOfWeek == 5) {
                    EventCalendar.instance.addEventWithReminder(
                        getMActivity(),
                        OSportApplciation.instance.context.resources.getString(R.string.plan_running_day),
                        planContent,
                        calendar.timeInMillis,
                        calendar.timeInMillis + 5 * 60 * 1000,
                        0
                    ) {
                    }
                }
            }

            if (i == dayOfArr) {
                break
            }
        }

    }

    /**
     * Writes plan events for each of the 28 days after the start day, with no weekday filter. Each
     * day gets four events titled plan_running_day, with planContent and the three level texts as
     * bodies, so one call makes 112 addEvent calls. Every event sits at midnight of its day.
     */
    private fun syncPlanToCalendar() {
        val weekDaysResponse = PreferenceStore.instance.getInt("select_weeks_date",
            0) //选中的周日期
        val planResponse = getEnableState(0, weekDaysResponse) //周一
        val planResponse2 = getEnableState(1, weekDaysResponse) //周二
        val planResponse3 = getEnableState(2, weekDaysResponse) //周三
        val planResponse4 = getEnableState(3, weekDaysResponse) //周四
        val planResponse5 = getEnableState(4, weekDaysResponse) //周五
        val planResponse6 = getEnableState(5, weekDaysResponse) //周六
        val planResponse7 = getEnableState(6, weekDaysResponse) //周日

        val calendarOne: Calendar = Calendar.getInstance()
        Calendar.getInstance()
        val calendar2: Calendar = Calendar.getInstance()
        // The start of the training day plus the reminder offset, logged below together with the
        // stored start value.
        calendarOne.time =
            DateUtils.instance.dayStart(DateUtils.instance.parseDate(
                PreferenceStore.instance.getLong("training_start_time", 0).toString()))
        calendarOne.add(Calendar.HOUR,
            PreferenceStore.instance.getInt("reminder_time_plan_hour", 8))
        calendarOne.add(Calendar.MINUTE,
            PreferenceStore.instance.getInt("reminder_time_plan_minute", 0))

        AppLogger.instance.d("输出getSecondTimestampTwo=${PreferenceStore.instance.getLong(
            "training_start_time",
            0)}+${calendarOne.time}")
        // The start of day removes the reminder offset again, which is why the events land at
        // 00:00 rather than at the reminder time.
        calendar2.time = DateUtils.instance.dayStart(calendarOne.time)

        AppLogger.instance.d("输出day22==\$+${planResponse3}++$planResponse4+$planResponse6+$planResponse5+$planResponse7+$planResponse2+$planResponse")

        // 0..27 gives 28 passes. Because the day is added first, they cover days 1 to 28 after the
        // start.
        for (i in 0..27) {

            calendar2.add(Calendar.DAY_OF_MONTH, 1)

            EventCalendar.instance.addEvent(
                getMActivity(),
                ResourceHelper.instance.getString(R.string.plan_running_day),
                planContent,
                calendar2.timeInMillis
            ) { }

            EventCalendar.instance.addEvent(
                getMActivity(),
                ResourceHelper.instance.getString(R.string.plan_running_day),
                ResourceHelper.instance.getString(R.string.plan_competitive_content1),
                calendar2.timeInMillis
            ) { }

            EventCalendar.instance.addEvent(
                getMActivity(),
                ResourceHelper.instance.getString(R.string.plan_running_day),
                ResourceHelper.instance.getString(R.string.plan_beginner_content2),
                calendar2.timeInMillis
            ) { }

            EventCalendar.instance.addEvent(
                getMActivity(),
                ResourceHelper.instance.getString(R.string.plan_running_day),
                ResourceHelper.instance.getString(R.string.plan_beginner_content1),
                calendar2.timeInMillis
            ) { }

        }
    }

    /**
     * Applies the colors from the theme getters. An empty string from a getter leaves that group
     * of views at their layout colors. sportModel decides whether the map image takes the
     * gradient, so the method runs again after each sport selection. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse.
     */
    private fun applyThemeColors() {
        if (getnavImageColor1() != "") {
            // Both add-sport buttons get the nav image color as a tint.
            requireView().findViewById<ImageView>(R.id.iv_add_sport).setColorFilter(
                if (getnavImageColor1() == "" && TextUtils.isEmpty(getnavImageColor1())) {
                    R.color.white
                } else {
                    Color.parseColor(getnavImageColor1())
                }
            )

            requireView().findViewById<ImageView>(R.id.iv_add_sport_old).setColorFilter(
                if (getnavImageColor1() == "" && TextUtils.isEmpty(getnavImageColor1())) {
                    R.color.white
                } else {
                    Color.parseColor(getnavImageColor1())
                }
            )
        }
        // With a nav background color set, the sport row, both panels and the plan cards take the
        // nav and cell colors, and the plan texts take the global text color.
        if (getNavBackColor1() != "") {
            requireView().findViewById<RelativeLayout>(R.id.rv_sport_models).setBackgroundColor(
                ThemeColorHelper.instance.parse(getNavBackColor1())
            )
            requireView().findViewById<RelativeLayout>(R.id.rl_gps).setBackgroundColor(
                ThemeColorHelper.instance.parse(getNavBackColor1())
            )
            requireView().findViewById<RelativeLayout>(R.id.rl_plan).setBackgroundColor(
                ThemeColorHelper.instance.parse(getNavBackColor1())
            )
            requireView().findViewById<RelativeLayout>(R.id.rl_plan_beginner_km)
                .setBackgroundColor(
                    ThemeColorHelper.instance.parse(getHomeCellBackColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_plan_beginner_content2)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_plan_completed_day)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_manage_distance_plan)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_total_time_plan)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_detail_calories_plan)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_weight_max_plan).setTextColor(
                ThemeColorHelper.instance.parse(getglobalTextColor1())
            )
            requireView().findViewById<ThemeTextView>(R.id.tv_weight_kg1_plan).setTextColor(
                ThemeColorHelper.instance.parse(getglobalTextColor1())
            )
            requireView().findViewById<ThemeTextView>(R.id.tv_weight_value_plan)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_weight_kg2_plan).setTextColor(
                ThemeColorHelper.instance.parse(getglobalTextColor1())
            )
            requireView().findViewById<ThemeTextView>(R.id.tv_caloriesunit_value_plan)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<ThemeTextView>(R.id.tv_caloriesunit_plan).setTextColor(
                ThemeColorHelper.instance.parse(getglobalTextColor1())
            )
            requireView().findViewById<TextView>(R.id.tv_plan_sync_calendar_content)
                .setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
            requireView().findViewById<RelativeLayout>(R.id.cv_plan_beginner_content33)
                .setBackgroundColor(
                    ThemeColorHelper.instance.parse(getHomeCellBackColor1())
                )
            // The checked and default states get the same color, so menu item text does not change
            // with selection.
            val colorList = ColorStateList(
                arrayOf<IntArray>(
                    intArrayOf(android.R.attr.state_checked)
                    , intArrayOf()
                )
                , intArrayOf(
                    ThemeColorHelper.instance.parse(getThemeColor()?.globalTextColor),
                    ThemeColorHelper.instance.parse(getThemeColor()?.globalTextColor)
                )
            )
            requireView().findViewById<NavigationView>(R.id.bnv_plan)
                .setItemTextColor(colorList)
            requireView().findViewById<NavigationView>(R.id.bnv_plan)
                .setBackgroundColor(ThemeColorHelper.instance.parse(getHomeCellBackColor1()))
            val backGroundColorLists = getBackGroundColorLists()
            // Exactly two background colors make a left-to-right gradient. Any other list, null
            // included, goes to the single-color branch.
            if (backGroundColorLists != null && backGroundColorLists.size == 2) {
                val gradient: Drawable = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(
                        ThemeColorHelper.instance.parse(getBackGroundColorLists()?.get(0)),
                        ThemeColorHelper.instance.parse(getBackGroundColorLists()?.get(1))
                    )
                )
                // The map image takes the gradient only when the selected type is not the plan
                // type 100. The sport row background takes it either way.
                if (sportModel != 100) {
                    requireView().findViewById<ImageView>(R.id.iv_bgks).setImageDrawable(
                        gradient
                    )
                }
                requireView().findViewById<LinearLayout>(R.id.ll_sport_sc).apply {
                    background = gradient
                }
            } else {
                // In the single-color case the handling depends on the theme name string.
                if (getThemeColor()?.themeName == "babyblue") {
                    requireView().findViewById<ImageView>(R.id.iv_bgks)
                        .setColorFilter(ThemeColorHelper.instance.parse(getBackGroundColorLists()?.get(0)))
                }
                if (getThemeColor()?.themeName != "white" && isThemeDark) {
                    requireView().findViewById<ImageView>(R.id.iv_bgks)
                        .setBackgroundColor(ThemeColorHelper.instance.parse(getBackGroundColorLists()?.get(0)))
                }
                // The black theme gets a dark map image. A background color is added under it only
                // when packageName equals the one listed.
                if (getThemeColor()?.themeName == "black") {
                    requireView().findViewById<ImageView>(R.id.iv_bgks)
                        .setImageResource(R.mipmap.map_black)
                    if (packageName == "com.dradanor.tikkers") {
                        requireView().findViewById<ImageView>(R.id.iv_bgks).setBackgroundColor(
                            ThemeColorHelper.instance.parse(
                                getBackGroundColorLists()?.get(0)
                            )
                        )
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.ll_sport_sc)
                    .setBackgroundColor(
                        ThemeColorHelper.instance.parse(
                            getBackGroundColorLists()?.get(0)
                        )
                    )

            }
        }
        // The distance figures and titles take the global text color only in the dark or night
        // case, and only when that color is set.
        if (getglobalTextColor1() != "") {
            if (isThemeDark || isNight) {
                requireView().findViewById<ThemeTextView>(R.id.ttv_center_text)
                    .setTextColor(
                        ThemeColorHelper.instance.parse(getglobalTextColor1())
                    )
                requireView().findViewById<ThemeTextView>(R.id.ttv_total).setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
                requireView().findViewById<ThemeTextView>(R.id.tv_center_last_time)
                    .setTextColor(
                        ThemeColorHelper.instance.parse(getglobalTextColor1())
                    )
                requireView().findViewById<ThemeTextView>(R.id.ttv_conn).setTextColor(
                    ThemeColorHelper.instance.parse(getglobalTextColor1())
                )
                requireView().findViewById<ThemeTextView>(R.id.tv_plan_competitive_title)
                    .setTextColor(
                        ThemeColorHelper.instance.parse(getglobalTextColor1())
                    )
                requireView().findViewById<ThemeTextView>(R.id.tv_plan_beginner_title)
                    .setTextColor(
                        ThemeColorHelper.instance.parse(getglobalTextColor1())
                    )
            }
        }
    }

    /**
     * sportModel is reset to 1 and SPORT_MODEL given a default if unset before anything in this method reads
     * them. So the list built below starts with type 1 selected.
     */
    override fun initView() {
        sportModel = 1
        // The old add button, which opens ManagerSportActivity, is shown. The plan menu button
        // starts invisible and is set to visible or gone further down, from initialize_plan.
        requireView().findViewById<ImageView>(R.id.iv_add_sport_old).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.iv_add_sport).visibility = View.INVISIBLE
        if (PreferenceStore.instance.getString("SPORT_MODEL", "").isEmpty()) PreferenceStore.instance.putString("SPORT_MODEL", "1:2:6:4")
        // EventBus delivery to onGetEvent and onEvent starts here, and onDestroyView ends it.
        registerEventBus(this)

        // Runs once with sportModel at 1, so with a two-color theme the map image takes the
        // gradient.
        applyThemeColors()

        requireView().findViewById<ImageView>(R.id.iv_add_sport_old).setOnClickListener {
            // Request code 1 is the one onActivityResult matches to rebuild the sport list from
            // SPORT_MODEL.
            startActivityForResult(
                Intent(
                    activity,
                    ManagerSportActivity::class.java
                ), 1
            )
        }



        // 开始
        requireView().findViewById<CardView>(R.id.cd_go).setOnClickListener {
            // Start goes through the location explanation dialog, and GpsSportActivity opens only
            // after ACCESS_FINE_LOCATION is granted in requestPermissions.
            showLocationPermissionDialog(this)
        }

        //统计
        requireView().findViewById<ThemeTextView>(R.id.ttv_total).setOnClickListener {
            startTo(SportHistoryActivity::class.java)
        }
        // 目标
        requireView().findViewById<ImageView>(R.id.iv_goal).setOnClickListener {
            val intent = Intent(activity, MotionSettingsActivity::class.java)
            // MotionSettingsActivity serves both buttons: SETTINGS_TYPE 1 comes from the goal icon
            // and 0 from the settings icon below.
            intent.putExtra("SETTINGS_TYPE", 1)
            startActivity(intent)
        }
        // 设置
        requireView().findViewById<ImageView>(R.id.iv_settings).setOnClickListener {
            val intent = Intent(activity, MotionSettingsActivity::class.java)
            intent.putExtra("SETTINGS_TYPE", 0)
            startActivity(intent)
        }

        requireView().findViewById<ThemeTextView>(R.id.ttv_conn).setOnClickListener {
            startTo(Intent(activity, ConnectActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_beginner_title_1km).setOnClickListener {
            val intent = Intent(activity, InitializeRunningActivity::class.java)
            // TodayDataType 0, 1 and 2 come from the 1 km, 3 km and 5 km entries, here and below.
            intent.putExtra("TodayDataType", 0)
            startTo(intent)
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_beginner_title_3km).setOnClickListener {
            val intent = Intent(activity, InitializeRunningActivity::class.java)
            intent.putExtra("TodayDataType", 1)
            startTo(intent)
        }


        requireView().findViewById<ImageView>(R.id.iv_add_sport).setOnClickListener {
            // Switches the plan menu between visible and gone.
            if (requireView().findViewById<NavigationView>(R.id.bnv_plan).visibility == View.VISIBLE) {
                requireView().findViewById<NavigationView>(R.id.bnv_plan)
                    .visibility = View.GONE
            } else {
                requireView().findViewById<NavigationView>(R.id.bnv_plan)
                    .visibility = View.VISIBLE
            }

        }
        AppLogger.instance.d("输出===" + PreferenceStore.instance.getBoolean("initialize_plan", false))
        // The plan menu button shows only while a plan is initialized. A list tap hides it again
        // unless type 100 is chosen.
        if (PreferenceStore.instance.getBoolean("initialize_plan", false)) {
            requireView().findViewById<ImageView>(R.id.iv_add_sport).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.iv_add_sport).visibility = View.GONE
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_beginner_title_5km2)
            .setOnClickListener {
                val intent = Intent(activity, InitializeRunningActivity::class.java)
                intent.putExtra("TodayDataType", 2)
                startTo(intent)
            }
        requireView().findViewById<CardView>(R.id.cv_plan_beginner_content2)
            .setOnClickListener {
                startTo(Intent(activity, IntroductoryRunningPlanActivity::class.java))
            }

        // setting_switch_plan being true means the plan was already synced, so the sync prompt
        // stays hidden.
        if (PreferenceStore.instance.getBoolean("setting_switch_plan", false)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_dialog_running).visibility =
                View.GONE
        }


        // Sync now hides the prompt first. It writes the plan days and reminders only with both
        // calendar permissions, and only that path sets setting_switch_plan.
        requireView().findViewById<TextView>(R.id.tv_plan_sync_now).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_dialog_running).visibility =
                View.GONE
            if (ContextCompat.checkSelfPermission(getMActivity(),
                    Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_DENIED &&
                (ContextCompat.checkSelfPermission(getMActivity(),
                    Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_DENIED)
            ) {
                syncPlanToCalendar()
                scheduleReminders()
                PreferenceStore.instance.putBoolean("setting_switch_plan", true)
            } else {
                showToast(
                    OSportApplciation.instance.context.resources.getString(R.string.drive_syning_error)
                )
                // Without permission the prompt stays hidden, and only the toast and the request
                // follow. A grant does not run the sync again.
                checkCalendarPermission()
            }

        }

        requireView().findViewById<TextView>(R.id.tv_plan_sync_later).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.rl_dialog_running).visibility =
                View.GONE
        }

        // Calendar day taps are accepted but do nothing.
        requireView().findViewById<OneCalendarNewView>(R.id.ocv_calendar)
            .setOneCalendarClickListener(
                object : OneCalendarNewView.OnOneCalendarClickListener {

                    override fun onClick(view: View?, date: CalendarBean?) {

                    }

                })

        // Ids are added in their stored order, so a duplicate id in SPORT_MODEL gives a duplicate
        // row.
        modelIds.forEach { type ->
            //去掉室内跑步
            if (type != 3) {
                sportTypes.add(SportTypeBean(type, type == sportModel))
                AppLogger.instance.d("dateList== $type$sportModel")
            }
        }
        // Renders before the plan counters below are computed. A plan panel shown now has 0% and
        // the default planContent until refreshPlanView runs again at the end of this method.
        refreshSportModeView()
        AppLogger.instance.d("dateList  ${sportTypes.size}")
        // Created only after sportTypes is filled and the first render has run.
        sportAdapter = SelectSportAdapter(R.layout.item_layout_sport, sportTypes)
        val linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        linearLayoutManager.orientation = androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL
        // A tap makes the tapped type the selection, hides the plan menu and renders again. The
        // order loadSportDistances then refreshSportModeView matters: the view queries again only
        // when totalDistance is 0, and would otherwise show the previous type's total.
        sportAdapter?.setOnItemClickListener(object :
            com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: com.chad.library.adapter.base.BaseQuickAdapter<Any, com.chad.library.adapter.base.BaseViewHolder>,
                view: View,
                i: Int
            ) {
                val sportType: SportTypeBean = adapter.data[i] as SportTypeBean
                sportModel = sportType.type
                // Only the rows of the tapped type get isSelect true, and every other row is
                // cleared.
                sportTypes.forEach { sportTypeBean ->
                    sportTypeBean.isSelect = sportTypeBean.type == sportModel
                }
                requireView().findViewById<ImageView>(R.id.iv_add_sport).visibility = View.GONE
                requireView().findViewById<NavigationView>(R.id.bnv_plan)
                    .visibility = View.GONE

                // Of all the types, only 100 brings the plan menu button back, and only while a
                // plan is initialized.
                if (sportModel == 100 && PreferenceStore.instance.getBoolean(
                        "initialize_plan", false)
                ) {
                    requireView().findViewById<ImageView>(R.id.iv_add_sport).visibility =
                        View.VISIBLE
                }
                PreferenceStore.instance.putInt("SPORT_CURR_MODEL", sportModel)

                // Redraws the rows for the new isSelect flags before the distances are reloaded.
                adapter.notifyDataSetChanged()
                //获取数据库该类型运动的总距离
                loadSportDistances(sportModel)
                refreshSportModeView()
                AppLogger.instance.d("dateList=  $i+$sportModel")
                // Applied again because the map image gradient depends on sportModel.
                applyThemeColors()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_sport_model).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_sport_model).adapter = sportAdapter


        val today = Date()
        val distanceKm = OSportApplciation.instance.context.resources.getString(R.string.kmdistanceunit)
        val distanceMi = OSportApplciation.instance.context.resources.getString(R.string.imdistanceunit)

        val calendar: Calendar = Calendar.getInstance()
        calendar.time =
            DateUtils.instance.parseDate(
                PreferenceStore.instance.getLong("training_start_time", 0L).toString())
        calendar.firstDayOfWeek = Calendar.MONDAY
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        calendar.add(Calendar.DAY_OF_MONTH, calendar.firstDayOfWeek - dayOfWeek)
        calendar.add(Calendar.DAY_OF_MONTH, 21)
        val day22 = calendar.time
        // Plan weekday bitmask, with bit 0 marked as Monday through bit 6 as Sunday. For example,
        // 21 (binary 10101) enables the days of bits 0, 2 and 4: Monday, Wednesday and Friday.
        val int_periodize_plan = PreferenceStore.instance.getInt("select_weeks_date", 0)

        val planResponse = getEnableState(0, int_periodize_plan) //周一
        val planResponse2 = getEnableState(1, int_periodize_plan) //周二
        val planResponse3 = getEnableState(2, int_periodize_plan) //周三
        val planResponse4 = getEnableState(3, int_periodize_plan) //周四
        val planResponse5 = getEnableState(4, int_periodize_plan) //周五
        val planResponse6 = getEnableState(5, int_periodize_plan) //周六
        val planResponse7 = getEnableState(6, int_periodize_plan) //周日


        // enabledDayCount counts the set bits from 0 to 6, which is 3 for a mask of 21. These
        // additions go onto the field, which starts at 0 in a new fragment instance.
        if (planResponse) enabledDayCount += 1
        if (planResponse2) enabledDayCount += 1
        if (planResponse3) enabledDayCount += 1
        if (planResponse4) enabledDayCount += 1
        if (planResponse5) enabledDayCount += 1
        if (planResponse6) enabledDayCount += 1
        if (planResponse7) enabledDayCount += 1

        // The level picks both the text used in calendar events and on the card, and the per-day
        // goal distance.
        when (weeklyKmGoal) {
            0 -> {
                planContent =
                    OSportApplciation.instance.context.resources.getString(R.string.plan_beginner_content1)
                goalCount = 1
            }
            1 -> {
                planContent =
                    OSportApplciation.instance.context.resources.getString(R.string.plan_beginner_content2)
                goalCount = 3
            }
            else -> {
                planContent =
                    OSportApplciation.instance.context.resources.getString(R.string.plan_competitive_content1)
                goalCount = 5
            }

        }

        // The same mask is read again for the completion scan.
        val int_periodize_plan1 = PreferenceStore.instance.getInt("select_weeks_date", 0)

        val planResponseOne = getEnableState(0, int_periodize_plan1) //周一
        val planResponseTwo = getEnableState(1, int_periodize_plan1) //周二
        val planResponseThree = getEnableState(2, int_periodize_plan1) //周三
        val planResponseFour = getEnableState(3, int_periodize_plan1) //周四
        val planResponseFive = getEnableState(4, int_periodize_plan1) //周五
        val planResponseSix = getEnableState(5, int_periodize_plan1) //周六
        val planResponseSeven = getEnableState(6, int_periodize_plan1) //周日

        val calendarOne: Calendar = Calendar.getInstance()
        val calendarFour: Calendar = Calendar.getInstance()

        // The start of the training day plus the reminder offset. The loop adds a day before each
        // query.
        calendarOne.time =
            DateUtils.instance.dayStart(DateUtils.instance.parseDate(
                PreferenceStore.instance.getLong("training_start_time", 0).toString()))
        calendarOne.add(Calendar.HOUR,
            PreferenceStore.instance.getInt("reminder_time_plan_hour", 8))
        calendarOne.add(Calendar.MINUTE,
            PreferenceStore.instance.getInt("reminder_time_plan_minute", 0))

        val calendar2: Calendar = Calendar.getInstance()
        calendar2.time =
            DateUtils.instance.parseDate(
                PreferenceStore.instance.getLong("training_start_time", 0).toString())
        calendar2.firstDayOfWeek = Calendar.MONDAY
        // Same window as scheduleReminders: the 28 - DAY_OF_WEEK days after the start, 21 to 27 in
        // all.
        val dayOfArr2 = 27 - calendar2[Calendar.DAY_OF_WEEK]
        for (i in 0 until (dayOfArr2 + 1)) {
            // The date moves forward before the query, so the start day itself is never scanned.
            calendarOne.add(Calendar.DAY_OF_MONTH, 1)
            // Matches only records whose date equals this exact instant, reminder hour and minute
            // included, across all sport types.
            val sportcalendarList: List<SportBean> =
                SportBean().query { equalTo("date", calendarOne.time) }
            calendarFour.time = calendarOne.time
            calendarFour[Calendar.DAY_OF_WEEK]
            // Same numbering per time_format_week as in scheduleReminders.
            val dayOfWeek = if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                calendarFour.firstDayOfWeek = Calendar.SUNDAY
                calendarFour[Calendar.DAY_OF_WEEK] + 1
            } else if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                calendarFour[Calendar.DAY_OF_WEEK]
            } else {
                calendarFour[Calendar.DAY_OF_WEEK] - 1
            }

            if (PreferenceStore.instance.getInt("time_format_week", 2) == 0) {
                if ((planResponseOne && dayOfWeek == 3)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    // Sums that day's records of every sport type, because the query filters only
                    // by date. map is used here only for its side effects.
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    // A plan day counts toward completedCount only when its summed distance is
                    // strictly above goalCount, the goal distance of the stored level. Only then are
                    // its time, distance and calories added to the totals. A day exactly at that
                    // value, or with no records, adds nothing at all.
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseSeven && dayOfWeek == 2)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseTwo && dayOfWeek == 4)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseThree && dayOfWeek == 5)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseFour && dayOfWeek == 6)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseFive && dayOfWeek == 7)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseSix && dayOfWeek == 8)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
            }
            // Format 1 checks: Sunday is 1, Monday 2 and Saturday 7.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 1) {
                if ((planResponseOne && dayOfWeek == 2)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseSeven && dayOfWeek == 1)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseTwo && dayOfWeek == 3)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseThree && dayOfWeek == 4)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseFour && dayOfWeek == 5)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseFive && dayOfWeek == 6)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseSix && dayOfWeek == 7)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
            }

            // Format 2 checks, used when time_format_week is 2 or unset.
            if (PreferenceStore.instance.getInt("time_format_week", 2) == 2) {
                if ((planResponseOne && dayOfWeek == 0)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseSeven && dayOfWeek == 6)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseTwo && dayOfWeek == 1)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseThree && dayOfWeek == 2)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean
                    }
                }
                if ((planResponseFour && dayOfWeek == 3)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseFive && dayOfWeek == 4)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
                if ((planResponseSix && dayOfWeek == 5)) {
                    var distance = 0F
                    var totalTimeTwo = 0
                    var totalCaloriesBean = 0f
                    sportcalendarList.map {
                        distance += it.distance.toFloat()
                        totalTimeTwo += it.sportTime.toInt()
                        totalCaloriesBean += it.calories
                    }
                    if (distance>goalCount){
                        completedCount += 1
                        totalTime += totalTimeTwo
                        weekDistance += distance
                        totalCalories += totalCaloriesBean

                    }
                }
            }


            if (i == dayOfArr2) break
        }
        // Miles conversion for the displayed week distance; 10 km shows as 6.21.
        if (distanceUnit == 1) {
            weekDistance *= 0.6213712f
        }
        // 0.00 keeps at least one integer digit and two decimals with '.', so 6.213712 shows as
        // 6.21.
        val weekFormat = DecimalFormat("0.00")
        val weekSymbols = DecimalFormatSymbols.getInstance(Locale.US)
        weekSymbols.decimalSeparator = '.'
        weekFormat.decimalFormatSymbols = weekSymbols
        requireView().findViewById<ThemeTextView>(R.id.tv_weight_max_plan).text =
            weekFormat.format(weekDistance)
        // Appends the minutes to the text already in the layout, and totalTime / 60 drops the
        // remaining seconds.
        requireView().findViewById<ThemeTextView>(R.id.tv_weight_value_plan).text =
            "${requireView().findViewById<ThemeTextView>(R.id.tv_weight_value_plan).text}${totalTime / 60}"
        // unitNames is indexed by distanceUnit here, so only 0 and 1 are valid values.
        requireView().findViewById<ThemeTextView>(R.id.tv_weight_kg1_plan).text =
            unitNames[distanceUnit]

        requireView().findViewById<ThemeTextView>(R.id.tv_caloriesunit_value_plan).text =
            totalCalories.toString()

        AppLogger.instance.d("输出plandDistanceTarget=$completedCount++$goalCount++$enabledDayCount")

        // goalCount is always 1, 3 or 5 by now, so the product is zero only when no weekday is
        // selected, and this guard keeps the division below from dividing by zero.
        if (goalCount * enabledDayCount == 0) {
            requireView().findViewById<ProgressBar>(R.id.ver_wrap_content).progress = 0
            progressPercent = 0
        } else {
            // Each weekday occurs at most four times in a window of 21 to 27 days, so
            // completedCount is at most 4 * enabledDayCount and the result stays within 0 to 100.
            // Example: 3 weekdays and 5 completed days give 500 / 12 = 41. A 21-day window holds
            // each weekday three times, so there the top value is 75.
            requireView().findViewById<ProgressBar>(R.id.ver_wrap_content).progress =
                completedCount * 100 / (enabledDayCount * 4)
            progressPercent = completedCount * 100 / (enabledDayCount * 4)
        }
        // Runs now that progressPercent and planContent hold this plan's values, and redraws the
        // day counter and the sync text.
        refreshPlanView()
        // The card takes the level text chosen above.
        requireView().findViewById<ThemeTextView>(R.id.tv_plan_beginner_content2).text = planContent



        //侦听菜单项被选中动作
        requireView().findViewById<NavigationView>(R.id.bnv_plan).setNavigationItemSelectedListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                //侦听开始训练菜单项被选中动作
                R.id.tab_plan_start_plan -> {
                    // Start training uses the same location flow as the start card.
                    showLocationPermissionDialog(this)
                    requireView().findViewById<NavigationView>(R.id.bnv_plan)
                        .visibility = View.GONE
                }
                //侦听查看计划菜单项被选中动作
                R.id.tab_plan_view_plan -> {
                    startTo(PlanDetailActivity::class.java)

                    requireView().findViewById<NavigationView>(R.id.bnv_plan)
                        .visibility = View.GONE
                }
                //侦听分享计划菜单项被选中动作
                R.id.tab_plan_share -> {
                    AppLogger.instance.d("输出tab_today")
                    startTo(PlanShareActivity::class.java)

                    requireView().findViewById<NavigationView>(R.id.bnv_plan)
                        .visibility = View.GONE
                }
                //侦听同步到智能手表菜单项被选中动作
                R.id.tab_plan_sync_to_smartwatch -> {
                    checkCalendarPermission()
                    // Same gate as the sync-now button. On success the plan days and reminders are
                    // written and setting_switch_plan is set.
                    if ((ContextCompat.checkSelfPermission(getMActivity(),
                            Manifest.permission.READ_CALENDAR)
                            != PackageManager.PERMISSION_DENIED
                                && (ContextCompat.checkSelfPermission(getMActivity(),
                            Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_DENIED))
                    ) {
                        syncPlanToCalendar()
                        scheduleReminders()
                        PreferenceStore.instance.putBoolean("setting_switch_plan", true)
                    } else {
                        showToast(
                            OSportApplciation.instance.context.resources.getString(R.string.drive_syning_error)
                        )
                        checkCalendarPermission()
                    }


                    requireView().findViewById<NavigationView>(R.id.bnv_plan)
                        .visibility = View.GONE
                }
                //侦听计划设置菜单项被选中动作
                R.id.tab_plan_settings -> {
                    // Plan settings open only with both calendar permissions; otherwise the toast
                    // and the request run, and the menu closes either way.
                    if ((ContextCompat.checkSelfPermission(getMActivity(),
                            Manifest.permission.READ_CALENDAR)
                            != PackageManager.PERMISSION_DENIED
                                && (ContextCompat.checkSelfPermission(getMActivity(),
                            Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_DENIED))
                    ) {
                        startTo(PlanSettingsActivity::class.java)
                    } else {
                        showToast(
                            OSportApplciation.instance.context.resources.getString(R.string.drive_syning_error)
                        )
                        checkCalendarPermission()
                    }
                    requireView().findViewById<NavigationView>(R.id.bnv_plan)
                        .visibility = View.GONE
                }
                //侦听结束这个计划菜单项被选中动作
                R.id.tab_plan_end_plan -> {
                    // Ending the plan needs confirmation. The positive action clears
                    // initialize_plan, which refreshSportModeView reads to show the introduction
                    // instead of the plan.
                    val msg: String =
                        OSportApplciation.instance.context.resources.getString(R.string.plan_end_content)
                    val btnNames: String =
                        OSportApplciation.instance.context.resources.getString(R.string.button_cancel)
                    var dialog =
                        getDialog(getMActivity(),
                            OSportApplciation.instance.context.resources.getString(R.string.reminder),
                            msg).setNegtiveText(btnNames)
                    setDiologColor(dialog)
                    dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
                        override fun onPositiveClick() {
                            dialog.dismiss()
                            // Only the flag is cleared. training_start_time and any calendar
                            // events already written stay as they are.
                            PreferenceStore.instance.putBoolean("initialize_plan", false)
                            requireView().findViewById<ImageView>(R.id.iv_add_sport).visibility = View.GONE
                            refreshSportModeView()
                        }

                        override fun onNegtiveClick() {
                            dialog.dismiss()
                        }
                    })
                    dialog.show()

                    requireView().findViewById<NavigationView>(R.id.bnv_plan)
                        .visibility = View.GONE
                }
            }
            // Returning true marks the item selection as handled.
            true
        }
    }


    /**
     * Tests bit index of state as (state shr index) and 1, since infix calls group left to right.
     * For state 21 (binary 10101), index 2 gives 5 and 1 = 1, which is true, and index 1 gives 10
     * and 1 = 0, which is false. Every caller passes indexes 0 to 6, marked Monday to Sunday.
     */
    fun getEnableState(index: Int, state: Int): Boolean {
        return (state shr index and 1) == 1
    }


    /**
     * Shows the location explanation and, on confirm, requests ACCESS_FINE_LOCATION; cancel only
     * closes the dialog. context!! throws if the fragment has no context at that moment.
     */
    private fun showLocationPermissionDialog(fragment: StartSportFragment) {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        val context = fragment.context!!
        val title = OSportApplciation.instance.context.resources.getString(R.string.use_location)
        val message = OSportApplciation.instance.context.resources.getString(R.string.location_tip)
        val dialog = fragment.getDialog(context, title, message)
        fragment.setDiologColor(dialog)
        dialog.setOnClickBottomListener(object : CommonDialog.OnClickBottomListener {
            override fun onPositiveClick() {
                dialog.dismiss()
                fragment.requestPermissions(permissions)
            }

            override fun onNegtiveClick() {
                dialog.dismiss()
            }
        }).show()
    }

    /**
     * Shows the heart rate line only when a device is connected, the device-support flag is set
     * and today has at least one HeartRateBean. The connect hint shows when no device is
     * connected. The text is then set from the first record of today's query sorted by date
     * descending.
     */
    override fun viewResume() {
        val today = DataManager.instance.getToday()
        if (DeviceManager.instance.isManagerConnected()) {
            val hearRecords: List<HeartRateBean> = HeartRateBean().query {
                equalTo("date", today)
            }
            val supportHr = PreferenceStore.instance.getBoolean("device_support_hr", false)
            if (!hearRecords.isEmpty() and supportHr) {
                requireView().findViewById<ThemeTextView>(R.id.ttv_bpm).visibility = View.VISIBLE
                requireView().findViewById<CardView>(R.id.cardview).visibility = View.VISIBLE

            }
            // A connected device hides the connect hint even when the heart rate line stays
            // hidden.
            requireView().findViewById<ThemeTextView>(R.id.ttv_conn).visibility = View.GONE

        } else {
            requireView().findViewById<ThemeTextView>(R.id.ttv_bpm).visibility = View.GONE
            requireView().findViewById<CardView>(R.id.cardview).visibility = View.GONE
            requireView().findViewById<ThemeTextView>(R.id.ttv_conn).visibility = View.VISIBLE
        }
        val sortedRecords: List<HeartRateBean> = HeartRateBean().querySorted("date", Sort.DESCENDING) {
            equalTo("date", today)
        }
        if (PreferenceStore.instance.getBoolean("device_support_hr",
                false) and !sortedRecords.isEmpty()
        ) {
            // Shown as the label, the heartrate of the first sorted record, and the unit. When no
            // device is connected the text is still set, but the view is gone.
            requireView().findViewById<ThemeTextView>(R.id.ttv_bpm).text =
                "${getString(R.string.gpssport_heart_rate)}${sortedRecords.first().heartrate} ${getString(R.string.today_bpm_oneup)}"
        }
    }

    /**
     * Receives every MessageEvent on the main thread, as onEvent does, and each handler acts only
     * on its own message types. UPDATE_TYPE_GPS_COUNT carries a satellite count, and a message
     * that is not an Int throws ClassCastException at the cast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetEvent(event: MessageEvent) {
        when (event.messageType) {
            "UPDATE_TYPE_GPS_COUNT" -> {
                val satNum: Int = event.message as Int
                AppLogger.instance.d("接收卫星数量 " + satNum + " ")
                // Above 30 is strong, 21 to 30 medium, 11 to 20 weak, and 10 or less none; for
                // example, 25 shows the medium icon.
                val drawable = if (satNum > 30) {
                    ContextCompat.getDrawable(OSportApplciation.instance.context,
                        R.mipmap.gps_strong)
                } else if (satNum > 20) {
                    ContextCompat.getDrawable(OSportApplciation.instance.context,
                        R.mipmap.gps_medium)
                } else if (satNum > 10) {
                    ContextCompat.getDrawable(OSportApplciation.instance.context,
                        R.mipmap.gps_weak)
                } else {
                    ContextCompat.getDrawable(OSportApplciation.instance.context,
                        R.mipmap.gps_no)
                }
                // The icon goes into the right compound drawable slot at its intrinsic size.
                requireView().findViewById<ThemeTextView>(R.id.ttv_gps_count)
                    .setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
            }
            "event_change_unit" -> refreshSportModeView()
            else -> {

            }
        }
    }

    /**
     * event_initialize switches to the plan-in-progress card. It does not call refreshPlanView, so
     * the counters keep the values initView computed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        when (event.messageType) {
            "event_initialize" -> {
                requireView().findViewById<RelativeLayout>(R.id.rl_plan_beginner).visibility =
                    View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.rl_plan).visibility =
                    View.GONE
            }
            "event_change_unit" -> {

            }
            else -> {

            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Registers on every start, and the registration is dropped in onDestroyView.
        registerEventBus(this)
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Reloads distances for the current sportModel, but the views change only on the next
     * refreshSportModeView.
     */
    override fun lazyLoadData() {
        // 读取数据
        loadSportDistances(sportModel)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering with the view stops delivery to the handlers, each of which calls
        // requireView and would throw once the view is gone.
        unRegisterEventBus(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        AppLogger.instance.d("requestCode $requestCode   resultCode $resultCode  data $data")
        // Only result code 1 from request code 1 rebuilds the list, so Activity.RESULT_OK, which
        // is -1, does not trigger it.
        if (requestCode == 1 && 1 == resultCode) {
            //接收模式设置返回的数据并且刷新
            if (data != null) {
                data.getIntArrayExtra("result")

                // This local shadows the field and reads SPORT_MODEL as stored now, while the
                // field keeps its value from construction.
                val modelIds =
                    PreferenceStore.instance.getString("SPORT_MODEL", "1:2:6:4:5").split(":")
                        .map { it.toInt() }
                sportTypes.clear()
                // A row is selected only if the current sportModel is still among the ids.
                modelIds.forEach { type -> sportTypes.add(SportTypeBean(type, type == sportModel)) }
                // Only the list row is refreshed, and the totals and panels keep showing the
                // current sportModel.
                sportAdapter?.notifyDataSetChanged()
            }
        }
    }
}
