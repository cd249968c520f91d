/*
 * Builds a wellness settings screen from a set of rows. initView first applies the current theme
 * colors to the toolbar, labels and goal banner. It then picks which rows to show from stored
 * device capability flags, stored temperature records, the device type, the app package name and a
 * remote config value, and attaches click handlers that open other screens. The heart rate,
 * temperature and health reminder rows first check for an active BLE manager connection and
 * otherwise show a not-connected toast. Later visibility steps override earlier ones, so their
 * order decides the final layout.
 */
package com.dradanor.orunningplus.function.main.icTodaySpecific.icCustomSetting

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import app.device.sync.BleDeviceManager
import app.device.sync.DeviceManager
import app.util.AppConfig
import app.util.PreferenceStore
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.bean.DeviceInfo
import com.dradanor.orunningplus.bean.TempBean
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity
import com.dradanor.orunningplus.function.breast.BreastDetectionActivity
import com.dradanor.orunningplus.function.goal.GoalActivity
import com.dradanor.orunningplus.function.settings.HealthActivity
import com.dradanor.orunningplus.function.womensHealth.PhysiologyGoalsSettingActivity
import com.vicpin.krealmextensions.query
import kotlinx.android.synthetic.main.activity_settings_health.*

class HealthSettingsActivity : BaseActivity() {
    // Read once when the activity is constructed, then shared by the temperature record lookup and
    // both device type checks.
    private val deviceInfo:DeviceInfo //设备信息对象
            = DeviceManager.getInstance().getDeviceInfo()

    override fun initView() {

        //更换主题色
        if (themeColor?.globalTextColor!=null){
            // When a custom theme named "white" is active, the toolbar keeps the colors from its
            // layout.
            if (AppConfig.getInstance().isCustomThemeColor()&&
                themeColor?.themeName=="white"){
            }else{
                toolbar.setBackgroundColor(if (themeColor?.navBackColor=="" && TextUtils.isEmpty(themeColor?.navBackColor) )
                    Color.WHITE else Color.parseColor(themeColor?.navBackColor))
                toolbar_title.setTextColor(if (themeColor?.globalTextColor=="" && TextUtils.isEmpty(themeColor?.globalTextColor) )
                    Color.WHITE else Color.parseColor(themeColor?.globalTextColor))

            }
            tv_name_ic_dailygoal.setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            tv_name_ic_settings_camera.setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            tv_name_ic_healthy_remainder.setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            tv_menstruation_novel_name.setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            tv_breast_detection_remainder.setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            tv_ic_display10.setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            // Two colors give a left-to-right gradient on the goal banner. Otherwise a solid color
            // from the first entry is used, but only when a theme name is set.
            if (backGroundColorLists?.size==2){
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(ThemeColorHelper.parseColor(backGroundColorLists?.get(0)),
                        ThemeColorHelper.parseColor(backGroundColorLists?.get(1)))
                )
                rl_dailygoal_bgk.background=gd
            }
            else{
                if (themeColor?.themeName!="") {
                    rl_dailygoal_bgk.setBackgroundColor(ThemeColorHelper.parseColor(backGroundColorLists?.get(0)))
                }
            }
        }
        // The back icon is tinted only for themes not named "white".
        if (themeColor?.navImageColor!=null&&themeColor?.themeName!="white"){
            iv_back.setColorFilter(if (themeColor?.navImageColor=="" && TextUtils.isEmpty(themeColor?.navImageColor) )
                Color.WHITE else Color.parseColor(themeColor?.navImageColor))
        }

        toolbar_title?.let {
            it.text = OSportApplciation.getContext().resources.getString(R.string.newTypeSetting_activityWellness)
        }
        rl_ic_dailygoal.setOnClickListener { v -> startTo(GoalActivity::class.java) }
        // The stored flag defaults to false, so the heart-rate row stays hidden until support has
        // been recorded.
        if (!PreferenceStore.getBoolean("device_support_hr", false)) {
            rl_ic_settings_hr.visibility = View.GONE
        }//如果不支持，隐藏心率

        //第3位：温测
        val data: Int =  PreferenceStore.getInt("oplayer_device_function",0)
        // Bit 3 of the function flags is isolated. For example, data = 8 (binary 1000) gives 8 shr
        // 3 = 1 and 1 and 1 = 1, so the row is shown; data = 7 gives 0, so the row is hidden.
        val swTemp = data shr 3 and 0x01
        if (swTemp == 0) {
            ll_ic_temp.visibility = View.GONE
            //看数据库里有没有数据，如果有，则不隐藏
            val address = deviceInfo.bleAddress
            // The Realm query looks for any temperature rows stored for this device's BLE address.
            // Past readings keep the row visible even when the flag bit is 0.
            val ts1:List<TempBean> = TempBean().query { equalTo("macAddress",address) }
            if (ts1.isNotEmpty()) {
                ll_ic_temp.visibility = View.VISIBLE
            }
        }else{
            ll_ic_temp.visibility = View.VISIBLE
        }

        //心率设置
        rl_ic_settings_hr.setOnClickListener{
            // The connection is checked when the row is tapped, not when the screen is set up.
            if (BleDeviceManager.getInstance().isManagerConnected){
                val intent  = Intent(this,ReminderSetActivity::class.java)
                // RemindType 1 tells ReminderSetActivity to open heart-rate reminders; the
                // temperature row passes 6 to the same screen instead.
                intent.putExtra("RemindType",1)
                startActivity(intent)
            } else{
                showToast(OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn))
            }
        }
        ll_ic_temp.setOnClickListener { //体温设置
            if (BleDeviceManager.getInstance().isManagerConnected){
                val intent  = Intent(this,ReminderSetActivity::class.java)
                intent.putExtra("RemindType",6)
                startActivity(intent)
            }else{
                showToast(OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn))
            }
        }

        // This runs after the preference check, so for this package name the heart-rate row is
        // hidden whatever the device supports.
        if (ThemeColorHelper.getPackageName(OSportApplciation.getContext()) == "com.dradanor.tikkers") {
            rl_ic_settings_hr.visibility = View.GONE
        }
        val cycleTrackingStatus = OSportApplciation.getFirebaseRemoteConfig()
            .getString("cycle_tracking_status")
        // An empty remote value shows the cycle tracking row. Only a non-empty value other than 1
        // hides it: "0" hides it, while "1" or "" shows it.
        if (cycleTrackingStatus.isNotEmpty()
            && cycleTrackingStatus.toInt() != 1) {
            rl_settings_menstruation_novel.visibility = View.GONE
        } else {
            rl_settings_menstruation_novel.visibility = View.VISIBLE
        }


        // For types 2502 and 2503, the health reminder and heart-rate rows are hidden on top of
        // the earlier checks. DEVICE_FITCLOUD changes nothing here.
        when (deviceInfo.deviceType){
            "DEVICE_FITCLOUD"->{
            }
            "DEVICE_2502","DEVICE_2503"->{
                rl_ic_healthy_remainder.visibility=View.GONE
                rl_ic_settings_hr.visibility=View.GONE
            }
        }

        rl_ic_healthy_remainder.setOnClickListener(View.OnClickListener {
            if (BleDeviceManager.getInstance().isManagerConnected){
                startActivity(Intent(this, HealthActivity::class.java))
            }else{
                showToast(OSportApplciation.getContext().resources.getString(R.string.device_state_not_conn))
            }

        })

        breast_detection_remainder.setOnClickListener(View.OnClickListener {
            startTo(BreastDetectionActivity::class.java)
        })

        rl_settings_menstruation_novel.setOnClickListener(View.OnClickListener {
            startTo(PhysiologyGoalsSettingActivity::class.java)
        })

        // This uses the same rule as the earlier remote config check and sets the cycle tracking
        // row's visibility again.
        val cycleTrackingStatusAgain = OSportApplciation.getFirebaseRemoteConfig()
            .getString("cycle_tracking_status")
        if (cycleTrackingStatusAgain.isNotEmpty()
            && cycleTrackingStatusAgain.toInt() != 1) {
            rl_settings_menstruation_novel.visibility = View.GONE
        } else {
            rl_settings_menstruation_novel.visibility = View.VISIBLE
        }

        iv_back.setOnClickListener { v -> finish() }
        when (deviceInfo.deviceType){
            "DEVICE_FITCLOUD"->{
            }
        }
    }

    // This supplies the layout whose synthetic view references are used throughout initView.
    override fun getLayoutId(): Int {
        return R.layout.activity_settings_health
    }

    override fun initInfo() {
    }

    override fun initData() {
    }

    override fun onClick(v: View) {
    }
}
