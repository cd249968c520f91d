/*
 * The page builds two wheels. wv_two holds the units and wv_one the distances. Each wheel's
 * listener is a DistanceUnitSelectedListener, 1 for the unit wheel and 0 for the distance wheel,
 * and all of them share one distances list. initView also calls each listener once by hand, so the
 * list and selectedDistance hold values before any scroll. Next saves selectedDistance as the
 * user's distance goal and moves the guide on; previous moves back without saving. The rest of
 * initView applies theme colours.
 */
package com.dradanor.orunningplus.function.welcome.goal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.device.sync.DeviceManager
import app.util.AppConfig
import app.util.PreferenceStore
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter
import com.dradanor.orunningplus.view.WheelView.view.WheelView

import kotlinx.android.synthetic.main.fragment_distance.*

import unnamed.DistanceUnitSelectedListener

/**
 * The distance goal page of the welcome guide: a unit wheel (km / mile, stored as CURR_UNIT) and
 * the distance wheel that DistanceUnitSelectedListener fills for that unit.
 */
class GoalsDistanceFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_distance
    }

    /** Set by DistanceUnitSelectedListener when the distance wheel moves. */
    @JvmField
    var selectedDistance: Float = 5f

    /**
     * Every listener gets this same list instance, so they all work on the same distance entries.
     */
    private val distances: MutableList<String> = arrayListOf()
    /**
     * The user info is read once, when the fragment is created. Next writes the goal into this
     * object and saves it whole.
     */
    private val userInfo: UserInfo = DeviceManager.getUserManager().userInfo
    /**
     * When this is true, the default white background and white title below are skipped.
     */
    private val useThemeColors = AppConfig.getInstance().isRemoteThemeHomeCardColor()
    override fun initInjector() {}
    override fun initView() {
        iv_previous.setOnClickListener {
            showWelecomPrevious()
        }
        iv_next.setOnClickListener {
            // The goal saved is the value last set by the distance listener; the hand call in
            // initView sets it before any scroll.
            userInfo.distanceGoal = selectedDistance
            DeviceManager.getUserManager().saveUserInfo(userInfo)
            showWelecomNext()
        }
        iv_progress.setImageResource(R.mipmap.progress_2_select)
        tv_welcome_goals.setTextColor(getTextColor())
        tv_welcome_personal.setTextColor(getBGGrayColor())
        tv_welcome_device.setTextColor(getBGGrayColor())

        // The stored unit is also the unit wheel's position: 0 is km and 1 is mile, in the
        // adapter's order.
        val unit = PreferenceStore.getInt("CURR_UNIT", 0)
        // Both wheels get the same spacing, divider and centre text colour.
        for (wheel in listOf(wv_one, wv_two)) {
            wheel.setLineSpacingMultiplier(2f)
            wheel.setDividerType(WheelView.DividerType.FILL)
            wheel.setTextColorCenter(getIconColor())
        }
        wv_two.adapter = ArrayWheelAdapter(listOf(getString(R.string.unit_km), getString(R.string.unit_mile)))
        wv_two.currentItem = unit
        wv_two.setOnItemSelectedListener(DistanceUnitSelectedListener(1, this, distances))
        // Fills the distance wheel for the stored unit, as a pick on the unit wheel would.
        DistanceUnitSelectedListener(1, this, distances).onItemSelected(unit)
        // The distance wheel's listener and selection are set after the unit call, so its list is
        // already filled.
        wv_one.setOnItemSelectedListener(DistanceUnitSelectedListener(0, this, distances))
        // 5.0 is entry 8 of the distance list (1.0, 1.5, ...).
        wv_one.currentItem = 8
        // This sets selectedDistance from entry 8 of the list just filled.
        DistanceUnitSelectedListener(0, this, distances).onItemSelected(8)

        // Theme colours apply only when a navigation background colour is configured.
        if (getNavBackColor1() != "") {
            if (!useThemeColors) {
                // An empty first background colour falls back to white; otherwise that colour
                // string is parsed.
                fl_goal_distance.setBackgroundColor(if (getBackGroundColorLists()?.get(0) == "" && TextUtils.isEmpty(getBackGroundColorLists()?.get(0))) ContextCompat.getColor(OSportApplciation.context, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(0)))
                tv_goal_distance.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
            }
            // A global text colour replaces the white title colour. With exactly two background
            // colours the page gets a left-to-right gradient; otherwise it uses the first colour
            // alone.
            if (getglobalTextColor1() != "") {
                tv_goal_distance.setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                if (getBackGroundColorLists()?.size == 2) {
                    fl_goal_distance.background = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(0)), ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(1)))
                    )
                } else {
                    fl_goal_distance.setBackgroundColor(ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(0)))
                }
            }
        }
    }

    override fun lazyLoadData() {}

    override fun viewResume() {
    }
}
