/*
 * Handles the dial-check response. On status 0 it records the sync time, converts each server dial
 * into a LocalDialBean, replaces every stored LocalDialBean with the new list in Realm, and shows
 * the list. Any other status throws, and RxJava routes that exception to the error consumer
 * subscribed alongside, DialSyncErrorConsumer.
 */
package app.clockface.presenter

import app.util.AppLogger
import app.util.PreferenceStore
import com.dradanor.orunningplus.bean.DialBean
import com.dradanor.orunningplus.bean.LocalDialBean
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import com.vicpin.krealmextensions.transaction
import io.reactivex.functions.Consumer
import io.realm.Realm

class DialSyncConsumer(val presenter: DialListPresenter) : Consumer<Any> {
    override fun accept(t: Any) {
        t as DialBean
        AppLogger.logger.debug("服務器返回正常  $t")
        if (t.status == 0) {
            val datas = t.data
            val updateTime = System.currentTimeMillis() / 1000
            PreferenceStore.put("DIAL_SYNC_TIME", updateTime)
            val list = datas?.map {
                // ids of the form "ID_xx<hex>" are stored as the decimal value of their hex part
                var realId: String? = if (it.id.toString().startsWith("ID_"))
                    // For example, "ID_xx000000ff" splits to "xx000000ff", characters 2 to 9 give
                    // "000000ff", and the id is stored as "255". A suffix shorter than 10
                    // characters throws.
                    java.lang.Long.parseLong(it.id?.split("ID_")?.get(1)?.substring(2, 10), 16).toString() else
                    it.id.toString()
                LocalDialBean(
                    realId,
                    it.adapterID,
                    it.dialName,
                    it.dialSize,
                    it.dialPreviewPath,
                    it.filePath,
                    it.appDescribe
                )
            }
            AppLogger.logger.debug("转换本地数据  $list")
            // Runs before the size check, so a null or empty data list still clears all stored
            // dials.
            LocalDialBean().deleteAll()
            if (list != null && list.size > 0) {
                val config = RealmConfigStore.fetchConfiguration(LocalDialBean::class.java)
                // Uses the configuration registered for LocalDialBean if there is one, otherwise
                // the default Realm.
                val instance = if (config != null) Realm.getInstance(config) else Realm.getDefaultInstance()
                instance.transaction { realm ->
                    if (list.first().isAutoIncrementPK()) {
                        list.initPk(realm)
                    }
                    list.forEach {
                        if (it.hasPrimaryKey(realm)) {
                            realm.copyToRealmOrUpdate(it)
                        } else {
                            realm.copyToRealm(it)
                        }
                    }
                }
            }
            // Passes null when the response data was null.
            presenter.view?.showLocalDials(list)
        } else {
            throw IllegalStateException(
                "表盘请求失败 $t "
            )
        }
    }
}
