/*
 * Lists the dial styles offered, each with its bin URL and size.
 */
package app.dial.fitcloud

class CustomDialStyles(
    defaultBackgroundPath: String,
    val styles: List<Style>,
) {
    data class Style(
        val styleName: String,
        val binUrl: String,
        val binSize: Int
    )
}
