/*
 * Shows when the last breast self-exam was saved and paints the screen in the user's theme
 * colours. initData reads the first stored record and fills one text view. initView sets the
 * toolbar title, then recolours the toolbar, background and back icon only when the theme defines
 * a global text colour.
 */
package com.dradanor.orunningplus.function.breast

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View

import app.util.AppConfig
import com.dradanor.orunningplus.bean.BreastDetectionRecordEntity
import com.vicpin.krealmextensions.queryFirst

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity

import kotlinx.android.synthetic.main.activity_breast_detection_history.*

class BreastDetectionHistoryActivity : BaseActivity() {
    override fun getLayoutId(): Int =
        R.layout.activity_breast_detection_history

    override fun initInfo() {


    }

    /** The last saved exam date, or that none is saved. */
    override fun initData() {
        // Only the first stored record is read, and a record whose year is 0 counts as never
        // saved, the same as having no record.
        val record = BreastDetectionRecordEntity().queryFirst()
        tv_breast_history_last.text = if (record == null || record.year == 0) {
            getString(R.string.womens_breast_history_none)
        } else {
            // The fields are zero-padded into year-month-day form, so month 3 and day 7 print as
            // 03 and 07. The result fills the placeholder in the string resource.
            getString(R.string.womens_breast_history_last, String.format("%04d-%02d-%02d", record.year, record.month, record.day))
        }
    }

    override fun initView() {
        initToolbar(OSportApplciation.getContext().getResources().getString(R.string.breast_detection_history), true)
        if (themeColor?.globalTextColor != null) {
            val isCustomThemeColor: Boolean = AppConfig.getInstance().isCustomThemeColor()
            // The toolbar keeps its default look only when the theme is named white and a custom
            // theme is on; in every other case it is recoloured.
            if (themeColor?.themeName != "white" || !isCustomThemeColor) {
                // A null or empty colour string falls back to white. Any other string goes through
                // Color.parseColor, which throws if it cannot read it.
                toolbar.setBackgroundColor(
                    themeColor?.navBackColor.let
                    { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) })
                //标题
                toolbar_title.setTextColor(
                    themeColor?.globalTextColor.let
                    { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) })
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
                breast_detection_history_ll.background = gd
            } else {
                // With any other count the first colour is used alone, and getOrNull turns an
                // empty list into white.
                breast_detection_history_ll.setBackgroundColor(backGroundColorLists?.getOrNull(0)
                    .let { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) })
            }

            if (themeColor?.navImageColor != null) {
                // The back arrow is tinted only when the theme names an icon colour and the theme
                // is not the white one.
                if (themeColor?.themeName != "white") {
                    iv_back.setColorFilter(themeColor?.navImageColor.let
                    { if (TextUtils.isEmpty(it)) Color.WHITE else Color.parseColor(it) })
                }
            }


        }
    }


    override fun onClick(v: View) {
    }
}
