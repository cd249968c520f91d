/*
 * Shows the welcome page reached after connecting, where one image opens MainActivity as a new
 * task. initView colours the title bar from the theme getters. The white fallback applies when
 * useThemeColors, read once at creation, is false. A set global text colour then redraws the bar
 * background as a gradient or a solid colour. Unlike the other welcome pages, it parses every
 * colour with Color.parseColor directly and treats an empty string as white.
 */
package com.dradanor.orunningplus.function.welcome.connect

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils

import androidx.core.content.ContextCompat

import app.util.AppConfig

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.function.main.MainActivity

import kotlinx.android.synthetic.main.fragment_connect_success.*

class ConnectSuccessFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_connect_success
    }

    private val useThemeColors = AppConfig.getInstance().isRemoteThemeHomeCardColor()
    override fun initInjector() {}
    override fun initView() {
        iv_connect_success.setOnClickListener {
            startToNewTask(MainActivity::class.java)
        }
        if(getNavBackColor1() != ""){
            if(!useThemeColors){
                // An empty entry 0 becomes white; anything else is parsed as a colour string.
                fl_welcome_connectsuccess_title.setBackgroundColor(if (getBackGroundColorLists()?.get(0) == "" && TextUtils.isEmpty(getBackGroundColorLists()?.get(0))) ContextCompat.getColor(OSportApplciation.context, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(0)))
                tv_welcome_connectsuccess_title.setTextColor(ContextCompat.getColor(OSportApplciation.context, R.color.white))
            }
            // The global text colour is not applied to any view on this page; it only decides
            // whether the background is redrawn.
            if(this.getglobalTextColor1() != ""){
                if(getBackGroundColorLists() != null && getBackGroundColorLists()?.size == 2){
                    // Each of the two entries is resolved on its own, so an empty second entry
                    // yields a gradient from entry 0 to white.
                    val drawable = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        intArrayOf(if (getBackGroundColorLists()?.get(0) == "" && TextUtils.isEmpty(getBackGroundColorLists()?.get(0))) ContextCompat.getColor(OSportApplciation.context, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(0)), if (getBackGroundColorLists()?.get(1) == "" && TextUtils.isEmpty(getBackGroundColorLists()?.get(1))) ContextCompat.getColor(OSportApplciation.context, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(1)))
                    )
                    fl_welcome_connectsuccess_title.background = drawable
                }else{
                    // Reached with any count other than two; only entry 0 is used.
                    fl_welcome_connectsuccess_title.setBackgroundColor( if (getBackGroundColorLists()?.get(0) == "" && TextUtils.isEmpty(getBackGroundColorLists()?.get(0))) ContextCompat.getColor(OSportApplciation.context, R.color.white) else Color.parseColor(getBackGroundColorLists()?.get(0)))
                }
            }
        }
    }

    // Nothing is loaded lazily; the page is built entirely in initView.
    override fun lazyLoadData() {}

    override fun viewResume() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
