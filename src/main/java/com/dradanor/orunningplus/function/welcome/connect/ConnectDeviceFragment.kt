/*
 * Shows the device step of the welcome flow, where the user can open the device connection screen
 * or skip to the main screen. initView wires both buttons and marks the third progress image and
 * the device label as current. It then colours the header and step labels from the theme getters.
 * The useThemeColors flag is read once when the fragment is created and decides whether the white
 * fallback is applied; any global text colour is applied after that fallback. onResume moves the
 * flow on without user input once the BLE manager reports a connection.
 */
package com.dradanor.orunningplus.function.welcome.connect

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.device.sync.BleDeviceManager
import app.util.AppConfig
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.function.connect.ConnectActivity
import com.dradanor.orunningplus.function.main.MainActivity

import kotlinx.android.synthetic.main.fragment_connect_device.*

class ConnectDeviceFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_connect_device
    }
    override fun initInjector() {}
    // Fixed for the life of this fragment instance, since it is read in a property initializer.
    private val useThemeColors = AppConfig.getInstance().isRemoteThemeHomeCardColor()
    override fun initView() {
        // No result is read back from ConnectActivity; onResume checks the connection state
        // instead.
        rl_conn.setOnClickListener {
            startTo(Intent(activity,ConnectActivity::class.java))

        }
        btn_skin_conn.setOnClickListener {
            startToNewTask(MainActivity::class.java)
        }
        iv_progress.setImageResource(R.mipmap.progress_3_select)
        tv_welcome_goals.setTextColor(getBGGrayColor())
        tv_welcome_personal.setTextColor(getBGGrayColor())
        tv_welcome_device.setTextColor(getTextColor())
        // Theming runs only when a nav back colour is set; otherwise the layout's own colours
        // stay.
        if(getNavBackColor1() != ""){
            if(!useThemeColors){
                // Entry 0 falls back to white only when it is an empty string; any other value
                // goes straight to Color.parseColor.
                fl_welcome_connect_notdevice.setBackgroundColor(if (getBackGroundColorLists()?.get(0) == "" && TextUtils.isEmpty(getBackGroundColorLists()?.get(0))) ContextCompat.getColor(OSportApplciation.context, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(0)))
                tv_welcome_connect_notdevice.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
                tv_seletedevice .setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
                tv_welcome_personal .setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
                tv_welcome_goals .setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
                // This replaces the current-step colour set earlier, so without a global text
                // colour all three step labels end up white.
                tv_welcome_device.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
            }
            // Runs after the block above, so a set global text colour wins over the white fallback
            // for every label listed here.
            if(this.getglobalTextColor1() != ""){
                tv_seletedevice.setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                tv_welcome_connect_notdevice.setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                tv_welcome_personal .setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                tv_welcome_goals .setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))
                tv_welcome_device .setTextColor(ThemeColorHelper.toColorInt(getglobalTextColor1()))

                // Exactly two entries give a left-to-right gradient; any other count uses only
                // entry 0 as a flat colour, e.g. three entries show just the first.
                if(getBackGroundColorLists() != null && getBackGroundColorLists()?.size == 2){
                    val drawable = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(0)), ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(1)))
                    )
                    fl_welcome_connect_notdevice.background = drawable
                }else{
                    fl_welcome_connect_notdevice.setBackgroundColor(ThemeColorHelper.toColorInt(getBackGroundColorLists()?.get(0)))
                }
            }
        }
    }

    override fun lazyLoadData() {}

    override fun viewResume() {
    }
    override fun onResume() {
        super.onResume()
        // Checked on every resume, so returning from ConnectActivity with a live connection moves
        // to the next welcome page without a tap.
        if(BleDeviceManager.getInstance().isManagerConnected){
            showWelecomNext()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
