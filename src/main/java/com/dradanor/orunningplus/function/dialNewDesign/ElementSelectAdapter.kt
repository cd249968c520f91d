/*
 * Binds each ElementModel to a grid cell. The icon comes from the item's selected flag, the label
 * from its name, and the label color from a theme read once when the adapter is built.
 */
package com.dradanor.orunningplus.function.dialNewDesign

import android.graphics.Color
import android.text.TextUtils
import androidx.annotation.LayoutRes
import app.dial.ui.ElementModel
import app.device.sync.ColorThemes
import app.util.PreferenceStore
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.DataColorBean

class ElementSelectAdapter(@LayoutRes layoutResId: Int, data: List<ElementModel>) :
    BaseQuickAdapter<ElementModel, BaseViewHolder>(layoutResId, data) {
    /**
     * Read once in init, so an existing adapter does not see a theme change made afterwards.
     */
    private var themeColor: DataColorBean? = null
    init {
        // The stored "THEME" number picks the color set, with 2 used when none is stored.
        val theme = PreferenceStore.getInt("THEME", 2)
        themeColor = ColorThemes.getThemeColor(theme)
    }

    /**
     * A null item leaves the recycled cell as it was.
     */
    override fun convert(helper: BaseViewHolder?, item: ElementModel?) {
        if (item != null) {
            val icon = if (item.selected) {
                item.selectedIcon
            } else {
                item.unselectedIcon
            }
            helper?.setImageResource(R.id.img_dial_design_element_icon, icon)
            helper?.setText(R.id.tv_dial_design_element_name, item.name)
            // Text color is set only when globalTextColor is non-null. An empty value gives white,
            // and any other value goes through Color.parseColor, which throws on an unparseable
            // string.
            if (themeColor?.globalTextColor != null && helper != null) {
                helper.setTextColor(
                    R.id.tv_dial_design_element_name,
                    if (themeColor?.globalTextColor == "" && TextUtils.isEmpty(themeColor?.globalTextColor)){
                        Color.WHITE
                    }else Color.parseColor(themeColor?.globalTextColor)
                )
            }
        }
    }
}
