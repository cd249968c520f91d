package app.dial.ui

import io.realm.Realm as k0_2
import io.realm.RealmModel as y0
import com.vicpin.krealmextensions.hasPrimaryKey as d
import com.vicpin.krealmextensions.initPk as f
import com.vicpin.krealmextensions.isAutoIncrementPK as h

/**
 * saveAll must not be empty, because first() throws NoSuchElementException on an empty collection.
 */
class RealmSaveAll(private val saveAll: Collection<y0>) : (k0_2) -> Unit {
    override fun invoke(realm: k0_2) {
            // Only the first element's h() decides whether f runs on the whole collection.
            if (saveAll.first().h()) {
                saveAll.f(realm)
            }
            for (realmModel in saveAll) {
                // Each model is sent to copyToRealmOrUpdate or copyToRealm on its own d(realm) result.
                if (realmModel.d(realm)) {
                    realm.copyToRealmOrUpdate(realmModel)
                } else {
                    realm.copyToRealm(realmModel)
                }
            }

    }
}
