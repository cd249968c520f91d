/*
 * Shows the goals step of the welcome flow, where the user picks a calorie goal on a wheel and can
 * move back or forward. initView fills the wheel with values from 100 to 30000 in steps of 100,
 * and the selection listener keeps caloriesGoal in step with the wheel. The next button writes
 * that value into the UserInfo held since creation, saves it through the user manager, and only
 * then advances. The same theme logic as the other welcome pages then colours the header and step
 * labels, with a global text colour applied after the white fallback.
 */
package com.dradanor.orunningplus.function.welcome.goal

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.device.sync.DeviceManager
import app.util.AppConfig
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.UserInfo
import com.dradanor.orunningplus.view.PickerView.adapter.ArrayWheelAdapter
import com.dradanor.orunningplus.view.WheelView.view.WheelView

import kotlinx.android.synthetic.main.fragment_calorices.*

class GoalsCaloricesFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_calorices
    }

    // Matches the wheel's starting item, so pressing next without scrolling saves 3600.
    private var caloriesGoal: Float = 3600f
    // Fetched once when the fragment is created; the next button edits and saves this same
    // instance.
    private val userInfo: UserInfo = DeviceManager.getUserManager().userInfo
    override fun initInjector() {}
    private val useThemeColors = AppConfig.getInstance().isRemoteThemeHomeCardColor()
    override fun initView() {
        iv_previous.setOnClickListener {
            // Going back does not store the chosen goal.
            showWelecomPrevious()
        }
        iv_next.setOnClickListener {
            // Saved before showWelecomNext is called, so the stored user info already holds the
            // goal when the flow advances.
            userInfo.caloriesGoal = caloriesGoal
            DeviceManager.getUserManager().saveUserInfo(userInfo)
            showWelecomNext()
        }
        iv_progress.setImageResource(R.mipmap.progress_2_select)
        tv_welcome_goals.setTextColor(getTextColor())
        tv_welcome_personal.setTextColor(getBGGrayColor())
        tv_welcome_device.setTextColor(getBGGrayColor())

        //初始卡路里选择数据, 从100-30000
        val hoursList: MutableList<String> = arrayListOf()
        // Item i sits at index i-1 and holds i*100, e.g. index 0 is 100 and index 299 is 30000.
        for (i in 1..300) {
            hoursList.add((i * 100).toString())
        }
        wv_one.setTextXOffset(10) //设置字体x轴偏移量
        wv_one.setLineSpacingMultiplier(2f)
        wv_one.setDividerType(WheelView.DividerType.FILL) //分割线类型--中间填充
        wv_one.setTextColorCenter(getIconColor()) //选中item文字颜色
        // Index 35 holds (35+1)*100 = 3600, the same as caloriesGoal's default.
        wv_one.currentItem = 35 //初始化时显示的数据
        wv_one.setLabel(getString(R.string.caloriesunit)) //设置单位
        wv_one.adapter = ArrayWheelAdapter(hoursList)
        // Turns the selected label back into a number, e.g. index 9 gives "1000" and caloriesGoal
        // becomes 1000f.
        wv_one.setOnItemSelectedListener { index -> caloriesGoal = hoursList[index].toFloat() }

        if(getNavBackColor1() != ""){
            if(!useThemeColors){
                // An empty entry 0 becomes white; any other value is parsed with Color.parseColor.
                fl_sport_detail_calories.setBackgroundColor(if (getBackGroundColorLists()?.get(0) == "" && TextUtils.isEmpty(getBackGroundColorLists()?.get(0))) ContextCompat.getColor(OSportApplciation.context, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(0)))
                tv_sport_detail_calories.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
                tv_welcome_personal.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
                tv_welcome_goals.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
                tv_welcome_device.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
            }
            // Runs after the white fallback, so a set global text colour replaces it on the header
            // and all three step labels.
            if(this.getglobalTextColor1() != ""){
                tv_sport_detail_calories .setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                tv_welcome_personal .setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                tv_welcome_goals .setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                tv_welcome_device .setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))

                // Exactly two entries give a left-to-right gradient; any other count uses only
                // entry 0 as a flat colour.
                if(getBackGroundColorLists() != null && getBackGroundColorLists()?.size == 2){
                    val drawable = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(0)), ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(1)))
                    )
                    fl_sport_detail_calories.background = drawable
                }else{
                    fl_sport_detail_calories.setBackgroundColor(ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(0)))
                }
            }
        }
    }

    // Nothing is loaded lazily; the wheel and colours are set up entirely in initView.
    override fun lazyLoadData() {}

    override fun viewResume() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
