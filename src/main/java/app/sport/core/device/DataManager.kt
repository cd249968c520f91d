package app.sport.core.device

import app.util.DateUtils
import java.util.Date

/**
 * The sport pages' view of the calendar day: today begins at local midnight. Callers use
 * `DataManager.instance`.
 */
class DataManager private constructor() {

    /** The start of today, 00:00:00.000 local time. */
    fun getToday(): Date = DateUtils.dayStart(Date())

    companion object {
        @JvmStatic
        val instance: DataManager by lazy { DataManager() }
    }
}
