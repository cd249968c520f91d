package com.dradanor.orunningplus.function.strava

import com.google.gson.annotations.SerializedName

/** Strava's token answer: the access token with its type ("Bearer"), the refresh token, expiry. */
class StravaTokenBean {
    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("access_token")
    var accessToken: String? = null

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    /** Seconds since the epoch. */
    @SerializedName("expires_at")
    var expiresAt: Long = 0
}
