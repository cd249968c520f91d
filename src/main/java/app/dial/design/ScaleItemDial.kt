package app.dial.design

/**
 * DESC：表盘的刻度样式
 */
data class ScaleItemDial(
    var selected: Boolean = false,
    val dialElementSerial: Int=0,
    val bgIconRes: Int=0,
    val selectIconRees: Int=0,
    val iconRes1: Int=0,
    val iconRes2: Int=0,
    val tintColor: Int=0,
    /** The colour this choice gives (the elements' text colour). */
    val color: Int = 0
)
