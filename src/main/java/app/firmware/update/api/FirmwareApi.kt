/*
 * Declares the Retrofit endpoints the firmware flow calls: reporting an update's outcome, checking
 * a test key, asking for a newer firmware version, fetching server time, and downloading a file or
 * the voice-call device list by URL. Every method except the two @Url ones sends the same
 * identifying set: UUID, phoneModel, phoneOSVersion, btaddress, FIID, lang, apppkg and appver.
 * Some calls add their own fields, such as time, key and crcKey. Only reportUpdateState returns a
 * Call; the rest return RxJava Observables that issue the request when subscribed.
 */
package app.firmware.update.api

import io.reactivex.Observable
import com.dradanor.orunningplus.bean.FirmAuthorization
import com.dradanor.orunningplus.bean.FirmVersionBean
import com.dradanor.orunningplus.bean.TestKeyBean
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Paths have no leading slash, so they are appended to the base URL's path; a leading slash would
 * resolve from the host root instead. getServerTime, getServiceTime and getAuthorizationTime all
 * hit getTime.php with identical parameters. checkFirmwareUpdate and checkFirmware do the same for
 * checkUpdate.php, so a change to either endpoint has to be repeated in each copy.
 */
interface FirmwareApi {
    @FormUrlEncoded
    @POST("returnUpdateState.php?")
    fun reportUpdateState(
        @Field("UUID") uuid: String,
        @Field("phoneModel") phone: String,
        @Field("phoneOSVersion") os: String,
        @Field("btaddress") btAddress: String,
        @Field("FIID") fiid: String,
        @Field("lang") lang: String,
        @Field("firmwareId") id: String,
        @Field("curVersion") oldVersion: String,
        @Field("targetVersion") newVersion: String,
        @Field("apppkg") apppkg: String,
        @Field("clientType") clientType: String,
        @Field("time") time: String,
        @Field("updateState") state: String,
        @Field("crcKey") crcKey: String,
        @Field("appver") appVersion: String,
        @Field("btdevice") btDevice: String
    ): Call<ResponseBody>

    /**
     * 校验测试密钥
     *
     * @param uuid            用户唯一标识
     * @param phone           用户手机型号
     * @param os              用户手机操作系统版本号
     * @param address         蓝牙地址
     * @param securityCodeKey 提交信息加密值
     */
    @GET("checkKey.php?")
    fun checkTestKey(
        @Query("UUID") uuid: String,
        @Query("phoneModel") phone: String,
        @Query("phoneOSVersion") os: String,
        @Query("btaddress") address: String,
        @Query("FIID") fiid: String,
        @Query("lang") lang: String,
        @Query("clientType") clientType: String,
        @Query("time") time: String,
        @Query("key") key: String,
        @Query("crcKey") securityCodeKey: String,
        @Query("apppkg") pkg: String,
        @Query("appver") version: String
    ): Observable<TestKeyBean>

    /**
     * 检查升级信息
     *
     * @param uuid            用户唯一标识
     * @param phone           用户手机型号
     * @param os              用户手机操作系统版本号
     * @param address         蓝牙地址
     * @param upgradeVersion  当前版本
     * @param securityCodeKey 提交信息加密值
     */
    @GET("checkUpdate.php?")
    fun checkFirmwareUpdate(
        @Query("UUID") uuid: String,
        @Query("phoneModel") phone: String,
        @Query("phoneOSVersion") os: String,
        @Query("btaddress") address: String,
        @Query("FIID") fiid: String,
        @Query("lang") lang: String,
        @Query("curVersion") upgradeVersion: String,
        @Query("protoID") protoId: String,
        @Query("adapterID") adapterId: String,
        @Query("clientType") clientType: String,
        @Query("time") time: String,
        @Query("key") key: String,
        @Query("crcKey") securityCodeKey: String,
        @Query("apppkg") app_pkg: String,
        @Query("appver") appVer: String,
        @Query("btdevice") btDevice: String
    ): Observable<FirmVersionBean>

    /**
     * The reply is converted to FirmAuthorization by whatever converter the Retrofit instance was
     * built with. Unlike the check endpoints, this one sends no time, key or crcKey.
     */
    @GET("getTime.php")
    fun getServerTime(
        @Query("UUID") uuid: String,
        @Query("phoneModel") phone: String,
        @Query("phoneOSVersion") os: String,
        @Query("btaddress") address: String,
        @Query("FIID") fiid: String,
        @Query("lang") lang: String,
        @Query("apppkg") app_pkg: String,
        @Query("appver") appVer: String
    ): Observable<FirmAuthorization>

    /** getServerTime under the name BleService calls it. */
    @GET("getTime.php")
    fun getServiceTime(
        @Query("UUID") uuid: String,
        @Query("phoneModel") phone: String,
        @Query("phoneOSVersion") os: String,
        @Query("btaddress") address: String,
        @Query("FIID") fiid: String,
        @Query("lang") lang: String,
        @Query("apppkg") app_pkg: String,
        @Query("appver") appVer: String
    ): Observable<FirmAuthorization>

    /** getServerTime under the name FirmwareUpdateActivity calls it. */
    @GET("getTime.php")
    fun getAuthorizationTime(
        @Query("UUID") uuid: String,
        @Query("phoneModel") phone: String,
        @Query("phoneOSVersion") os: String,
        @Query("btaddress") address: String,
        @Query("FIID") fiid: String,
        @Query("lang") lang: String,
        @Query("apppkg") app_pkg: String,
        @Query("appver") appVer: String
    ): Observable<FirmAuthorization>

    /** checkFirmwareUpdate under the name BleService calls it. */
    @GET("checkUpdate.php?")
    fun checkFirmware(
        @Query("UUID") uuid: String,
        @Query("phoneModel") phone: String,
        @Query("phoneOSVersion") os: String,
        @Query("btaddress") address: String,
        @Query("FIID") fiid: String,
        @Query("lang") lang: String,
        @Query("curVersion") upgradeVersion: String,
        @Query("protoID") protoId: String,
        @Query("adapterID") adapterId: String,
        @Query("clientType") clientType: String,
        @Query("time") time: String,
        @Query("key") key: String,
        @Query("crcKey") securityCodeKey: String,
        @Query("apppkg") app_pkg: String,
        @Query("appver") appVer: String,
        @Query("btdevice") btDevice: String
    ): Observable<FirmVersionBean>

    @GET
    fun downloadFirmware(@Url url: String): Observable<ResponseBody>

    /**
     * The list of watch platform codes that support voice calls (remote config
     * "voicecall_device_url"); the url is relative to the Retrofit base URL.
     */
    @GET
    fun getVoicecallDevice(@Url url: String): Observable<ResponseBody>
}
