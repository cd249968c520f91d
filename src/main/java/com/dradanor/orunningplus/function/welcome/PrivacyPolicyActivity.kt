/*
 * Shows the privacy policy consent screen. Continuing requires ticking a checkbox, after which the
 * agree button records a policy version and moves on to PermissionActivity, while disagree
 * finishes every activity through ExitManager. The policy text is assembled from three string
 * resources, with the policy title turned into a blue, underlined, clickable PrivacyLinkSpan. Two
 * theme blocks then run in order: one keyed on agreedBefore that paints backgrounds and sets white
 * text, and one keyed on the theme name whose text colors and container background overwrite those
 * of the first.
 */
package com.dradanor.orunningplus.function.welcome

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import app.sport.core.manager.ExitManager
import app.sport.core.ui.span.PrivacyLinkSpan
import app.util.AppConfig
import app.util.PreferenceStore
import app.util.ThemeColorHelper

import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.base.BaseActivity
import com.dradanor.orunningplus.view.them.ThemeTextView

class PrivacyPolicyActivity : BaseActivity() {

    /**
     * Read once when the activity is constructed, before any view exists, and used only to gate
     * the first theme block in initView.
     */
    private val agreedBefore = AppConfig.getInstance().isRemoteThemeHomeCardColor()
    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_policy
    }

    override fun initView() {
        // ExitManager closes all tracked activities, so disagreeing ends the app's task rather
        // than returning to a previous screen.
        findViewById<ThemeTextView>(R.id.bt_disagree)?.setOnClickListener {
            ExitManager.getInstance().finishAll()
        }
        // The agree button is enabled only while the box is checked. Unchecking also clears its
        // text, and checking again restores it.
        val agreeText = findViewById<ThemeTextView>(R.id.bt_agree)?.text
        findViewById<CheckBox>(R.id.cb_privacy_agree).setOnCheckedChangeListener { _, b ->
            if (b) {
                // The disagree background is set only when the box is checked and is left
                // unchanged when it is unchecked.
                findViewById<ThemeTextView>(R.id.bt_disagree)
                    .setBackgroundResource(R.drawable.bg_bt_privacy_quit)

                findViewById<ThemeTextView>(R.id.bt_agree).apply {
                    setBackgroundResource(R.mipmap.next_big)
                    text = agreeText
                    isEnabled = true
                }
            }else{
                findViewById<ThemeTextView>(R.id.bt_agree).apply {
                    setBackgroundResource(R.mipmap.next_big_cannot)
                    text=""
                    isEnabled = false
                }
            }
        }
        // The version is computed first and written to preferences before navigating, so the next
        // screen already sees the stored PP_VERSION.
        findViewById<ThemeTextView>(R.id.bt_agree)?.setOnClickListener {
            var version_code = 0f
            val appPackage = ThemeColorHelper.getAppPackage(OSportApplciation.getContext())
            // These two package names skip remote config and store a fixed constant parsed to a
            // float.
            if (appPackage=="com.dradanor.silvercrestwatch"||appPackage=="com.dradanor.gojiactive"){

                version_code = "20220716".toFloat()
            }else{
                //PP隐私政策 版本号
                val firebaseRemoteConfig = OSportApplciation.firebaseRemoteConfig
                // In Firebase Remote Config, activate() returns a Task and does not block, so
                // getString reads whichever values are active at this moment.
                firebaseRemoteConfig.activate()
                val privacyPolicyVersion = firebaseRemoteConfig.getString("privacypolicy_version")
                // The remote string must parse as a float, because toFloat throws
                // NumberFormatException on empty or non-numeric text.
                version_code = privacyPolicyVersion.toFloat()
            }
            PreferenceStore.putFloat(
                "PP_VERSION",
                version_code
            )
            startTo(PermissionActivity::class.java)

        }

        val str = OSportApplciation.getContext().resources.getString(R.string.settings_privacy_policy)
        val privacyPolicyTxt = OSportApplciation.getContext().resources.getString(R.string.privacy_policy_txt)
        // String.replace substitutes every literal "%s" occurrence with the title; this is not
        // format-style substitution.
        val privacyPolicy = privacyPolicyTxt.replace("%s",str)
        val privacyPolicyTxt2 = OSportApplciation.getContext().resources.getString(R.string.privacy_policy_txt2)
        val privacyPolicyTxt1 = OSportApplciation.getContext().resources.getString(R.string.privacy_policy_txt1)
        // The final text is laid out as three paragraphs separated by blank lines, with the policy
        // title text appearing inside them.
        val strPp = privacyPolicy  + "\n\n" +privacyPolicyTxt2 + "\n\n" + privacyPolicyTxt1
        findViewById<ThemeTextView>(R.id.tv_pp).movementMethod = LinkMovementMethod.getInstance()
        // The search starts at the text's midpoint, so the link lands on a title occurrence in the
        // latter half; for example, with a 400-character text the search begins at index 200. If
        // the title does not appear from that point on, indexOf returns -1.
        val start = strPp.indexOf(str, strPp.length / 2)
        val end = start + str.length
        val spannableString = SpannableString(strPp)
        // The three spans share one range. The click span only responds because the
        // LinkMovementMethod was set on tv_pp above.
        spannableString.setSpan(
            PrivacyLinkSpan(this),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //设置点击事件

        spannableString.setSpan(
            UnderlineSpan(),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //设置下划线

        spannableString.setSpan(
            ForegroundColorSpan(Color.BLUE),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        ) //设置高亮英文字符颜色


        findViewById<ThemeTextView>(R.id.tv_pp).setText(spannableString)
        // Like the permission screen, this compares only against "", so a null themeColor also
        // passes.
        if (themeColor?.globalTextColor != "") {

            if (!agreedBefore) {
                // White is used only when the first entry equals ""; any other value must be a
                // string that Color.parseColor accepts, such as "#RRGGBB".
                findViewById<FrameLayout>(R.id.fl_privacy_policy_txt)!!
                    .setBackgroundColor(
                         if (backGroundColorLists?.get(0) == "" && TextUtils.isEmpty(
                                    backGroundColorLists?.get(0)
                            )
                        ) {
                            ContextCompat.getColor(OSportApplciation.getContext(), R.color.white)
                        } else {
                            Color.parseColor(backGroundColorLists?.get(0))


                        }
                    )
                findViewById<LinearLayout>(R.id.ll_privacy_policy_txt)!!
                    .setBackgroundColor(
                        if (backGroundColorLists?.get(0) == "" && TextUtils.isEmpty(
                                backGroundColorLists?.get(0)
                            )
                        ) {
                            ContextCompat.getColor(OSportApplciation.getContext(), R.color.white)
                        } else {
                            Color.parseColor(backGroundColorLists?.get(0))


                        }
                    )
                findViewById<LinearLayout>(R.id.ll_privacy_policy_text)!!
                    .setBackgroundColor(
                        if (backGroundColorLists?.get(0) == "" && TextUtils.isEmpty(
                                backGroundColorLists?.get(0)
                            )
                        ) {
                            ContextCompat.getColor(OSportApplciation.getContext(), R.color.white)
                        } else {
                            Color.parseColor(backGroundColorLists?.get(0))


                        }
                    )
                // In this branch all three text views are set to white; the next block may
                // overwrite these colors.
                findViewById<ThemeTextView>(R.id.tv_pp)
                    .setTextColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.white))
                findViewById<CheckBox>(R.id.cb_privacy_agree)
                    .setTextColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.white))
                findViewById<ThemeTextView>(R.id.tv_settings_privacy_policy)
                    .setTextColor(ContextCompat.getColor(OSportApplciation.getContext(), R.color.white))

            }
            // This block runs after the agreedBefore block, so when both apply, its text colors
            // and its fl_privacy_policy_txt background win. The two LinearLayout backgrounds set
            // earlier are kept.
            if (themeColor?.themeName != "") {
                findViewById<ThemeTextView>(R.id.tv_settings_privacy_policy)
                    .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))

                findViewById<ThemeTextView>(R.id.tv_pp)
                    .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))
                findViewById<CheckBox>(R.id.cb_privacy_agree)
                    .setTextColor(ThemeColorHelper.parseColor(themeColor?.globalTextColor))


                // The gradient or solid fill is applied only to the FrameLayout. A list of exactly
                // two entries blends left to right, and any other size uses the first entry.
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
                    findViewById<FrameLayout>(R.id.fl_privacy_policy_txt)!!.background = gradientDrawable
                } else {

                    findViewById<FrameLayout>(R.id.fl_privacy_policy_txt)!!
                        .setBackgroundColor(
                            ThemeColorHelper.parseColor(backGroundColorLists?.get(0))
                        )
                }
            }
        }
    }

    /**
     * No-op override; setup lives entirely in initView.
     */
    override fun initData() {

    }

    /**
     * No-op; buttons use their own lambdas set in initView.
     */
    override fun onClick(v: View) {

    }

    override fun initInfo() {
    }
}
