// Stand-in for StravaZpot's API plumbing (com.sweetzpot.stravazpot.common.api), a Strava client
// library that is not served: the configuration holding the Retrofit the REST interfaces are made
// from, the interceptor that signs each request with the access token, and the call runner.
package com.sweetzpot.stravazpot.common.api

import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Call
import retrofit2.Retrofit
import java.io.IOException

/** Adds "Authorization: <token>" to every request; the token text is sent as given. */
class AuthorizationInterceptor(private val token: String) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Authorization", token).build())
}

/** What an API talks through: its Retrofit. */
abstract class Config(val retrofit: Retrofit)

class StravaConfig(retrofit: Retrofit) : Config(retrofit)

open class StravaAPIException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)

class StravaUnauthorizedException : StravaAPIException("Unauthorized")

/** Runs a call and gives its body (null when it had none); a failed call throws (401 as unauthorized). */
abstract class StravaAPI(protected val config: Config) {
    @Suppress("UNCHECKED_CAST")
    fun <T> execute(call: Call<T>): T {
        val response = try {
            call.execute()
        } catch (e: IOException) {
            throw StravaAPIException("A network error happened contacting Strava API", e)
        }
        return when {
            response.isSuccessful -> response.body() as T
            response.code() == 401 -> throw StravaUnauthorizedException()
            else -> throw StravaAPIException("Response was not successful: ${response.code()}")
        }
    }
}
