/*
 * Binds one page of the horizontal dial picker, which shows a DialDesignEntity drawn by a
 * CircleDialCustomView, or stays hidden when the data is null. Binding paints the background from
 * the theme colour and pushes the element colours, element list and background bitmap into the
 * view. It then picks pointer images by the stored dial's size and the entity's pointer serial, a
 * scale image by scale serial, and finally the second-pointer colour. Indexes passed to the view
 * are the picker position minus one.
 */
package app.dial.encoder

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import app.dial.design.DialDesignEntity
import app.dial.design.ScaleItemDial
import app.device.sync.ColorThemes
import app.util.PreferenceStore
import com.conekt.nimble.R
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.view.CircleDialCustomView
import com.dradanor.orunningplus.view.scrollPickerView.IViewProvider
import com.vicpin.krealmextensions.queryFirst

class RoundDialItemProvider : IViewProvider<Any?> {
    /**
     * Resolved once, when the provider is created, from the saved THEME preference, so an existing
     * provider does not see a later theme change.
     */
    private var themeColor = ColorThemes.DEFAULT_FLAG.getColor(PreferenceStore.store.getInt("THEME", 2))
    override fun resLayout(): Int {
        return R.layout.item_scroll_picker_round_dial_design
    }

    override fun onBindView(view: View, dataO: Any?, position: Int) {
        // The bound data is cast to a nullable DialDesignEntity, so a null item gives a hidden
        // row, and any other type throws a ClassCastException.
        val roundDialDesign = dataO as DialDesignEntity?
        val rr_dial_design_item = view.findViewById(R.id.rr_dial_design_item) as LinearLayout
        val r : RelativeLayout = view.findViewById(R.id.item_scroll_picker_round_dial_bg)
        // A null light background falls back to the fixed colour string. An empty string paints
        // white, and anything else is parsed with Color.parseColor.
        var bg = themeColor?.lightWhiteBackColor
        if (bg == null) {
            bg = "#96a2b0"
        }
        r.setBackgroundColor(
            if (bg == "" && TextUtils.isEmpty(bg)) ContextCompat.getColor(view.context, R.color.white) else Color.parseColor(bg)
        )
        if (roundDialDesign != null) {
            // Visibility is set back to VISIBLE here because the other branches hide this same
            // container.
            rr_dial_design_item.setVisibility(View.VISIBLE)
            val round_dial_design_item =
                view.findViewById(R.id.round_dial_design_item) as CircleDialCustomView?
            round_dial_design_item?.setTag(position - 1)
            round_dial_design_item?.setLayout(roundDialDesign.isRound, position - 1)
            // Only the item whose shifted index is 4, that is picker position 5, gets the hour and
            // minute size adjustment.
            if (position - 1 == 4) {
                round_dial_design_item!!.setHourAndMinuteSize()
            }
            // The view's element content is cleared before colours are set. The element list is
            // then passed only when it has entries, and the background only when the bitmap is
            // non-null.
            round_dial_design_item?.clearElementContent()
            round_dial_design_item?.setDialElementColor(roundDialDesign.dialElementColor)
            round_dial_design_item?.setNumDialNumColor(roundDialDesign.numDialNumColor)
            if (roundDialDesign.dialElementList.size > 0 && round_dial_design_item != null) {
                round_dial_design_item?.setDialElementList(roundDialDesign.dialElementList)
            }
            val dialBg: Bitmap? = roundDialDesign.dialBg
            if (dialBg != null && round_dial_design_item != null) {
                round_dial_design_item?.setDialBg(dialBg)
            }
            // Reads the first stored ZdDialInfo through the Realm extension. When none exists, a
            // new one with an incremented id is built in memory and used here only for its width
            // and height.
            val zdDialInfo = ZdDialInfo().queryFirst()
            val dialInfo = if (zdDialInfo == null) {
                ZdDialInfo().apply {
                    id = incrementaID()
                }
            } else {
                zdDialInfo
            }
            // A 228 by 228 dial uses the _228 pointer images, and any other size uses the round
            // pointer images. Both lists carry serials 1 to 6 in the same order.
            var scaleItems = if (dialInfo.dialWidth == 228 && dialInfo.dialHeight == 228) {
                listOf(
                        ScaleItemDial(
                                true,
                                1,
                                iconRes1 = R.mipmap.dial_design_pointer_hour1_228,
                                iconRes2 = R.mipmap.dial_design_pointer_second1_228
                        ),
                        ScaleItemDial(
                                false,
                                2,
                                iconRes1 = R.mipmap.dial_design_pointer_hour2_228,
                                iconRes2 = R.mipmap.dial_design_pointer_second2_228
                        ),
                        ScaleItemDial(
                                false,
                                3,
                                iconRes1 = R.mipmap.dial_design_pointer_hour3_228,
                                iconRes2 = R.mipmap.dial_design_pointer_second3_228
                        ),
                        ScaleItemDial(
                                false,
                                4,
                                iconRes1 = R.mipmap.dial_design_pointer_hour4_228,
                                iconRes2 = R.mipmap.dial_design_pointer_second4_228
                        ),
                        ScaleItemDial(
                                false,
                                5,
                                iconRes1 = R.mipmap.dial_design_pointer_hour5_228,
                                iconRes2 = R.mipmap.dial_design_pointer_second5_228
                        ),
                        ScaleItemDial(
                                false,
                                6,
                                iconRes1 = R.mipmap.dial_design_pointer_hour6_228,
                                iconRes2 = R.mipmap.dial_design_pointer_second6_228
                        )
                )
            } else {
                listOf(
                        ScaleItemDial(
                                true,
                                1,
                                iconRes1 = R.mipmap.dial_design_round_pointer_hour1,
                                iconRes2 = R.mipmap.dial_design_round_pointer_second1
                        ),
                        ScaleItemDial(
                                false,
                                2,
                                iconRes1 = R.mipmap.dial_design_round_pointer_hour2,
                                iconRes2 = R.mipmap.dial_design_round_pointer_second2
                        ),
                        ScaleItemDial(
                                false,
                                3,
                                iconRes1 = R.mipmap.dial_design_round_pointer_hour3,
                                iconRes2 = R.mipmap.dial_design_round_pointer_second3
                        ),
                        ScaleItemDial(
                                false,
                                4,
                                iconRes1 = R.mipmap.dial_design_round_pointer_hour4,
                                iconRes2 = R.mipmap.dial_design_round_pointer_second4
                        ),
                        ScaleItemDial(
                                false,
                                5,
                                iconRes1 = R.mipmap.dial_design_round_pointer_hour5,
                                iconRes2 = R.mipmap.dial_design_round_pointer_second5
                        ),
                        ScaleItemDial(
                                false,
                                6,
                                iconRes1 = R.mipmap.dial_design_round_pointer_hour6,
                                iconRes2 = R.mipmap.dial_design_round_pointer_second6
                        )
                )
            }
            // The first entry whose serial equals the entity's pointerSerial sets both the hour
            // and the second pointer images. With no match, for example pointerSerial 0, neither
            // setter is called.
            for (scaleItem in scaleItems) {
                if (scaleItem.dialElementSerial == roundDialDesign.pointerSerial){
                    round_dial_design_item?.setPointerDialHour(scaleItem.iconRes1)
                    round_dial_design_item?.setPointerDialSecond(scaleItem.iconRes2)
                    break
                }
            }
            // The variable is reused for the scale images, whose serials run from 0 to 5 and are
            // matched against scaleSerial below.
            scaleItems = listOf(
                ScaleItemDial(
                    false,
                    0,
                    R.mipmap.dial_design_round_scale_item_bg,
                    R.mipmap.dial_design_round_scale_item_select,
                    R.mipmap.dial_design_round_scale_type1_1
                ),
                ScaleItemDial(
                    true,
                    1,
                    R.mipmap.dial_design_round_scale_item_bg,
                    R.mipmap.dial_design_round_scale_item_select,
                    R.mipmap.dial_design_round_scale_type1_2
                ),
                ScaleItemDial(
                    false,
                    2,
                    R.mipmap.dial_design_round_scale_item_bg,
                    R.mipmap.dial_design_round_scale_item_select,
                    R.mipmap.dial_design_round_scale_type1_3
                ),
                ScaleItemDial(
                    false,
                    3,
                    R.mipmap.dial_design_round_scale_item_bg,
                    R.mipmap.dial_design_round_scale_item_select,
                    R.mipmap.dial_design_round_scale_type1_4
                ),
                ScaleItemDial(
                    false,
                    4,
                    R.mipmap.dial_design_round_scale_item_bg,
                    R.mipmap.dial_design_round_scale_item_select,
                    R.mipmap.dial_design_round_scale_type1_5
                ),
                ScaleItemDial(
                    false,
                    5,
                    R.mipmap.dial_design_round_scale_item_bg,
                    R.mipmap.dial_design_round_scale_item_select,
                    R.mipmap.dial_design_round_scale_type1_6
                )
            )
            // A scaleSerial of -1 passes -1 to setScaleDial. Any other value sets the matching
            // scale image, or none if no serial from 0 to 5 matches, and shows the scale ImageView
            // only for round designs.
            if (roundDialDesign.scaleSerial != -1) {
                for (scaleItem in scaleItems) {
                    if (scaleItem.dialElementSerial == roundDialDesign.scaleSerial){
                        round_dial_design_item?.setScaleDial(scaleItem.iconRes1)
                        break
                    }
                }

                val round_dial_scale_img: ImageView = view.findViewById(R.id.round_dial_scale_img)
                // Uses INVISIBLE rather than GONE, so the image keeps its space in the layout for
                // non-round designs.
                round_dial_scale_img.visibility = if (!roundDialDesign.isRound) View.INVISIBLE else View.VISIBLE
            }else {
                round_dial_design_item?.setScaleDial(-1)
            }
            // Without a CircleDialCustomView in the layout, the whole row is hidden. Otherwise the
            // second-pointer colour is applied last.
            if (round_dial_design_item != null) {
                round_dial_design_item.setPointerDialSecondColor(roundDialDesign.pointerDialSecondColor)
            } else {
                rr_dial_design_item.visibility = View.INVISIBLE
            }
        } else {
            rr_dial_design_item.visibility = View.INVISIBLE
        }
    }

    override fun updateView(itemView: View, selected: Boolean) {

    }

}
