package app.dial.design

/**
 * DESC：表盘的刻度样式
 */
data class ScaleItemDial(
    @JvmField var selected: Boolean = false,
    @JvmField val dialElementSerial: Int=0,
    val bgIconRes: Int=0,
    val selectIconRees: Int=0,
    val iconRes1: Int=0,
    val iconRes2: Int=0,
    @JvmField val tintColor: Int=0,
    /** The swatch's size in dp (0: the row's own). */
    val size: Int = 0
) {
    /** The colour this choice gives. */
    val color: Int get() = tintColor

    /** Whether this choice is the one picked (the round editor's name). */
    var isSelected: Boolean
        get() = selected
        set(value) {
            selected = value
        }

    /** The choice's number in its list. */
    val type: Int get() = dialElementSerial
}
