/*
 * Shows a read-only introduction screen for the menstruation settings, with a themed title bar,
 * two text lines and a back icon. All the work happens in initView. It applies theme colors, picks
 * a gradient or solid background, and tints the back icon unless the theme is named "white". It
 * then sets the title from the application context's resources and makes the back icon finish the
 * activity.
 */
package com.dradanor.orunningplus.function.womensHealth

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView

class MenstruationIntroducedActivity : BaseActivity() {

    override fun getLayoutId(): Int {

        return R.layout.activity_menstruation_introduced
    }

    override fun initInfo() {
    }

    override fun initView() {
        getThemeColor()?.globalTextColor?.let {

            findViewById<RelativeLayout>(R.id.rl_title_introduced).setBackgroundColor(
                ThemeColorHelper.parseColor(getThemeColor()?.navBackColor))

            findViewById<ToolbarTextView>(R.id.toolbar_setting_introduced_title).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))

            // The first line uses the main text color and the second uses grayTextColor.
            findViewById<ThemeTextView>(R.id.tv_time_setting_introduced).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))

            findViewById<ThemeTextView>(R.id.tv_time_setting_introduced2).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.grayTextColor))
            //界面背景色
            if (getThemeColor()?.themeName != null) {
                var backGroundColorLists = getThemeColor()?.backGroundColorLists
                // The size check reads the theme's own backGroundColorLists, but the colors come
                // from getBackGroundColorLists(). Two entries give a left-to-right gradient from
                // the first color to the second; any other size gives a solid fill with the first
                // entry.
                if (backGroundColorLists != null && backGroundColorLists.size == 2) {
                    var colorLists = getBackGroundColorLists()
                    var linearColorStart = intArrayOf(
                        ThemeColorHelper.parseColor(colorLists?.get(0)),
                        ThemeColorHelper.parseColor(colorLists?.get(1))
                    )
                    var gd = GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        linearColorStart
                    )
                    findViewById<RelativeLayout>(R.id.rl_setting_introduced_bgk).background = gd
                } else {
                    var linearColor = getBackGroundColorLists()?.get(0)
                    findViewById<RelativeLayout>(R.id.rl_setting_introduced_bgk).setBackgroundColor(
                        ThemeColorHelper.parseColor(linearColor))
                }
            }
        }
        //导航栏图标颜色
        getThemeColor()?.navImageColor?.let {
            // This uses the same tint rule as the pregnancy screen: nothing is done for the
            // "white" theme, an empty value gives the white resource, and any other value is
            // passed to Color.parseColor.
            if (getThemeColor()?.themeName != "white") {
                var navImageColor = getThemeColor()?.navImageColor
                findViewById<ImageView>(R.id.iv_menstrual_cycle_setting_introduced_back).setColorFilter(
                    if (navImageColor == "" && TextUtils.isEmpty(navImageColor)) resources.getColor(R.color.white)
                    else Color.parseColor(navImageColor)
                )
            }
        }


        // Only the title text is set in code; the two text lines keep whatever text the layout
        // gives them.
        findViewById<ToolbarTextView>(R.id.toolbar_setting_introduced_title).text =
            OSportApplciation.getContext().resources.getString(R.string.physiological_menstruation_setting)

        findViewById<ImageView>(R.id.iv_menstrual_cycle_setting_introduced_back).setOnClickListener {
            finish()
        }
    }

    /**
     * This handler is empty because the back icon's listener is set in initView.
     */
    override fun onClick(v: View) {

    }

    override fun initData() {
    }

}
