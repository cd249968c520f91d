/*
 * Stores the Drive sync settings in one Realm GoogleDirveSynBean. Each setter loads the first
 * stored bean, or builds a new one with a fresh id, changes one field and writes it back with
 * createOrUpdate. The getters read the same bean.
 */
package app.drive

import com.dradanor.orunningplus.bean.GoogleDirveSynBean
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.queryFirst
import java.util.Date

class RealmSyncPreferences(val presenter: DrivePresenter) : SyncPreferences {
    override fun setSyncEnable(sync_enable: Boolean) {
        var googleDriveSynBean = getSyncBean();
        googleDriveSynBean.sync_enable = sync_enable;
        googleDriveSynBean.createOrUpdate();
    }

    override fun setSyncDayType(day_type: Int) {
        var googleDriveSynBean = getSyncBean();
        googleDriveSynBean.sync_day_type = day_type;
        googleDriveSynBean.createOrUpdate();
    }

    override fun isSyncEnable(): Boolean {
        return getSyncBean().sync_enable;
    }

    override fun getLastSyncDate(): Date? {
        return getSyncBean().date
    }

    /**
     * A null google_id reads as an empty string.
     */
    override fun getGoogleId(): String {
        return getSyncBean().google_id ?: "";
    }

    /**
     * krealmextensions deleteAll removes every stored GoogleDirveSynBean, not only this instance.
     */
    override fun clearSyncData() {
        getSyncBean().deleteAll();
    }

    override fun setGoogleId(email: String) {
        var googleDriveSynBean = getSyncBean();
        googleDriveSynBean.google_id = email;
        googleDriveSynBean.createOrUpdate();
    }

    /**
     * When nothing is stored this returns a new bean that is not saved, so getters see its
     * defaults until a setter persists it.
     */
    override fun getSyncBean(): GoogleDirveSynBean {
        var googleDriveSynBean = GoogleDirveSynBean().queryFirst()
        if (googleDriveSynBean == null) {
            googleDriveSynBean = GoogleDirveSynBean();
            googleDriveSynBean.id = googleDriveSynBean.incrementaID();
        }
        return googleDriveSynBean;
    }

    override fun getSyncDayType(): Int {
        return getSyncBean().sync_day_type;
    }


}
