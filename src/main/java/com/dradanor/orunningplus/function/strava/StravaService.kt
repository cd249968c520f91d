package com.dradanor.orunningplus.function.strava

import io.reactivex.Observable
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Strava's OAuth token endpoint: the code of a first login, or a stored refresh token, is traded
 * for an access token and a refresh token.
 */
interface StravaService {

    @POST("oauth/token")
    fun getToken(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("code") code: String,
        @Query("grant_type") grantType: String
    ): Observable<StravaTokenBean>

    @POST("oauth/token")
    fun refreshToken(
        @Query("client_id") clientId: String,
        @Query("client_secret") clientSecret: String,
        @Query("grant_type") grantType: String,
        @Query("refresh_token") refreshToken: String
    ): Observable<StravaTokenBean>
}
