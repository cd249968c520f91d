package app.clockface.dial

import io.reactivex.Observable
import com.dradanor.orunningplus.bean.DialBean
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * 表盘接口
 */
interface ClockDialApi {
    /**
     * Returns an Observable of DialBean. All thirteen values go out as query parameters named exactly as
     * annotated, so renaming a Kotlin parameter leaves the request unchanged.
     */
    @GET("/otav2/api/v1/user/checkClockDial.php?")
    fun checkClockDial(
            @Query("UUID") uuid: String,
            @Query("phoneModel") phoneModel: String,
            @Query("phoneOSVersion") phoneOSVersion: String,
            @Query("btaddress") btaddress: String,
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
