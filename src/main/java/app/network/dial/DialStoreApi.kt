/*
 * Retrofit declarations for three form-encoded POST requests: a custom dial layout, custom dial
 * info and a dial list. Each sends lcd and toolVersion as form fields, two of them also send
 * hardwareInfo, and each reply arrives as an RxJava Observable.
 */
package app.network.dial

import com.dradanor.orunningplus.bean.DialFitCloudBean
import com.dradanor.orunningplus.bean.DialInfoComplex
import com.dradanor.orunningplus.bean.FitCloudDialCustomInfo
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface DialStoreApi {
    /**
     * These paths have no leading slash, so they resolve under the base URL's own path rather than
     * the host root.
     */
    @POST("public/dial/customgui?")
    @FormUrlEncoded
    fun getCustomGui(
        @Field("hardwareInfo") hardwareInfo: String,
        @Field("lcd") lcd: Int,
        @Field("toolVersion") toolVersion: String
    ): Observable<DialInfoComplex>

    @POST("public/dial/custom?")
    @FormUrlEncoded
    fun getCustomDial(
        @Field("lcd") lcd: Int,@Field("toolVersion") toolVersion: String
    ): Observable<FitCloudDialCustomInfo>


    @POST("public/dial/list?")
    @FormUrlEncoded
    fun getDialList(
        @Field("hardwareInfo") hardwareInfo: String,
        @Field("lcd") lcd: Int,@Field("toolVersion") toolVersion: String
    ): Observable<DialFitCloudBean>
}
