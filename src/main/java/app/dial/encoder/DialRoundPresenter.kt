/*
 * Builds the list of round dial designs that the round-dial activity scrolls through, and attaches
 * itself to that activity when constructed. getItemData either restores one saved design for the
 * current device's MAC address from ZdDialCustomEntity records, adding it five times, or, when the
 * dial id is 0, creates five new pointer designs with a generated id and default colours. Entries
 * go into itemList, which getDialItems returns directly, so other code such as the scale listener
 * edits these same entities. getItemData appends to itemList on each call without clearing it.
 */
package app.dial.encoder

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.core.content.ContextCompat
import app.dial.design.DialDesignEntity
import app.dial.design.DialElement
import app.device.sync.DeviceManager
import app.device.sync.MacAddressQuery
import app.util.AppLogger
import app.util.FileUtils
import app.util.ResourceHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.ZdDialCustomEntity
import com.dradanor.orunningplus.function.dialDesignRound.DialDesignRoundActivity
import com.dradanor.orunningplus.view.DialCustomView
import com.vicpin.krealmextensions.query

/**
 * DESC： 圆形表盘定制
 */
class DialRoundPresenter(private val view: DialRoundView, private val dialId: Long) :
    DialRoundContract {

    private val itemList: MutableList<DialDesignEntity> = ArrayList()

    /**
     * The view must be a DialDesignRoundActivity, or this cast throws.
     */
    init {
        (view as DialDesignRoundActivity).attachPresenter(this)
    }

    override fun release() {
    }

    override fun getDialItems(): List<DialDesignEntity> {
        return itemList
    }

    override fun getItemData(): List<DialDesignEntity> {
        var cId = dialId
        val empty = cId == 0L
        if (empty) {
            // 没有表盘ID时按当前时间生成一个
            cId = System.currentTimeMillis() / 1000 shr 4
            cId = cId or 0x80000000L
        }
        logger.log("随机生成的ID：$cId")
        val color = ContextCompat.getColor(OSportApplciation.instance.appContext, R.color.dial_design_no)
        // Obtained on every call but used only by the new designs in the else branch.
        val id = ZdDialCustomEntity().incrementaID()
        var background: Bitmap? = null
        var dialItem: DialDesignEntity? = null
        if (!empty) {
            // Saved designs are looked up per device MAC address, and the first record whose
            // dialId matches is used.
            val addr = DeviceManager.getInstance().currentMac
            val list = ZdDialCustomEntity().query<ZdDialCustomEntity>(MacAddressQuery(addr))
            logger.log("保存的壁纸信息：$list")
            var item: ZdDialCustomEntity? = null
            for (entity in list) {
                if (entity.dialId == cId) {
                    item = entity
                    break
                }
            }
            // With no matching record nothing is added, so the returned list is empty on a first
            // call.
            if (item != null) {
                val itemId = item.id
                val backgroundPath = item.dialBgImg

                logger.log("背景地址：$backgroundPath")
                // The background stays null when the saved image file is missing.
                if (FileUtils.exists(backgroundPath)) {
                    background = BitmapFactory.decodeFile(backgroundPath)
                }
                dialItem = DialDesignEntity(itemId, cId)
                dialItem.isPointer = item.isPointer
                dialItem.background = background
                // Pointer dials keep the saved element count as primaryCount and set the other two
                // counts to 3; non-pointer dials do the reverse.
                dialItem.primaryCount = if (item.isPointer) item.dialElementsCount else 3
                dialItem.secondaryCount = if (item.isPointer) 3 else item.dialElementsCount
                dialItem.tertiaryCount = if (item.isPointer) 3 else item.dialElementsCount
                dialItem.scaleSerial = item.dialScaleSerialImg
                dialItem.pointerSerial = item.dialPointerSerialImg
                dialItem.pointerSecondColor = item.dialPointerSecondColor
                dialItem.numberColor = item.dialNumberColor
                dialItem.elementsTextColor = item.dialElementsTextColor
                val selectedElements: MutableList<DialElement> = ArrayList()
                // Each saved value indexes the seven-entry list below: 0 step, 1 heart rate, 2
                // distance, 3 calories, 4 date, 5 weather, 6 electricity. The list is rebuilt on
                // each pass, and out-of-range values are skipped. E.g. [0, 4] selects STEP and
                // DATE.
                for (index in item.dialElements) {
                    val dialElements = listOf(
                        DialElement(false, DialCustomView.Element.STEP, ResourceHelper.getString(R.string.welcome_setmysetp_title)),
                        DialElement(false, DialCustomView.Element.HEART_RATE, ResourceHelper.getString(R.string.manage_hr)),
                        DialElement(false, DialCustomView.Element.DISTANCE, ResourceHelper.getString(R.string.manage_distance)),
                        DialElement(false, DialCustomView.Element.CALORIES, ResourceHelper.getString(R.string.sport_detail_calories)),
                        DialElement(false, DialCustomView.Element.DATE, ResourceHelper.getString(R.string.sport_chart_time)),
                        DialElement(false, DialCustomView.Element.WEATHER, ResourceHelper.getString(R.string.settings_weather)),
                        DialElement(false, DialCustomView.Element.ELECTRICITY, ResourceHelper.getString(R.string.watchface_electric_quantity))
                    )
                    if (index < 0 || dialElements.size <= index) continue
                    dialElements[index].selected = true
                    selectedElements.add(dialElements[index])
                    dialItem.setElements(selectedElements)
                }
                // The same restored entity is added five times, so an edit made through one slot
                // shows in all five.
                for (i in 0..4) {
                    itemList.add(dialItem)
                }
            }
        } else {
            val finalBackground = null
            for (i in 0..4) {
                dialItem = DialDesignEntity(id, cId)
                // Each new design is its own object, a pointer dial whose primaryCount is its slot
                // number from 0 to 4.
                dialItem.primaryCount = i
                dialItem.isPointer = true
                dialItem.background = finalBackground
                dialItem.pointerSecondColor = color
                dialItem.numberColor = color
                dialItem.elementsTextColor = color
                itemList.add(dialItem)
            }
        }

        return itemList
    }

    companion object {
        private val logger: AppLogger.Logger = AppLogger.Logger
    }
}
