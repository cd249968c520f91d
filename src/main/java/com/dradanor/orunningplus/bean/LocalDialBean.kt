package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** A watch face of the server list, cached locally. */
open class LocalDialBean(
    var id: String? = "",
    var adapterID: String? = "",
    var dialName: String? = "",
    var dialSize: String? = "",
    var dialPreviewPath: String? = "",
    var filePath: String? = "",
    var appDescribe: String? = "",
) : RealmObject() {
    override fun toString() = "LocalDialBean(id=$id, dialName=$dialName, filePath=$filePath)"
}
