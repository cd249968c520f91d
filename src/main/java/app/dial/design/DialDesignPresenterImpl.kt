/*
 * Builds the square editor's designs for one dial: the edited face, either loaded from its saved
 * ZdDialCustomEntity row or made fresh, and eight picker styles derived from it. Both lists are
 * lazy, so the Realm query runs on the first getEntityList or getItemData call, not in the
 * constructor. The styles read the same loaded face. Saved element indices are resolved against
 * dialElements, so that list's order must stay as the editor saved it.
 */
package app.dial.design

import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import app.util.ResourceHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.ZdDialCustomEntity
import com.dradanor.orunningplus.view.DialCustomView
import com.vicpin.krealmextensions.queryFirst
import java.io.File

/**
 * The square editor's designs. A [dialId] of 0 starts a new face (its id made from the time, its
 * row id the next free one); another loads the saved ZdDialCustomEntity of that dial.
 */
class DialDesignPresenterImpl(private val view: DialDesignView, private val dialId: Long) : DialDesignPresenter {

    private val entities: List<DialDesignEntity> by lazy { listOf(loadEntity()) }

    private val styles: List<DialDesignEntity> by lazy {
        // Reading entities here forces the face to load first if it has not been loaded yet.
        val edited = entities[0]
        // Five hand styles and three digit colours; the edited face's kind comes first.
        val pointers = (1..5).map { serial ->
            DialDesignEntity(edited.id, edited.dialId, isPointer = true, elements = edited.elements).apply {
                pointerSerialImg = serial
                background = edited.background
            }
        }
        val numbers = listOf(0xFFFFFFFF.toInt(), 0xFFFFC107.toInt(), 0xFF4CAF50.toInt()).map { color ->
            DialDesignEntity(edited.id, edited.dialId, isPointer = false, elements = edited.elements).apply {
                numberColor = color
                background = edited.background
            }
        }
        // Keeping the edited kind first puts the face's own kind at picker index 0.
        if (edited.isPointer) pointers + numbers else numbers + pointers
    }

    init {
        // Runs before either list is loaded; any getter the view calls here triggers the load.
        view.attachPresenter(this)
    }

    override fun getEntityList(): List<DialDesignEntity> = entities

    override fun getItemData(): List<DialDesignEntity> = styles

    private fun loadEntity(): DialDesignEntity {
        // A dialId of 0 skips the query, so a new face is created.
        val saved = if (dialId != 0L) ZdDialCustomEntity().queryFirst { equalTo("dialId", dialId) } else null
        if (saved == null) {
            // The new dial id is the epoch seconds shifted right by 4 with bit 31 set. For
            // example, 1,000,000 s gives 62,500, which becomes 0x80000000 + 62,500. A new face
            // starts as hands with only the first element chosen.
            return DialDesignEntity(
                ZdDialCustomEntity().incrementaID(),
                (System.currentTimeMillis() / 1000 shr 4) or 0x80000000L,
                isPointer = true,
                elementsTextColor = ContextCompat.getColor(OSportApplciation.getContext(), R.color.dial_design_no),
                elements = mutableListOf(dialElements()[0].copy(selected = true))
            )
        }
        val all = dialElements()
        // Out-of-range indices are dropped and the saved order is kept. With saved indices [1, 9,
        // 0], index 9 is past the eight elements and is dropped, giving HEART_RATE then STEP, both
        // marked selected.
        val elements = saved.dialElements.orEmpty().filter { it in all.indices }.map { all[it].copy(selected = true) }
        return DialDesignEntity(saved.id, saved.dialId, saved.pointer, elementsTextColor = saved.dialElementsTextColor, elements = elements.toMutableList()).apply {
            val bg = saved.dialBgImg
            // A missing or deleted background file leaves the background unset instead of failing.
            if (!bg.isNullOrEmpty() && File(bg).exists()) background = BitmapFactory.decodeFile(bg)
            previewPath = saved.dialPreViewImg
            // A stored serial of 0 or below falls back to hand style 1.
            pointerSerialImg = if (saved.dialPointerSerialImg > 0) saved.dialPointerSerialImg else 1
            scaleSerialImg = saved.dialScaleSerialImg
            pointerSecondColor = saved.dialPointerSecondColor
            numberColor = saved.dialNumberColor
            // One saved count fills either the hands' or the digits' field, depending on the saved
            // kind.
            if (saved.pointer) pointerElementsCount = saved.dialElementsCount else numberElementsCount = saved.dialElementsCount
        }
    }

    companion object {
        /** The elements in the order their saved indices refer to (as the editor saves them). */
        fun dialElements(): List<DialElement> = listOf(
            DialElement(false, DialCustomView.Element.STEP, ResourceHelper.getString(R.string.welcome_setmysetp_title)),
            DialElement(false, DialCustomView.Element.HEART_RATE, ResourceHelper.getString(R.string.manage_hr)),
            DialElement(false, DialCustomView.Element.DISTANCE, ResourceHelper.getString(R.string.manage_distance)),
            DialElement(false, DialCustomView.Element.CALORIES, ResourceHelper.getString(R.string.sport_detail_calories)),
            DialElement(false, DialCustomView.Element.DATE, ResourceHelper.getString(R.string.sport_chart_time)),
            DialElement(false, DialCustomView.Element.WEATHER, ResourceHelper.getString(R.string.settings_weather)),
            DialElement(false, DialCustomView.Element.ELECTRICITY, ResourceHelper.getString(R.string.watchface_electric_quantity)),
            DialElement(false, DialCustomView.Element.EXERCISE_TIME, ResourceHelper.getString(R.string.watchface_sport_time))
        )
    }
}
