package com.dradanor.orunningplus.function.dialSelect

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.ZdDialModel
import java.io.File

/**
 * A custom face designed in the app: its preview picture as saved, and its delete and edit
 * buttons, which go to the child click listener.
 */
class DialCustomAdapter(layoutId: Int, data: List<ZdDialModel>) : BaseQuickAdapter<ZdDialModel, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder, item: ZdDialModel?) {
        val preview: ImageView = helper.getView(R.id.img_dial_custom_item_preview)
        val path = item?.previewImgPath
        if (!path.isNullOrEmpty() && File(path).exists()) {
            Glide.with(preview).load(File(path)).into(preview)
        } else {
            preview.setImageResource(R.mipmap.dial_design_scale_item_bg)
        }
        helper.setText(R.id.tv_dial_bg_custom_item_edit, R.string.reminders_edit)
        helper.addOnClickListener(R.id.tv_dial_bg_custom_item_delete, R.id.tv_dial_bg_custom_item_edit)
    }
}
