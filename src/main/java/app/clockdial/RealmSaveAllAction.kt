package app.clockdial

import io.realm.Realm as k0_2
import io.realm.RealmModel as y0
import com.vicpin.krealmextensions.*
import com.vicpin.krealmextensions.hasPrimaryKey as d
import com.vicpin.krealmextensions.initPk as f
import com.vicpin.krealmextensions.isAutoIncrementPK as h

class RealmSaveAllAction(private val saveAll: Collection<y0>) : (k0_2) -> Unit {
    // first() throws on an empty collection, so saveAll must hold at least one model.
    override fun invoke(realm: k0_2) {
        if (h(saveAll.first())) {
            f(saveAll, realm)
        }
        for (model: y0 in saveAll) {
            if (d(model, realm)) {
                realm.copyToRealmOrUpdate(model)
            } else {
                realm.copyToRealm(model)
            }
        }
    }
}
