/*
 * Handles a server reply that carries the dial list. It checks the status, records the sync time
 * and turns each entry into a LocalDialBean. It then replaces all stored local dials with the new
 * ones and shows them on the presenter's view.
 */
package app.clockdial

import io.reactivex.functions.Consumer
import com.dradanor.orunningplus.bean.DialBean
import com.dradanor.orunningplus.bean.LocalDialBean
import com.vicpin.krealmextensions.*
import app.util.AppLogger
import app.util.PreferenceStore

internal class DialSyncConsumer<T>(private val presenter: ClockDialPresenter) : Consumer<Any> {
    /**
     * 服务器返回的数据，存入缓存同时显示
     */
    @Throws(Exception::class)
    override fun accept(t: Any) {
        val dialBean = t as DialBean
        AppLogger.logger.log("服務器返回正常  $dialBean")
        // Any nonzero status throws before the time is saved or the stored dials are touched.
        if (dialBean.status != 0) {
            throw IllegalStateException("表盘请求失败 $dialBean ")
        }
        val dialList = dialBean.data
        // The sync time is saved in seconds, not milliseconds.
        val currentTime =
            System.currentTimeMillis() / 1000
        PreferenceStore.put("DIAL_SYNC_TIME", currentTime)
        AppLogger.logger.log("saveMassiveDial $dialList")
        val localDials: List<LocalDialBean>? = dialList?.map { dataBean ->
            val id = dataBean.id
            // Example: the id ID_AB0000001Fxy gives the part AB0000001Fxy, whose characters 2 to 9
            // are 0000001F; parsed as hex that is 31, stored as "31". A part shorter than 10
            // characters, or one with non-hex digits, throws.
            val dialId = if (id != null && id.startsWith("ID_")) {
                // the part after "ID_" holds the dial number as hex in characters 2..9
                val parts = dataBean.id?.split("ID_")
                val hexId = parts?.get(1)?.substring(2, 10)
                java.lang.Long.parseLong(hexId, 16).toString()
            } else {
                // Ids without the prefix are kept as text, and a null id becomes the string
                // "null".
                dataBean.id.toString()
            }
            LocalDialBean(
                dialId,
                dataBean.adapterID,
                dataBean.dialName,
                dataBean.dialSize,
                dataBean.dialPreviewPath,
                dataBean.filePath,
                dataBean.appDescribe
            )
        }
        // Old rows are deleted even when data is null, which leaves the table empty and passes
        // null to the view.
        LocalDialBean().deleteAll()
        localDials?.saveAll()
        presenter.mView.showLocalDials(localDials)
    }
}
