/*
 * Takes a server time reply and uses it to send a signed test key check. It settles the activity's
 * serverTime from the reply or a stored clock offset, signs the package name, that time and a
 * remote config seed, then calls checkTestKey on an IO thread and hands the result to the key test
 * consumers on the main thread.
 */
package app.key.check

import app.firmware.update.api.FirmwareApi
import app.util.AppLogger
import app.util.PreferenceStore
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.CommonServerParameter
import com.dradanor.orunningplus.bean.FirmAuthorization
import com.dradanor.orunningplus.function.key.KeyCheckActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

internal class KeyAuthorizeConsumer(private val keyActivity: KeyCheckActivity, private val key: String, private val serverParameter: CommonServerParameter?) : Consumer<FirmAuthorization> {
    override fun accept(o: FirmAuthorization) {
        if (o.time == 0L) {
            // No server time: fall back to the stored offset between server and local clock
            AppLogger.logger.d("getServiceTime: 服务器返回时间为0  $o ")
            val value =PreferenceStore.getInstance().getLong("time_deviation_value", 0L)
            // Example: a stored offset of 30 and a local clock of 1,000,000 s give serverTime
            // 1,000,030.
            keyActivity.serverTime = System.currentTimeMillis() / 1000 + value
        } else {
            keyActivity.serverTime = o.time
            // The offset is kept in seconds: server 1,000,030 against local 1,000,000 stores 30
            // for later replies that carry no time.
            val value = keyActivity.serverTime - System.currentTimeMillis() / 1000
                PreferenceStore.getInstance().putLong("time_deviation_value", value)
        }
        val seed = OSportApplciation.firebaseRemoteConfig.getString("crcSeed")
        // The signed text is the package name, then serverTime, then the seed, or a fixed string
        // when remote config holds no seed.
        val data = keyActivity.packageName + keyActivity.serverTime + if (seed.isEmpty()) {
            "CRC_SEED_PLACEHOLDER"
        } else {
            seed
        }
        val checkParameter = ThemeColorHelper.getInstance().sign(data)
        // The base URL comes from remote config, and serverTime is sent as a string beside the
        // signature built from it.
        val observable = RetrofitClients.getInstance().retrofitFor(OSportApplciation.firebaseRemoteConfig.getString("otav2_url")).create(FirmwareApi::class.java).checkTestKey(
                serverParameter!!.androidId, serverParameter.phoneModel, serverParameter.phoneOsVersion,
                serverParameter.btAddress, serverParameter.fiId,
                serverParameter.getLang(), "1",
                keyActivity.serverTime.toString(),
                key,
                checkParameter, keyActivity.packageName, ThemeColorHelper.getInstance().versionCode(keyActivity).toString())
        observable?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(KeyTestSuccessConsumer(keyActivity, key), KeyTestErrorConsumer, KeyTestCompleteAction)
    }


}
