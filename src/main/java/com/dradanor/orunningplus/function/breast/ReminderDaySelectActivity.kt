/*
 * Lets the user pick a reminder option and returns that choice to the calling screen. initView
 * themes the toolbar, the three option labels, the background and the back icon. It then wires
 * three rows; each one puts a number under the "result" extra, sets the result and closes the
 * activity. Nothing is stored here, so the choice reaches the rest of the app only through the
 * returned intent.
 */
package com.dradanor.orunningplus.function.breast

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import app.util.AppConfig
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity

import kotlinx.android.synthetic.main.activity_reminder_day_select.*

class ReminderDaySelectActivity : BaseActivity() {

    // This is passed to setResult as the result code, so the caller must match 200 rather than
    // RESULT_OK.
    private val resultCode = 200

    override fun getLayoutId(): Int =
        R.layout.activity_reminder_day_select

    override fun initInfo() {
    }

    override fun initData() {
    }

    override fun initView() {
        initToolbar(OSportApplciation.getContext().getResources().getString(R.string.reminders_remind), true)
        if (themeColor?.globalTextColor != null) {
            val instance = AppConfig.getInstance()
            val isCustomThemeColor: Boolean = instance.isCustomThemeColor()
            // The labels and toolbar are recoloured unless the white theme is active together with
            // a custom theme.
            if (themeColor?.themeName != "white" || !isCustomThemeColor) {
                toolbar.setBackgroundColor(
                    ThemeColorHelper.parseColor(themeColor?.navBackColor))
                toolbar_title.setTextColor(
                    ThemeColorHelper.parseColor(themeColor?.globalTextColor))
                tv_time_one_day.setTextColor(
                    ThemeColorHelper.parseColor(themeColor?.globalTextColor))
                tv_time_two_day.setTextColor(
                    ThemeColorHelper.parseColor(themeColor?.globalTextColor))
                tv_time_three_day.setTextColor(
                    ThemeColorHelper.parseColor(themeColor?.globalTextColor))
            }
            var gd : GradientDrawable?
            if (backGroundColorLists?.size == 2) {
                // Exactly two background colours give a left-to-right gradient, and each null or
                // empty entry becomes white.
                val color = intArrayOf(
                    backGroundColorLists?.get(0).let { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) },
                    backGroundColorLists?.get(1).let { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) }
                )
                gd = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color)
                ll_reminder_day.background = gd
            } else {
                // With any other count the first entry is used alone.
                ll_reminder_day.setBackgroundColor(backGroundColorLists?.get(0)
                    .let { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) })
            }

            if (themeColor?.navImageColor != null) {
                if (themeColor?.themeName != "white") {
                    iv_back.setColorFilter(themeColor?.navImageColor.let
                    { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) })
                }
            }

        }

        // One intent is shared by all three rows. It only carries the choice back, and each tap
        // writes the "result" extra before the activity finishes.
        val intent = Intent(this, BreastDetectionActivity::class.java)

        // The first and second rows send 1 and 2.
        rl_time_1.setOnClickListener {
            intent.putExtra("result", 1)
            setResult(resultCode, intent)
            finish()
        }

        rl_time_2.setOnClickListener {
            intent.putExtra("result", 2)
            setResult(resultCode, intent)
            finish()
        }

        rl_time_3.setOnClickListener {
            // The third row sends 7, not 3.
            intent.putExtra("result", 7)
            setResult(resultCode, intent)
            finish()
        }
    }

    override fun onClick(v: View) {
    }
}
