/*
 * Holds one row of the dial selection list. isSelected, dialId and dialPreviewPath can change
 * after creation.
 */
package app.clockdial

data class ItemDialSelect(
    var isSelected: Boolean, val dialType: Int, val dialName: String?, val serial: Int,
    val dialIconRes: Int, var dialId: Long, var dialPreviewPath: String?
)
