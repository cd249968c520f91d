/*
 * Binds each ItemDialSelect to a grid cell: a type icon, a preview image loaded with Glide, and an
 * edit button for dialType 1. A non-empty dialPreviewPath is loaded and the icon is hidden.
 * Otherwise a bundled round or square placeholder is shown, chosen from the stored ZdDialInfo
 * screen type, with the icon visible. The placeholder is also Glide's error image, so a path that
 * fails to load falls back to it.
 */
package com.dradanor.orunningplus.function.dialSelect

import android.view.View
import android.widget.ImageView

import app.clockdial.ItemDialSelect
import app.device.sync.ColorThemes
import app.util.AppLogger
import app.util.PreferenceStore

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.vicpin.krealmextensions.queryFirst

class DialSelectAdapter(layoutResId: Int,
                        data: List<ItemDialSelect>
) : BaseQuickAdapter<ItemDialSelect, BaseViewHolder?>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder?, item: ItemDialSelect?) {
        helper?.let{
            val imgIcon = it.getView<ImageView>(com.conekt.nimble.R.id.img_dial_select_item_icon)//表盘类型图标
            //表盘类型图标
            val dialIconRes = item?.dialIconRes ?: 0
            // A zero icon resource clears the ImageView's current image.
            if (dialIconRes != 0) {
                it.setImageResource(R.id.img_dial_select_item_icon, dialIconRes)
            } else {
                imgIcon.setImageDrawable(null)
            }
            val lastTheme = PreferenceStore.getInt("THEME", 2)//获取设备的主题
            ColorThemes.getThemeColor(lastTheme)//找到当前主题对应的颜色

            //设置表盘预览背景图
            var dilPreChild = it.getView<ImageView>(R.id.dial_design_item_bg)
            // ZdDialInfo is queried for every bound cell, using the same round-versus-square rule
            // as the activity's layout choice.
            var zdDialInfo = ZdDialInfo().queryFirst()
            if (zdDialInfo == null) {
                zdDialInfo = ZdDialInfo()
                zdDialInfo.id = zdDialInfo.incrementaID()
            }
            val isRound = zdDialInfo.screenType != 0
            val bkg = if (isRound) R.mipmap.dial_design_round_dial_gray_bg else R.mipmap.dial_design_scale_item_bg
            if (item != null && item.dialPreviewPath != null && item.dialPreviewPath!!.isNotEmpty()) {         //表盘预览图不为空直接加载
                imgIcon.visibility = View.GONE
                AppLogger.log("加载的地址：" + item.dialPreviewPath)//预览图地址
                // Remote previews are cached in memory and on disk, while the bundled placeholder
                // skips both caches.
                Glide.with(OSportApplciation.getContext())
                    .load(item.dialPreviewPath)
                    .skipMemoryCache(false) //不跳过内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(bkg)
                    .into(dilPreChild)
            } else {            //默认本地自带预览图
                Glide.with(OSportApplciation.getContext()).load(bkg)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .error(bkg)
                    .into(dilPreChild)
                imgIcon.visibility = View.VISIBLE
            }
            //编辑选取的表盘
            if(item?.dialType == 1){
                it.setVisible(R.id.tv_dial_select_item_edit, true)
                it.setText(R.id.tv_dial_select_item_edit, com.conekt.nimble.R.string.reminders_edit)
                // Registering the button with BaseQuickAdapter sends its clicks to
                // onItemChildClickListener, the DialItemChildClickListener set in the activity.
                it.addOnClickListener(R.id.tv_dial_select_item_edit)
            }else{
                it.setVisible(R.id.tv_dial_select_item_edit, false)
            }
        }
    }
}
