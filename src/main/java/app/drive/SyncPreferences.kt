/*
 * Storage contract for Drive sync settings; the day type is an int index, and getSyncBean exposes
 * the whole record.
 */
package app.drive

import com.dradanor.orunningplus.bean.GoogleDirveSynBean
import java.util.Date

interface SyncPreferences {
    fun setSyncEnable(sync_enable: Boolean)
    fun setSyncDayType(sync_day_type: Int)
    fun isSyncEnable():Boolean
    fun getLastSyncDate(): Date?
    fun getGoogleId(): String
    fun setGoogleId(string: String)
    fun getSyncBean(): GoogleDirveSynBean
    fun getSyncDayType(): Int
    fun clearSyncData()
}
