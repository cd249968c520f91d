package com.dradanor.orunningplus.function.display

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import app.display.listeners.DisplayDialogDismissListener
import app.display.listeners.DisplayPopupDismissListener
import app.display.listeners.DisplayTypeConfirmListener
import app.display.listeners.DisplayTypeFourListener
import app.display.listeners.DisplayTypeOneListener
import app.display.listeners.DisplayTypeThreeListener
import app.display.listeners.DisplayTypeTwoListener
import app.display.listeners.DisplayTypeZeroListener
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseActivity

/**
 * The style of the main screen's today page ("TODAY_TYPE", 0 to 4; 3 until one is chosen). The
 * screen shows the style in use; a tap opens the styles in a popup, where a tap picks one and
 * confirming stores it and has the main screen rebuild its first page.
 */
class DisplaySetActivity : BaseActivity() {

    lateinit var popupWindow: PopupWindow

    /** The style picked in the popup, stored only on confirm. */
    var todayType: Int = 3

    private lateinit var typeViews: List<View>

    override fun getLayoutId(): Int = R.layout.activity_display_set

    override fun initInfo() {
        todayType = PreferenceStore.getInt("TODAY_TYPE", 3)
    }

    override fun initView() {
        initToolbar(getString(R.string.settings_display), true)
        findViewById<View>(R.id.rl_display_type).setOnClickListener(this)
        val content = LayoutInflater.from(this).inflate(R.layout.popup_display_type, null)
        typeViews = listOf(
            content.findViewById(R.id.tv_display_type_0),
            content.findViewById(R.id.tv_display_type_1),
            content.findViewById(R.id.tv_display_type_2),
            content.findViewById(R.id.tv_display_type_3),
            content.findViewById(R.id.tv_display_type_4)
        )
        typeViews[0].setOnClickListener(DisplayTypeZeroListener(this))
        typeViews[1].setOnClickListener(DisplayTypeOneListener(this))
        typeViews[2].setOnClickListener(DisplayTypeTwoListener(this))
        typeViews[3].setOnClickListener(DisplayTypeThreeListener(this))
        typeViews[4].setOnClickListener(DisplayTypeFourListener(this))
        content.findViewById<View>(R.id.tv_display_confirm).setOnClickListener(DisplayTypeConfirmListener(this))
        content.findViewById<View>(R.id.tv_display_cancel).setOnClickListener(DisplayDialogDismissListener(this))
        popupWindow = PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(ColorDrawable(0xFFFFFFFF.toInt()))
        val dismissListener = DisplayPopupDismissListener(this)
        popupWindow.setOnDismissListener {
            dismissListener.onDismiss()
            showStoredType()
        }
    }

    override fun initData() {
        showStoredType()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.rl_display_type) {
            todayType = PreferenceStore.getInt("TODAY_TYPE", 3)
            showTodayType(todayType)
            setBackgroundAlpha(0.5f)
            popupWindow.showAtLocation(window.decorView, Gravity.BOTTOM, 0, 0)
        }
    }

    /** Marks [type] as the one picked in the popup. */
    fun showTodayType(type: Int) {
        typeViews.forEachIndexed { index, view -> view.isSelected = index == type }
    }

    /** Dims the screen behind the popup (1 for none). */
    fun setBackgroundAlpha(alpha: Float) {
        val params = window.attributes
        params.alpha = alpha
        window.attributes = params
    }

    private fun showStoredType() {
        val names = resources.getStringArray(R.array.display_type_names)
        val type = PreferenceStore.getInt("TODAY_TYPE", 3)
        findViewById<TextView>(R.id.tv_display_type).text = names.getOrElse(type) { "" }
    }
}
