/*
 * Writes a collection of Realm models into the Realm it is given. As a (Realm) -> Unit, it can be
 * passed wherever such a block is accepted.
 */
package app.clockdial

import io.realm.Realm
import io.realm.RealmModel
import com.vicpin.krealmextensions.*
import com.vicpin.krealmextensions.hasPrimaryKey
import com.vicpin.krealmextensions.initPk
import com.vicpin.krealmextensions.isAutoIncrementPK

class RealmSaveAllAction(private val saveAll: Collection<RealmModel>) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {
        // Only the first model is checked. The collection must therefore be non-empty, since
        // first() throws on an empty one, and it is treated as a single model type.
        if (isAutoIncrementPK(saveAll.first())) {
            initPk(saveAll, realm)
        }
        for (model: RealmModel in saveAll) {
            // Models with a primary key are inserted or updated. Models without one are added as
            // new objects.
            if (hasPrimaryKey(model, realm)) {
                realm.copyToRealmOrUpdate(model)
            } else {
                realm.copyToRealm(model)
            }
        }
    }
}
