// Stand-in for StravaZpot's upload models (com.sweetzpot.stravazpot.upload.model), a Strava client
// library that is not served: the activity types and file formats an upload names (each written as
// Strava's form value), and the upload status Strava answers.
package com.sweetzpot.stravazpot.upload.model

import com.google.gson.annotations.SerializedName

enum class UploadActivityType(private val rawValue: String) {
    RIDE("ride"), RUN("run"), SWIM("swim"), WORKOUT("workout"), HIKE("hike"), WALK("walk");

    override fun toString() = rawValue
}

enum class DataType(private val rawValue: String) {
    FIT("fit"), FIT_GZ("fit.gz"), TCX("tcx"), TCX_GZ("tcx.gz"), GPX("gpx"), GPX_GZ("gpx.gz");

    override fun toString() = rawValue
}

/** {id, external_id, error, status, activity_id}: error is null unless the upload failed. */
class UploadStatus {
    @SerializedName("id") private var id: Int = 0
    @SerializedName("external_id") var externalID: String? = null
    @SerializedName("error") private var error: String? = null
    @SerializedName("status") var status: String? = null
    @SerializedName("activity_id") var activityID: Long? = null

    fun getID(): Int = id

    fun getError(): String? = error

    override fun toString() = "UploadStatus(id=$id, status=$status, error=$error, activityID=$activityID)"
}
