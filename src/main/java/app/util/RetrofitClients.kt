package app.util

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * One Retrofit per server address, sharing one OkHttp client: replies are read with Gson, and
 * API methods may return Call or RxJava 2 types (Observable, Single, ...). The address is the
 * caller's, e.g. the remote-config value "otav2_url"; a "/" is added when it lacks one, as
 * Retrofit needs. The companion, [instance] and [getInstance] are the same clients under the
 * names the callers use, and `RetrofitClients[url]` is [getRetrofit].
 */
open class RetrofitClients protected constructor() {

    fun getRetrofit(baseUrl: String): Retrofit {
        val url = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
        return retrofits.computeIfAbsent(url) {
            Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }

    fun retrofit(baseUrl: String): Retrofit = getRetrofit(baseUrl)

    fun retrofitFor(baseUrl: String): Retrofit = getRetrofit(baseUrl)

    fun createRetrofit(baseUrl: String): Retrofit = getRetrofit(baseUrl)

    operator fun get(baseUrl: String): Retrofit = getRetrofit(baseUrl)

    companion object : RetrofitClients() {
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build()
        }

        private val retrofits = ConcurrentHashMap<String, Retrofit>()

        @JvmField
        val instance: RetrofitClients = this

        fun getInstance(): RetrofitClients = this
    }
}
