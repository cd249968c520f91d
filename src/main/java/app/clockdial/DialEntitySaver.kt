/*
 * Rebuilds the stored ZdDialEntity rows from one ZdDialInfo. Stored entities are cleared first.
 * Then one entity is saved per prefab dial id with dialType 0, and one per customized id with
 * dialType 1. Every entity carries the info's macAddress and takes its id from incrementaID().
 */
package app.clockdial

import app.util.AppLogger
import com.dradanor.orunningplus.bean.ZdDialEntity
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.vicpin.krealmextensions.*
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.save

class DialEntitySaver(private val zdDialInfo: ZdDialInfo) {
    fun save() {
        // Clearing first keeps repeated calls from stacking rows. It removes entities of every
        // macAddress, not just this one.
        deleteAll(ZdDialEntity())
        val macAddress: String? = zdDialInfo.macAddress
        val dialCustomizeList: List<Long>? = zdDialInfo.dialCustomizeList
        val dialPrefabList: List<Long>? = zdDialInfo.dialPrefabList
        var l: Long

        // A null list is skipped. For example, prefab [5, 7] and customize [9] give three rows
        // with dialType 0, 0 and 1.
        dialPrefabList?.let {
            for (prefabId in it) {
                ZdDialEntity().apply {
                    l = incrementaID()
                    id = l
                    this.macAddress = macAddress
                    dialId = prefabId
                    dialType = 0
                    AppLogger.log("表盘实体保存 zdDialEntity ".plus(this))
                    save(this)
                }
            }
        }

        dialCustomizeList?.let {
            for (customizeId in it) {
                ZdDialEntity().apply {
                    l = incrementaID()
                    id = l
                    this.macAddress = macAddress
                    dialId = customizeId
                    dialType = 1
                    AppLogger.log("表盘实体保存 zdDialEntity ".plus(this))
                    save(this)
                }
            }
        }
    }
}
