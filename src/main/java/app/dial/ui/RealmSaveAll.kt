/*
 * As a (Realm) -> Unit body, saves each model: those with a primary key go through
 * copyToRealmOrUpdate and the rest through copyToRealm, both of which need an open write
 * transaction.
 */
package app.dial.ui

import io.realm.Realm
import io.realm.RealmModel
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK

class RealmSaveAll(private val saveAll: Collection<RealmModel>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
            // The first model decides whether initPk runs on the whole collection; an empty
            // collection makes first() throw NoSuchElementException.
            if (saveAll.first().isAutoIncrementPK()) {
                saveAll.initPk(realm)
            }
            for (realmModel in saveAll) {
                // Each model is sent to copyToRealmOrUpdate or copyToRealm on its own d(realm) result.
                if (realmModel.hasPrimaryKey(realm)) {
                    realm.copyToRealmOrUpdate(realmModel)
                } else {
                    realm.copyToRealm(realmModel)
                }
            }

    }
}
