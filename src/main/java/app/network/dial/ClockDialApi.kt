/*
 * Retrofit declaration of one GET request that checks a clock dial; each argument goes out as a
 * string query parameter, and the reply is parsed into a DialBean delivered through an RxJava
 * Observable.
 */
package app.network.dial

import com.dradanor.orunningplus.bean.DialBean
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface ClockDialApi {
    /**
     * The leading slash makes this path resolve from the host root, dropping any path segments of
     * the base URL.
     */
    @GET("/otav2/api/v1/user/checkClockDialFixed.php?")
    fun checkClockDialFixed(
        @Query("UUID") UUID: String,
        @Query("phoneModel") phoneModel: String,
        @Query("phoneOSVersion") phoneOSVersion: String,
        @Query("btadress") btadress: String,
        @Query("FIID") FIID: String,
        @Query("lang") lang: String,
        @Query("clientType") clientType: String,
        @Query("protoID") protoID: String,
        @Query("adapterID") adapterID: String,
        @Query("time") time: String,
        @Query("crcKey") crcKey: String,
        @Query("apppkg") apppkg: String,
        @Query("appver") appver: String
    ): Observable<DialBean>
}
