package app.dial.design

import android.view.View
import android.widget.ImageView
import com.conekt.nimble.R
import com.dradanor.orunningplus.view.DialCustomView
import com.dradanor.orunningplus.view.scrollPickerView.IViewProvider

/** A style in the square editor's picker: a small picture of the face in that style, dimmed unless picked. */
class DialItemViewProvider : IViewProvider<DialDesignEntity> {
    override fun resLayout(): Int = R.layout.item_dial_design_picker

    override fun onBindView(view: View, item: DialDesignEntity?, selected: Boolean) {
        val image = view.findViewById<ImageView>(R.id.iv_dial_design_picker)
        if (item == null) return
        val face = DialCustomView(view.context)
        face.design = item
        face.isPointer = item.isPointer
        image.setImageBitmap(face.getDialPreview(96, 96))
        image.alpha = if (selected) 1f else 0.5f
    }
}
