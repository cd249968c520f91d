package app.dial.design

import android.graphics.Bitmap

/**
 * A face as the square editor designs it: hands or digits, the background, the elements and
 * their colours. The pages' listeners set the fields under their own names: [_id] is the hand
 * style (pointerSerialImg, from 1), [_type] the second hand's colour, [tintColor] the digits'
 * colour, [dialElementSerial] the digit style (numberElementsCount, the elements it holds) and
 * [scaleSerial] the scale marks (scaleSerialImg, -1 or 0 for none).
 */
class DialDesignEntity(
    var id: Long = 0,
    var dialId: Long = 0,
    var isPointer: Boolean = true,
    var pointerElementsCount: Int = 1,
    numberElementsCount: Int = 1,
    var elementsTextColor: Int = 0,
    @JvmField var elements: MutableList<DialElement> = ArrayList(),
) {
    var background: Bitmap? = null
    var previewPath: String? = null
    @JvmField var _id: Int = 1
    @JvmField var _type: Int = 0
    @JvmField var tintColor: Int = 0
    @JvmField var dialElementSerial: Int = numberElementsCount
    @JvmField var scaleSerial: Int = 0
    /** Set once a style page has changed the design (the first hand style empties the elements). */
    @JvmField var changed: Boolean = false
    /** True until a digit style is picked (the first one empties the elements). */
    @JvmField var normalTime: Boolean = true
    /** The picker position of the digit style picked. */
    @JvmField var position: Int = 0

    var pointerSerialImg: Int
        get() = _id
        set(value) { _id = value }
    var scaleSerialImg: Int
        get() = scaleSerial
        set(value) { scaleSerial = value }
    var pointerSecondColor: Int
        get() = _type
        set(value) { _type = value }
    var numberColor: Int
        get() = tintColor
        set(value) { tintColor = value }
    var numberElementsCount: Int
        get() = dialElementSerial
        set(value) { dialElementSerial = value }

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

    /** The scale marks (the round scale page's name). */
    var selectedSerial: Int
        get() = scaleSerial
        set(value) {
            scaleSerial = value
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

    /** The chosen elements (Java callers that read them through a getter). */
    fun getElements(): MutableList<DialElement> = elements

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
