package app.clockdial

import com.vicpin.krealmextensions.hasPrimaryKey as d
import com.vicpin.krealmextensions.initPk as f
import com.vicpin.krealmextensions.isAutoIncrementPK as h
import io.realm.Realm
import io.realm.RealmModel

// Stores every model inside one transaction, updating the ones that have a primary key
class SaveDialsAction(val saveAll: Collection<RealmModel>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        // first() throws on an empty collection; the shown caller passes only non-empty lists.
        if (saveAll.first().h()) {
            saveAll.f(realm)
        }

        for (d2Value in saveAll) {
            if (d2Value.d(realm)) {
                realm.copyToRealmOrUpdate(d2Value)
            } else {
                realm.copyToRealm(d2Value)
            }
        }
    }
}
