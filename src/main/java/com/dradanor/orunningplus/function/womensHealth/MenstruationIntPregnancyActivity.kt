/*
 * Shows a read-only pregnancy settings screen with a themed title bar, a back icon and four
 * explanatory text lines. Only initView does any work; the other hooks are empty. initView first
 * applies colors from getThemeColor and getBackGroundColorLists, then tints the back icon, then
 * fills the title and text lines from string resources, and finally makes the back icon close the
 * screen. The activity keeps no state of its own.
 */
package com.dradanor.orunningplus.function.womensHealth

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import app.util.ThemeColorHelper
import app.util.ResourceHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.them.ThemeTextView
import com.dradanor.orunningplus.view.them.ToolbarTextView

class MenstruationIntPregnancyActivity : BaseActivity() {

    /**
     * Every findViewById in initView expects its id to exist in this layout.
     */
    override fun getLayoutId(): Int {

        return R.layout.activity_menstruation_int_pregnancy
    }

    override fun initInfo() {
    }

    override fun initView() {

        // The coloring block runs only when a theme exists and has a globalTextColor; otherwise
        // the views keep their layout colors. Each color is read again through getThemeColor
        // rather than through the lambda parameter.
        getThemeColor()?.globalTextColor?.let { it ->

            findViewById<RelativeLayout>(R.id.rl_title_pregnancy).setBackgroundColor(
                ThemeColorHelper.parseColor(getThemeColor()?.navBackColor))

            findViewById<ToolbarTextView>(R.id.toolbar_setting_pregnancy_title).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))

            // The heading line uses the main text color, while the four content lines below use
            // grayTextColor.
            findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.globalTextColor))

            findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy2).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.grayTextColor))

            findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy3).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.grayTextColor))

            findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy4).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.grayTextColor))

            findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy5).setTextColor(
                ThemeColorHelper.parseColor(getThemeColor()?.grayTextColor))

            // Exactly two colors, for example ["#FF8A80", "#FFD180"], give a left-to-right
            // gradient from the first color to the second. A list of any other size gives a solid
            // fill using only its first entry.
            var backGroundColorLists = getBackGroundColorLists()
            //界面背景色
            if (backGroundColorLists?.size == 2) {
                var colorLists = getBackGroundColorLists()
                var linearColorStart = intArrayOf(
                    ThemeColorHelper.parseColor(colorLists?.get(0)),
                    ThemeColorHelper.parseColor(colorLists?.get(1))
                )
                var gd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    linearColorStart
                )
                findViewById<RelativeLayout>(R.id.rl_setting_pregnancy_bgk).background = gd
            } else {
                var linearColor = getBackGroundColorLists()?.get(0)
                findViewById<RelativeLayout>(R.id.rl_setting_pregnancy_bgk).setBackgroundColor(
                    ThemeColorHelper.parseColor(linearColor))
            }

        }
        //导航栏图标颜色
        getThemeColor()?.navImageColor?.let {
            // The back icon is tinted only when navImageColor is set and the theme is not the one
            // named "white"; that theme keeps the icon's own color.
            if (getThemeColor()?.themeName != "white") {
                var navImageColor = getThemeColor()?.navImageColor
                // An empty navImageColor falls back to the white color resource. Any other value
                // goes to Color.parseColor, so it must be in a form that method accepts, such as
                // "#RRGGBB".
                findViewById<ImageView>(R.id.iv_menstrual_cycle_setting_pregnancy_back).setColorFilter(
                    if (navImageColor == "" && TextUtils.isEmpty(navImageColor)) resources.getColor(R.color.white)
                    else Color.parseColor(navImageColor)
                )
            }
        }

        findViewById<ToolbarTextView>(R.id.toolbar_setting_pregnancy_title).text =
            ResourceHelper.getString(R.string.womensHealth_setting_pregnancySettings)

        // finish() ends this activity; no result is passed back.
        findViewById<ImageView>(R.id.iv_menstrual_cycle_setting_pregnancy_back).setOnClickListener {
            finish()
        }
        // All four lines are built the same way: the title string, a colon, then the content
        // string. This gives "Title:Content" with no space after the colon.
        findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy2).text =
            StringBuilder()
                .append(ResourceHelper.getString(R.string.womensHealth_setting_pregnancyTimeTitle))
                .append(":")
                .append(ResourceHelper.getString(R.string.womensHealth_setting_pregnancyTimeContent))
                .toString()

        findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy3).text =
            StringBuilder()
                .append(ResourceHelper.getString(R.string.womensHealth_setting_firstTrimesterTitle))
                .append(":")
                .append(ResourceHelper.getString(R.string.womensHealth_setting_firstTrimesterContent))
                .toString()

        findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy4).text =
            StringBuilder()
                .append(ResourceHelper.getString(R.string.womensHealth_setting_secondTrimesterTitle))
                .append(":")
                .append(ResourceHelper.getString(R.string.womensHealth_setting_secondTrimesterContent))
                .toString()

        findViewById<ThemeTextView>(R.id.tv_time_setting_pregnancy5).text =
            StringBuilder()
                .append(ResourceHelper.getString(R.string.womensHealth_setting_thirdTrimesterTitle))
                .append(":")
                .append(ResourceHelper.getString(R.string.womensHealth_setting_thirdTrimesterContent))
                .toString()
    }

    /**
     * This handler is empty because the back icon gets its own listener in initView.
     */
    override fun onClick(v: View) {
    }

    override fun initData() {
    }

}
