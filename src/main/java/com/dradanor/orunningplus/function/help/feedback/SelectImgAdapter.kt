package com.dradanor.orunningplus.function.help.feedback

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.conekt.nimble.R
import com.luck.picture.lib.entity.LocalMedia

/**
 * The pictures picked for the feedback mail, one tile each; a tile's remove mark is a child click
 * (the screen's FeedbackChildClickListener takes the picture out).
 */
class SelectImgAdapter(data: MutableList<LocalMedia>) :
    BaseQuickAdapter<LocalMedia, BaseViewHolder>(R.layout.item_feedback_picture, data) {

    override fun convert(helper: BaseViewHolder, item: LocalMedia) {
        val picture = helper.getView<ImageView>(R.id.iv_feedback_picture)
        Glide.with(picture).load(item.path).centerCrop().into(picture)
        helper.addOnClickListener(R.id.iv_feedback_picture_delete)
    }
}
