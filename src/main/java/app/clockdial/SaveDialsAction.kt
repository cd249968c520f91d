package app.clockdial

import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK
import io.realm.Realm
import io.realm.RealmModel

// Stores every model inside one transaction, updating the ones that have a primary key
class SaveDialsAction(val saveAll: Collection<RealmModel>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        // first() throws on an empty collection; the shown caller passes only non-empty lists.
        if (saveAll.first().isAutoIncrementPK()) {
            saveAll.initPk(realm)
        }

        for (d2Value in saveAll) {
            if (d2Value.hasPrimaryKey(realm)) {
                realm.copyToRealmOrUpdate(d2Value)
            } else {
                realm.copyToRealm(d2Value)
            }
        }
    }
}
