package app.clockdial

import app.device.sync.DeviceManager
import app.device.sync.MacAddressQuery
import com.dradanor.orunningplus.bean.ZdDialEntity
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.bean.ZdDialModel
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryFirst
import io.realm.RealmQuery

/**
 * The store's records of the bound watch's faces: what the watch reported about them (ZdDialInfo),
 * one row per face on the watch (ZdDialEntity) and the custom faces designed for it (ZdDialModel).
 */
object DialRecords {

    /**
     * What the watch reported last (a new, unsaved record with a fresh id while it has reported
     * nothing); its built-in and custom face lists are written out as the face rows.
     */
    fun getDialInfo(): ZdDialInfo {
        var info = ZdDialInfo().queryFirst()
        if (info == null) {
            info = ZdDialInfo()
            info.id = info.incrementaID()
        }
        DialEntitySaver(info).save()
        return info
    }

    /** The faces on the bound watch: built-in ones first, then custom ones. */
    fun getDialEntities(): List<ZdDialEntity> = ZdDialEntity().query(dialEntityQuery)

    /** The custom faces designed for the bound watch. */
    fun getDialModels(): List<ZdDialModel> = ZdDialModel().query(MacAddressQuery(boundAddress()))

    /** The face rows of the bound watch. */
    val dialEntityQuery: RealmQuery<ZdDialEntity>.() -> Unit
        get() {
            val address = boundAddress()
            return { equalTo("macAddress", address) }
        }

    private fun boundAddress(): String = DeviceManager.getInstance().getDeviceInfo().bleAddress ?: ""
}
