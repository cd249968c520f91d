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

    // The round editor's names for the same design.

    /** The face is laid out for a round screen (its places on a circle, the scale shown). */
    var isRound: Boolean = false

    /** How many elements a face with hands shows (the round editor's layout index). */
    var primaryCount: Int
        get() = pointerElementsCount
        set(value) {
            pointerElementsCount = value
        }

    /** How many elements a digital face shows. */
    var secondaryCount: Int
        get() = numberElementsCount
        set(value) {
            numberElementsCount = value
        }

    var tertiaryCount: Int = 0

    var scaleSerial: Int
        get() = scaleSerialImg
        set(value) {
            scaleSerialImg = value
        }

    var pointerSerial: Int
        get() = pointerSerialImg
        set(value) {
            pointerSerialImg = value
        }

    var pointerDialSecondColor: Int
        get() = pointerSecondColor
        set(value) {
            pointerSecondColor = value
        }

    var numDialNumColor: Int
        get() = numberColor
        set(value) {
            numberColor = value
        }

    var dialElementColor: Int
        get() = elementsTextColor
        set(value) {
            elementsTextColor = value
        }

    var dialBg: Bitmap?
        get() = background
        set(value) {
            background = value
        }

    val dialElementList: List<DialElement>
        get() = elements

    /** The elements a round face of this layout has places for. */
    val maxCountRound: Int
        get() = (if (isPointer) primaryCount else secondaryCount).coerceIn(0, ROUND_PLACES)

    /** The elements a square face has places for. */
    val maxCountSquare: Int
        get() = SQUARE_PLACES

    /** The chosen elements become [list] (the round editor's name). */
    @JvmName("setElementList")
    fun setElements(list: List<DialElement>) = updateElements(list)

    /** The chosen elements become [list]. */
    fun updateElements(list: List<DialElement>) {
        if (list === elements) return
        elements.clear()
        elements.addAll(list)
    }

    companion object {
        /** Places for elements on a round face (top, bottom, left, right). */
        const val ROUND_PLACES = 4
        /** Places for elements on the square editor's face. */
        const val SQUARE_PLACES = 4
    }
}
