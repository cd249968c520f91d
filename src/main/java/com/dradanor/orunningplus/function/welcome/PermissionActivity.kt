/*
 * Builds the permission explanation screen that follows the privacy policy. All of the work
 * happens in initView. It colors the permission labels with the theme's global text color and
 * shows the nearby-devices row only on newer Android versions. It then paints the root layout from
 * the theme's background colors, loads a rounded launcher icon, and wires the OK button to
 * continue to InitUserInfoActivity. The values themeColor and backGroundColorLists are read here
 * but never assigned.
 */
package com.dradanor.orunningplus.function.welcome

import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import app.util.ThemeColorHelper

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.them.ThemeTextView

/**
 * Opened from PrivacyPolicyActivity's agree button. Each findViewById below is forced with !!, so
 * every referenced id must exist in activity_permission.
 */
class PermissionActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_permission
    }

    override fun initView() {
        // The check compares only against the empty string, so a null themeColor also enters this
        // block, because null is not equal to "".
        if (themeColor?.globalTextColor != "") {
            findViewById<ThemeTextView>(R.id.app_name_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.permission_list_title)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.camera_title_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.camera_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.storage_title_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.storage_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.location_title_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.location_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.phone_title_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.phone_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.contact_title_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.contact_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.call_log_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.call_log_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.sms_title_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.sms_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.notification_title_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.notification_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))

            // The visibility switch below sits outside this theme check, so it runs for every
            // theme.
            findViewById<ThemeTextView>(R.id.nearly_device_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            findViewById<ThemeTextView>(R.id.nearly_device_description_tv)!!
                .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
        }
            // The nearby-devices row is only shown on Android 12 and later
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                findViewById<ThemeTextView>(R.id.nearly_device_tv)!!.visibility=View.VISIBLE
                findViewById<ThemeTextView>(R.id.nearly_device_description_tv)!!.visibility=View.VISIBLE
                findViewById<RelativeLayout>(R.id.nearly_device_line)!!.visibility=View.VISIBLE
            }else{
                findViewById<ThemeTextView>(R.id.nearly_device_tv)!!.visibility=View.GONE
                findViewById<ThemeTextView>(R.id.nearly_device_description_tv)!!.visibility=View.GONE
                findViewById<RelativeLayout>(R.id.nearly_device_line)!!.visibility=View.GONE
            }

        // The background is only applied when both the global text color and the theme name are
        // something other than the empty string.
        if (themeColor?.globalTextColor != "") {
            if (themeColor?.themeName != "") {
                // Exactly two entries produce a left-to-right gradient; for example, entries A and
                // B blend from A on the left edge to B on the right.
                if (backGroundColorLists != null && backGroundColorLists!!.size == 2) {
                    val colors = intArrayOf(
                        ThemeColorHelper.parseColor(backGroundColorLists!![0]),
                        ThemeColorHelper.parseColor(backGroundColorLists!![1])
                    )
                    val gradientDrawable =
                        GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            colors
                        )
                    findViewById<LinearLayout>(R.id.ll_permission_bgk)!!.background = gradientDrawable
                } else {

                    // Any other list size, such as one entry or three, falls back to a solid color
                    // taken from the first entry alone.
                    findViewById<LinearLayout>(R.id.ll_permission_bgk)!!
                        .setBackgroundColor(
                            ThemeColorHelper.parseColor(backGroundColorLists?.get(0))
                        )
                }
            }
        }

        // RoundedCorners takes its radius in pixels, so the icon is clipped with a fixed 50 px
        // corner regardless of screen density.
        val requestOptions = RequestOptions.bitmapTransform(RoundedCorners(50))
        Glide.with(this).load(R.mipmap.ic_launcher).apply(requestOptions)
            .into(findViewById<ImageView>(R.id.app_icon_iv)!!)

        // Continues the onboarding flow through BaseActivity's startToNewTask.
        findViewById<ThemeTextView>(R.id.bt_ok)!!.setOnClickListener {
            startToNewTask(InitUserInfoActivity::class.java)
        }
    }

    /**
     * No-op override; this screen does all its setup in initView.
     */
    override fun initData() {

    }

    /**
     * No-op; the only click handler is the lambda set on bt_ok in initView.
     */
    override fun onClick(v: View) {

    }

    /**
     * No-op override.
     */
    override fun initInfo() {
    }
}
