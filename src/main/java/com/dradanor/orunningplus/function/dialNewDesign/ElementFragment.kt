/*
 * Shows the twelve dial elements in a four-column grid and keeps each one's on or off flag,
 * marking at start the ones a stored dial already has. For a dial id other than 1 it reads the
 * ZdDialModel row and its ZdDialElementModel rows from Realm. Non-empty image paths turn on the
 * first three elements, and each stored element type turns on the element at that index. Taps go
 * to an ElementItemClickListener built with this fragment, which reaches the state through
 * selectedPosition, currentElement and dialActivity. The confirm action registered on the activity
 * flips currentElement and removes the matching artwork from the dial, so a tap has to set
 * currentElement before that action runs.
 */
package com.dradanor.orunningplus.function.dialNewDesign

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dial.ui.ElementItemClickListener
import app.dial.ui.ElementModel
import app.dial.model.DialComponent
import app.util.AppLogger
import app.util.ResourceHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.base.BaseFragment
import com.dradanor.orunningplus.bean.ZdDialElementModel
import com.dradanor.orunningplus.bean.ZdDialModel
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.query

class ElementFragment(private val customDialActivity: CustomDialActivity) : BaseFragment() {
    override fun getLayoutId():Int { return R.layout.fragment_dial_design_element_select}

    override fun initInjector() {
    }

    override fun initView() {
        // An id of 1 skips both queries, leaving all twelve elements off.
        val dialId = customDialActivity.dialId
        if (dialId != 1L){
            // queryFirst yields null when no row has this id, and the checks below then leave the
            // first three elements as they are.
            val zdDialModel: ZdDialModel? = ZdDialModel().queryFirst { equalTo("id", dialId) }
            AppLogger.log("queryZdDialModel：${zdDialModel}")
            val zdDialElementModel: List<ZdDialElementModel> = ZdDialElementModel().query { equalTo("dialId", dialId) }
            AppLogger.log("zdDialElementModel：${zdDialElementModel}")
            // A path that is null or empty leaves its element off, since the safe call yields null
            // and null == true is false. The three paths map to wallpaper, dial scale and pointer
            // at positions 0, 1 and 2.
            zdDialModel.let {
                if (it != null) {
                    if (it.backgroundImgPath?.isNotEmpty() == true) {
                        elements[0].selected = true
                    }
                }
                if (it != null) {
                    if (it.dialScaleImgPath?.isNotEmpty() == true) {
                        elements[1].selected = true
                    }
                }
                if (it != null) {
                    if (it.dialHourPointerImgPath?.isNotEmpty() == true) {
                        elements[2].selected = true
                    }
                }
            }
            // Each stored type is used directly as a list position, so it must lie between 0 and
            // 11 or the lookup throws IndexOutOfBoundsException. A repeated type just sets the
            // same flag again.
            zdDialElementModel.forEach {
                elements[it.type].selected = true
            }
        }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.dial_element_rv)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        // The adapter is given the same list, so flipping a selected flag and notifying that
        // position redraws the row.
        adapter = ElementSelectAdapter(R.layout.item_dial_design_element, elements)
        recyclerView.adapter = adapter
        // A tap records the target and puts an element that is off on the face; on an element
        // that is on, it asks first, and the toggle runs when the activity's confirm action fires.
        adapter.setOnItemClickListener(ElementItemClickListener(this))
        // currentElementModel is lateinit, so this throws UninitializedPropertyAccessException if
        // confirm fires before any tap has set currentElement.
        customDialActivity.setOnConfirmAction {
            currentElementModel.selected = !currentElementModel.selected
            adapter.notifyItemChanged(selectedPosition)
            // Positions 0 to 2 are bitmaps held both by CustomDialView2 and by the activity, and
            // both copies are cleared so the view and the activity agree. For the pointer at
            // position 2 that also means overlayBitmap, pointerSerial set to -1 and both hand
            // bitmaps.
            when(selectedPosition) {
                0 -> {
                    customDialActivity.findViewById<CustomDialView2>(R.id.custom_dial_view).run {
                        backgroundBitmap = null
                        invalidate()
                    }
                    customDialActivity.backgroundBitmap = null
                }
                1 -> {
                    customDialActivity.findViewById<CustomDialView2>(R.id.custom_dial_view).run {
                        this.scaleBitmap = null
                        invalidate()
                    }
                    customDialActivity.scaleBitmap = null
                }
                2 -> {
                    customDialActivity.findViewById<CustomDialView2>(R.id.custom_dial_view).run {
                        overlayBitmap = null
                        pointerBitmap = null
                        invalidate()
                    }
                    customDialActivity.pointerSerial = -1
                    customDialActivity.hourPointerBitmap = null
                    customDialActivity.secondPointerBitmap = null
                }
                else -> {
                    // elements after the pointer are separate child views on the dial
                    if (selectedPosition > 2 && elementViews.contains(currentElementModel.component.ordinal)){
                        // elementViews is keyed by the component's enum ordinal, not by the grid
                        // position.
                        customDialActivity.removeChildView(elementViews[currentElementModel.component.ordinal]!!)
                    }
                }
            }

        }
    }

    override fun lazyLoadData() {
    }

    override fun viewResume() {
    }
    /**
     * Position in elements of the row tapped last; it also picks the branch in the confirm action.
     */
    var selectedPosition = 0
    private lateinit var currentElementModel: ElementModel
    /** The element tapped last. */
    var currentElement: ElementModel
        get() = currentElementModel
        set(value) { currentElementModel = value }
    /** The editor hosting this page. */
    val dialActivity: CustomDialActivity get() = customDialActivity
    private lateinit var adapter: ElementSelectAdapter
    /**
     * Flips the element at selectedPosition and redraws that row. Before initView has created the
     * adapter it returns without changing anything.
     */
    fun toggleCurrentElement() {
        if (!this::adapter.isInitialized) return
        val element = elements[selectedPosition]
        element.selected = !element.selected
        adapter.notifyItemChanged(selectedPosition)
    }
    /**
     * Maps a component ordinal to the child view placed on the dial for it; the confirm action
     * looks views up here to remove them.
     */
    val elementViews = HashMap<Int, View>()
    /**
     * Fixed order: positions 0, 1 and 2 get their own handling in the confirm action and in the
     * stored-dial check, and stored element types index into this list directly. All twelve start
     * off.
     */
    val elements = listOf(
        ElementModel(
            false,
            DialComponent.WALLPAPER,
            R.mipmap.dial_design_wallpaper,
            R.mipmap.dial_design_wallpaper_default,
            ResourceHelper.getString(R.string.watchface_wallpaper)
        ),
        ElementModel(
            false,
            DialComponent.DIAL,
            R.mipmap.dial_design_scale,
            R.mipmap.dial_design_scale_default,
            ResourceHelper.getString(R.string.watchface_dial)
        ),
        ElementModel(
            false,
            DialComponent.POINTER,
            R.mipmap.dial_design_pointer,
            R.mipmap.dial_design_pointer_default,
            ResourceHelper.getString(R.string.watchface_pointer)
        ),
        ElementModel(
            false,
            DialComponent.NUMBER,
            R.mipmap.dial_design_number,
            R.mipmap.dial_design_number_default,
            ResourceHelper.getString(R.string.watchface_digital)
        ),
        ElementModel(
            false,
            DialComponent.DATE,
            R.mipmap.dial_design_date,
            R.mipmap.dial_design_date_default,
            ResourceHelper.getString(R.string.date)
        ),
        ElementModel(
            false,
            DialComponent.STEP,
            R.mipmap.dial_design_step,
            R.mipmap.dial_design_step_default,
            ResourceHelper.getString(R.string.welcome_setmysetp_title)
        ),
        ElementModel(
            false,
            DialComponent.HEART_RATE,
            R.mipmap.dial_design_hr,
            R.mipmap.dial_design_hr_default,
            ResourceHelper.getString(R.string.manage_hr)
        ),
        ElementModel(
            false,
            DialComponent.DISTANCE,
            R.mipmap.dial_design_distance,
            R.mipmap.dial_design_distance_default,
            ResourceHelper.getString(R.string.manage_distance)
        ),
        ElementModel(
            false,
            DialComponent.CALORIES,
            R.mipmap.dial_design_calories,
            R.mipmap.dial_design_calories_default,
            ResourceHelper.getString(R.string.sport_detail_calories)
        ),
        ElementModel(
            false,
            DialComponent.WEATHER,
            R.mipmap.dial_design_weather,
            R.mipmap.dial_design_weather_default,
            ResourceHelper.getString(R.string.settings_weather)
        ),
        ElementModel(
            false,
            DialComponent.ELECTRICITY,
            R.mipmap.dial_design_bat,
            R.mipmap.dial_design_bat_default,
            ResourceHelper.getString(R.string.watchface_electric_quantity)
        ),
        ElementModel(
            false,
            DialComponent.WEEK,
            R.mipmap.dial_design_week,
            R.mipmap.dial_design_week_default,
            ResourceHelper.getString(R.string.week)
        ),
    )

    /**
     * Only delegates; elements and elementViews keep their contents on this instance.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
