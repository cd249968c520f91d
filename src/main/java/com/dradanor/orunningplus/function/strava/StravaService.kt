package com.dradanor.orunningplus.function.strava

import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Strava's OAuth token endpoint: a stored refresh token is traded for a new access token (and
 * possibly a new refresh token).
 */
interface StravaService {

    @POST("oauth/token")
    fun refreshToken(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("grant_type") grantType: String,
        @Query("refresh_token") refreshToken: String
    ): Observable<StravaTokenBean>
}
