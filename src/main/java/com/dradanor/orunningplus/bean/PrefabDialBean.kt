package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** A watch face built into the watch, as listed by the server. */
open class PrefabDialBean(
    var id: String? = "",
    var adapterID: String? = "",
    var dialName: String? = "",
    var dialSize: String? = "",
    var dialPreviewPath: String? = "",
    var filePath: String? = "",
    var appDescribe: String? = "",
) : RealmObject() {
    override fun toString() = "PrefabDialBean(id=$id, dialName=$dialName)"
}
