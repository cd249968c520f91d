/*
 * Enumerates the two layout directions used by the dial model.
 */
package app.dial.model

enum class Orientation {
    Horizontal, Vertical
}
