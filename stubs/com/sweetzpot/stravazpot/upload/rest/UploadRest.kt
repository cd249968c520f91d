// Stand-in for StravaZpot's upload REST interface (com.sweetzpot.stravazpot.upload.rest), a Strava
// client library that is not served: POST uploads (multipart form) and GET uploads/{id}.
package com.sweetzpot.stravazpot.upload.rest

import com.sweetzpot.stravazpot.upload.model.UploadStatus
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path

interface UploadRest {
    @Multipart
    @POST("uploads")
    fun upload(
        @Part("activity_type") activityType: RequestBody,
        @Part("name") name: RequestBody,
        @Part("description") description: RequestBody,
        @Part("private") isPrivate: Int,
        @Part("trainer") hasTrainer: Int,
        @Part("commute") isCommute: Int,
        @Part("data_type") dataType: RequestBody,
        @Part("external_id") externalID: RequestBody,
        @Part file: MultipartBody.Part
    ): Call<UploadStatus>

    @GET("uploads/{id}")
    fun checkUploadStatus(@Path("id") id: Int): Call<UploadStatus>
}
