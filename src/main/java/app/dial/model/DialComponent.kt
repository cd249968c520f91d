/*
 * Enumerates the kinds of element that make up a dial design.
 */
package app.dial.model

enum class DialComponent {
    WALLPAPER,
    DIAL,
    POINTER,
    NUMBER,
    DATE,
    STEP,
    HEART_RATE,
    DISTANCE,
    CALORIES,
    WEATHER,
    ELECTRICITY,
    WEEK,
    HOUR_H,
    HOUR_L,
    MINUTE_H,
    MINUTE_L;
}
