/*
 * A Realm model that pairs a watch and a face id with the file paths of the face's preview,
 * background, scale and hour pointer images.
 */
package com.dradanor.orunningplus.bean

import io.realm.RealmObject

/** A custom face designed in the app for one watch. */
open class ZdDialModel(
    var id: Long = 0,
    var dialId: Long = 0,
    var macAddress: String? = "",
    var dialPreviewPath: String? = "",
    var previewImgPath: String? = "",
    var backgroundImgPath: String? = "",
    var dialScaleImgPath: String? = "",
    var dialHourPointerImgPath: String? = "",
    var screenType: Int = 0,
) : RealmObject() {
    /**
     * Logs the ids and the address but none of the paths.
     */
    override fun toString() = "ZdDialModel(id=$id, dialId=$dialId, macAddress=$macAddress)"
}
