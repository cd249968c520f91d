package app.dial.design

import android.graphics.Bitmap

/**
 * A face as the square editor designs it: hands or digits, the background, the elements and
 * their colours; pointerSerialImg (from 1) picks the hand pictures.
 */
class DialDesignEntity(
    var id: Long = 0,
    var dialId: Long = 0,
    var isPointer: Boolean = true,
    var pointerElementsCount: Int = 1,
    var numberElementsCount: Int = 1,
    var elementsTextColor: Int = 0,
    var elements: MutableList<DialElement> = ArrayList(),
) {
    var background: Bitmap? = null
    var previewPath: String? = null
    var pointerSerialImg: Int = 1
    var scaleSerialImg: Int = 0
    var pointerSecondColor: Int = 0
    var numberColor: Int = 0

    /** The chosen elements become [list]. */
    fun updateElements(list: List<DialElement>) {
        if (list === elements) return
        elements.clear()
        elements.addAll(list)
    }
}
