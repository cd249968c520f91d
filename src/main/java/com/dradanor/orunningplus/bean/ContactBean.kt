/*
 * Stores one contact as a Realm object; the class is open and every constructor parameter has a
 * default, so Realm can subclass it and create it without arguments.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject

open class ContactBean(
    var contactName: String? = null,
    var contactPhone: String? = null,
    var contactPhoto: String?  = null,
    var lastName: String? = null,
    var firstName: String? = null,
    var reserve: String? = null,
) : RealmObject() {
    /**
     * Only the name, phone and photo are printed; lastName, firstName and reserve are left out.
     */
    override fun toString(): String {
        return "ContactBean(contactName='$contactName', contactPhone='$contactPhone', contactPhoto='$contactPhoto')"
    }

}
