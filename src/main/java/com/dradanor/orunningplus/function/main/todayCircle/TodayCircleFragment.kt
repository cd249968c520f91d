/*
 * Shows the selected day on rings and cards, and inherits from TodayCardsFragment the EventBus
 * subscription that calls reloadDay when a sync stores new readings. Each load goes through
 * reloadDay: it clears the day's sport and the two ring centres, then the base load puts "--" in
 * every card and asks mPresenter for the day. Step, sleep and heart-rate callbacks are posted to
 * the UI thread as updater objects given this fragment, while the other readings fill cards
 * through the base methods. initInjector must run before any load, since a null mPresenter makes
 * load ask for nothing.
 */
package com.dradanor.orunningplus.function.main.todayCircle

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.common.mvp.HomeDataPresenter
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.today.listener2.ActionHelperClickListener
import app.today.listener2.SportDetailClickListener
import app.today.listener2.CalendarClickListener
import app.today.listener2.CalenderPhysiologyClickListener
import app.today.listener2.DateChangeListener
import app.today.listener2.RefreshListener
import app.today.listener2.WeeklyNewspaperClickListener
import app.today.listener2.BloodOxygenClickListener
import app.today.listener2.BpDetailsClickListener
import app.today.listener2.TempDetailsClickListener
import app.today.listener2.TodayDetail0Listener
import app.today.listener2.TodayDetail16Listener
import app.today.listener2.TodayDetail17Listener
import app.today.listener2.TodayDetail1Listener
import app.today.listener2.TodayDetail2Listener
import app.today.listener2.TodayDetail6Listener
import app.today.listener2.TodayDetail7Listener
import app.util.DateUtils
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.HeartRateBean
import com.dradanor.orunningplus.bean.SportBean
import com.dradanor.orunningplus.bean.StepBean
import com.dradanor.orunningplus.function.main.today.TodayCardsFragment
import com.dradanor.orunningplus.view.Progress.ProgressCircle
import kotlinx.android.synthetic.main.fragment_today_circle.*
import java.util.Date

/**
 * The rings page of the main screen (TODAY_TYPE 1): the selected day's steps, distance and
 * calories against the user's goals, its sleep (hours) and heart rate in rings, and cards for the
 * other readings. The date strip, calendar pick (request 1), pull to refresh, share and week's
 * report work as on the card list.
 */
class TodayCircleFragment : TodayCardsFragment() {

    /**
     * Changed only through setDate, which keeps the date strip and the loaded day in step; date
     * gives read-only access.
     */
    private var selected: Date = Date()

    /** The day shown. */
    val date: Date
        get() = selected

    /**
     * Null after onDestroyView, so a later load only resets the cards and asks for nothing.
     */
    var mPresenter: HomeDataPresenter? = null

    /** The day's latest sport, once the presenter has shown one. */
    var sportBean: SportBean? = null

    /**
     * These defaults hold only until the first viewResume copies the user's goals.
     */
    var goalStep: Int = 8000
    var goalDistance: Float = 5f
    var goalCalorie: Float = 300f

    override fun getLayoutId(): Int = R.layout.fragment_today_circle

    override fun initInjector() {
        mPresenter = HomeDataPresenter()
        mPresenter?.attachView(this)
    }

    override fun initView() {
        ring(pc_step, R.mipmap.today_ring_steps, R.color.tday_ring_steps)
        ring(pc_distance, R.mipmap.today_ring_distance, R.color.tday_ring_distance)
        ring(pc_calories, R.mipmap.today_ring_calories, R.color.tday_ring_calories)
        ring(pc_sleep, R.mipmap.today_ring_sleep, R.color.tday_ring_sleep)
        ring(pc_heart, R.mipmap.today_ring_heart, R.color.tday_ring_heart)
        dsv_circle.setDayTime(selected)
        dsv_circle.setListener(DateChangeListener(this))
        dsv_circle.setClickInterface(CalendarClickListener(this))
        srl_circle.setOnRefreshListener(RefreshListener(this))
        iv_circle_share.setOnClickListener(ActionHelperClickListener(this))
        iv_circle_weekly.setOnClickListener(WeeklyNewspaperClickListener(this))
        // A tap on a ring or card opens its details.
        pc_step.setOnClickListener(TodayDetail0Listener(this))
        // The same view is what cardFor returns for type 1, so hiding the heart-rate card also
        // removes this tap target.
        ll_circle_heart.setOnClickListener(TodayDetail1Listener(this))
        ll_circle_sleep.setOnClickListener(TodayDetail2Listener(this))
        pc_distance.setOnClickListener(TodayDetail6Listener(this))
        pc_calories.setOnClickListener(TodayDetail7Listener(this))
        card_pressure.setOnClickListener(TodayDetail16Listener(this))
        card_weight.setOnClickListener(TodayDetail17Listener(this))
        card_bp.setOnClickListener(BpDetailsClickListener(this))
        card_temp.setOnClickListener(TempDetailsClickListener(this))
        card_bo.setOnClickListener(BloodOxygenClickListener(this))
        card_cycle.setOnClickListener(CalenderPhysiologyClickListener(this))
        card_sport.setOnClickListener(SportDetailClickListener(this))
    }

    /**
     * Turns the color resource into a color int; requireContext throws if the fragment is not
     * attached, which initView never meets.
     */
    private fun ring(circle: ProgressCircle, icon: Int, color: Int) {
        circle.setIconAndColor(icon, ContextCompat.getColor(requireContext(), color))
    }

    override fun lazyLoadData() {
    }

    /** Every return to the page re-reads the goals and reloads the day. */
    override fun viewResume() {
        // Goals are copied before reloadDay, so whatever this load draws can already read the
        // current goals.
        val user = DeviceManager.getInstance().userInfo
        goalStep = user.stepGoal
        goalDistance = user.distanceGoal
        goalCalorie = user.caloriesGoal
        setManagerConnected(BleDeviceManager.getInstance().isManagerConnected())
        reloadDay()
    }

    /**
     * Called for the calendar's pick; the strip's ?. skips the view when it is already gone.
     */
    fun setDate(date: Date) {
        selected = date
        dsv_circle?.setDayTime(date)
        reloadDay()
    }

    /**
     * Base load resets only the text cards listed in cardIds, so the rings and the stored sport
     * are cleared here; otherwise a day without readings would keep the previous day's values.
     */
    override fun reloadDay() {
        sportBean = null
        pc_heart?.setCenterInt(0)
        pc_sleep?.setCenterInt(0)
        load(mPresenter, selected)
    }

    fun setManagerConnected(connected: Boolean) {
        tv_circle_connect?.setText(if (connected) R.string.device_state_success else R.string.device_state_not_conn)
    }

    /** The calendar's pick (request 1) becomes the day shown. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // When there is no extra or parse gives null, the day shown stays as it was.
            DateUtils.parse(data?.getStringExtra("SELECT_DATE"), "yyyy-MM-dd")?.let { setDate(it) }
        }
    }

    /**
     * EventBus is unregistered by the base onDestroyView, which super calls after the presenter is
     * detached.
     */
    override fun onDestroyView() {
        mPresenter?.detachView()
        mPresenter = null
        super.onDestroyView()
    }

    /** The heart-rate ring stands for the heart-rate card. */
    override fun cardFor(type: Int): View? = if (type == 1) ll_circle_heart else super.cardFor(type)

    /**
     * super is not called, so the card texts for types 0, 6 and 7 keep the "--" from load; if the
     * fragment has no activity, the update is dropped.
     */
    override fun showStep(stepBean: StepBean) {
        activity?.runOnUiThread(ProgressUpdater(stepBean, this))
    }

    /** The night's total, deep and light minutes: the ring shows whole hours of the total. */
    override fun showStepsSummary(steps: Int?, distance: Int?, calories: Int?) {
        // Only the night's total is passed on; the deep and light minutes are not used here.
        activity?.runOnUiThread(SleepUpdater(steps ?: 0, this))
    }

    /**
     * The min and max are not used, so this page shows no heart-rate range.
     */
    override fun showHeartRate(hr: HeartRateBean, min: Int, max: Int) {
        activity?.runOnUiThread(HeartRateUpdater(hr, this))
    }

    override fun showSport(sport: SportBean?) {
        // Stored before super fills the sport card (type 3); reloadDay clears it for the next day.
        sportBean = sport
        super.showSport(sport)
    }
}
