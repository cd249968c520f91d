/*
 * Enumerates layout orders for the year, month and day fields.
 */
package app.dial.model

enum class DateFormat {
    yyyyMMdd,
    yyyyDDmm,
    mmDDyyyy,
    ddMMyyyy;
}
