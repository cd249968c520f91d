/*
 * Builds the dial designer's style page: a horizontal row of eight color swatches, vertical and
 * horizontal direction buttons, and minus and plus scale buttons. The page applies none of these
 * choices itself. Each tap is forwarded as an index through onColorSelected, onDirectionSelected
 * or onScaleSelected, which the host assigns. initView themes the titles and backgrounds, builds
 * the swatch list and wires every click. The three visibility setters only need the view to exist,
 * because they call requireView, which throws before the view is created or after it is destroyed.
 * The swatch selection lives in the ScaleItemDial list captured by the click listener, together
 * with selectedColorIndex.
 */
package com.dradanor.orunningplus.function.dialNewDesign

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dial.design.ScaleItemDial
import app.util.AppConfig
import app.util.ResourceHelper
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.function.dialDesign.DialScaleAdapter
import com.dradanor.orunningplus.view.them.ThemeTextView

class DirectionFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_dial_design_element_direction
    }

    override fun initInjector() {
    }

    override fun initView() {
        // Holds the raw color string read from getBackGroundColorLists() before it is parsed, and
        // is reused for each entry.
        var mColor: String? = ""
        // Theming runs only when getnavImageColor1() returns a non-empty string; otherwise the
        // layout's own colors and backgrounds stay.
        if (getnavImageColor1() != "") {
            if (AppConfig.getInstance().isCustomThemeColor() && getThemeColor()?.themeName == "white") {
                // white theme with custom theme colors keeps the layout's text colors
            } else {
                // Each label and the close icon get the theme's globalTextColor, converted by
                // ThemeColorHelper.toColor.
                requireView().findViewById<ThemeTextView>(R.id.tv_dial_design_page_title).setTextColor(ThemeColorHelper
                    .toColor(getThemeColor()?.globalTextColor))
                requireView().findViewById<ImageView>(R.id.img_dial_design_page_close)
                    .setColorFilter(ThemeColorHelper
                        .toColor(getThemeColor()?.globalTextColor))
                requireView().findViewById<ThemeTextView>(R.id.describe_tv).setTextColor(ThemeColorHelper
                    .toColor(getThemeColor()?.globalTextColor))
                requireView().findViewById<ThemeTextView>(R.id.scale_tv).setTextColor(ThemeColorHelper
                    .toColor(getThemeColor()?.globalTextColor))
                requireView().findViewById<ThemeTextView>(R.id.direction_tv).setTextColor(ThemeColorHelper
                    .toColor(getThemeColor()?.globalTextColor))
                requireView().findViewById<ThemeTextView>(R.id.color_tv).setTextColor(ThemeColorHelper
                    .toColor(getThemeColor()?.globalTextColor))
            }
            // With exactly two strings the background is a left-to-right gradient, and an empty
            // entry falls back to R.color.white, so ["#000000", ""] fades from black to white. A
            // non-empty entry must be a string Color.parseColor accepts, otherwise it throws
            // IllegalArgumentException.
            if (getBackGroundColorLists() != null && getBackGroundColorLists()?.size == 2) {
                val list = IntArray(2)
                mColor = getBackGroundColorLists()?.get(0)
                list[0] = if (TextUtils.isEmpty(mColor)) {
                    ContextCompat.getColor(requireContext(), R.color.white)
                } else Color.parseColor(mColor)
                mColor = getBackGroundColorLists()?.get(1)
                list[1] = if (!TextUtils.isEmpty(mColor)) {
                    Color.parseColor(mColor)
                } else {
                    ContextCompat.getColor(requireContext(), R.color.white)
                }
                // The same GradientDrawable instance is set on both the page and the title bar
                // background below.
                val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, list)

                requireView().findViewById<LinearLayout>(R.id.dial_design_element_direction)
                    .background = gradientDrawable

                requireView().findViewById<LinearLayout>(R.id.layout_dial_design_page_bg).background =
                    gradientDrawable
            } else {
                // Any other list uses its first entry as a solid color for both views. When the
                // list is null, mColor is null, TextUtils.isEmpty returns true and both views turn
                // white.
                mColor = getBackGroundColorLists()?.get(0)
                requireView().findViewById<LinearLayout>(R.id.dial_design_element_direction)
                    .setBackgroundColor(if (TextUtils.isEmpty(mColor)) {
                        ContextCompat.getColor(requireContext(), R.color.white)
                    } else Color.parseColor(mColor))
                mColor = getBackGroundColorLists()?.get(0)
                requireView().findViewById<LinearLayout>(R.id.layout_dial_design_page_bg)
                    .setBackgroundColor(if (!TextUtils.isEmpty(mColor)) {
                        Color.parseColor(mColor)
                    } else {
                        ContextCompat.getColor(requireContext(), R.color.white)
                    })
            }
        }

        // The list is kept in a local so the click listener below edits the same objects the
        // adapter draws.
        val colorItem = getColorItems()
        dialAdapter = DialScaleAdapter(R.layout.item_dial_design_scale, colorItem)
        val codeLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_dial_design_color).layoutManager =
            codeLayoutManager
        // Selection compares the tapped item's type with selectedColorIndex and then uses
        // selectedColorIndex as a list position, which holds only because getColorItems gives each
        // swatch a type equal to its position. Example: with swatch 0 selected, tapping position 3
        // clears item 0, stores 3, marks item 3 and reports 3. Tapping the selected swatch again
        // does nothing.
        dialAdapter.setOnItemClickListener { adapter, view, position ->
            if (colorItem[position].type != selectedColorIndex) {
                colorItem[selectedColorIndex].selected = false
                selectedColorIndex = colorItem[position].type
                colorItem[position].selected = true
                // Two rows change, the old and the new selection, so the whole list is redrawn.
                dialAdapter.notifyDataSetChanged()
                onColorSelected?.invoke(position)
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_dial_design_color).adapter = dialAdapter

        // Direction taps report 0 for the vertical image and 1 for the horizontal one.
        requireView().findViewById<ImageView>(R.id.vertical_img).setOnClickListener{
            onDirectionSelected?.invoke(0)
        }
        requireView().findViewById<ImageView>(R.id.horizontal_img).setOnClickListener{
            onDirectionSelected?.invoke(1)
        }
        // Scale taps report 0 for minus and 1 for plus, the same values funcScale passes on.
        requireView().findViewById<ImageView>(R.id.minus_img).setOnClickListener{
            onScaleSelected?.invoke(0)
        }
        requireView().findViewById<ImageView>(R.id.plus_img).setOnClickListener{
            onScaleSelected?.invoke(1)
        }
        // Closing only hides the fragment's root view; the fragment stays attached and its
        // callbacks stay set.
        requireView().findViewById<ImageView>(R.id.img_dial_design_page_close).setOnClickListener {
            requireView().visibility = View.GONE
        }
    }

    /**
     * Assigned in initView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dialAdapter: DialScaleAdapter

    /**
     * Returns a new list of eight swatches with types 0 to 7 in list order, with only the first
     * marked selected, matching the starting selectedColorIndex of 0. Each call makes fresh
     * objects, so only the list built in initView reflects taps.
     */
    fun getColorItems(): MutableList<ScaleItemDial> {
        val colorList = mutableListOf<ScaleItemDial>()
        colorList.add(ScaleItemDial(true,
            0,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_no,
            0,
            ResourceHelper.getColor(R.color.dial_design_no),
            36))
        colorList.add(ScaleItemDial(false,
            1,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_black,
            0,
            ResourceHelper.getColor(R.color.dial_design_black),
            36))
        colorList.add(ScaleItemDial(false,
            2,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_red,
            0,
            ResourceHelper.getColor(R.color.dial_design_red),
            36))
        colorList.add(ScaleItemDial(false,
            3,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_blue,
            0,
            ResourceHelper.getColor(R.color.dial_design_blue),
            36))
        colorList.add(ScaleItemDial(false,
            4,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_gree,
            0,
            ResourceHelper.getColor(R.color.dial_design_gree),
            36))
        colorList.add(ScaleItemDial(false,
            5,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_magenta,
            0,
            ResourceHelper.getColor(R.color.dial_design_magenta),
            36))
        colorList.add(ScaleItemDial(false,
            6,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_yellow,
            0,
            ResourceHelper.getColor(R.color.dial_design_yellow),
            36))
        colorList.add(ScaleItemDial(false,
            7,
            0,
            R.mipmap.dial_design_color_select,
            R.mipmap.dial_design_color_navyblue,
            0,
            ResourceHelper.getColor(R.color.dial_design_navyblue),
            36))
        return colorList
    }

    /**
     * Shows or hides the swatch row and its label together.
     */
    fun setColorVisible(selected: Boolean) {
        requireView().findViewById<RecyclerView>(R.id.rv_dial_design_color).visibility =
            if (selected) View.VISIBLE else View.GONE
        requireView().findViewById<ThemeTextView>(R.id.color_tv).visibility =
            if (selected) View.VISIBLE else View.GONE
    }

    /** Passes a size step (0 smaller, 1 larger) to [onScaleSelected]. */
    val funcScale: (Int) -> Unit
        get() = { onScaleSelected?.invoke(it) }

    /**
     * Each callback is invoked with a safe call, so while it is null the matching taps are
     * ignored.
     */
    var onColorSelected: ((Int) -> Unit)? = null
    var onDirectionSelected: ((Int) -> Unit)? = null
    var onScaleSelected: ((Int) -> Unit)? = null
    /**
     * Type of the selected swatch, which is also its position in the swatch list.
     */
    var selectedColorIndex = 0

    /**
     * Shows or hides the direction button row.
     */
    fun setDirectionVisible(selected: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.ll_direction).visibility =
            if (selected) View.VISIBLE else View.GONE
    }

    /**
     * Shows or hides the scale button row.
     */
    fun setScaleVisible(selected: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.ll_scale).visibility =
            if (selected) View.VISIBLE else View.GONE
    }

    override fun lazyLoadData() {
    }

    override fun viewResume() {
    }

    /**
     * Only delegates; dialAdapter, the callbacks and selectedColorIndex stay on the fragment
     * instance.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
