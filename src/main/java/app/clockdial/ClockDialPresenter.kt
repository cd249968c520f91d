/*
 * Backs the clock-dial picker: it stores the chosen dial, fetches fixed (prefab) dial previews and
 * mass dial data from the server, and builds the selectable list from Realm records. getDialList
 * drives the flow. It checks the stored fetch time and adapter id to decide whether cached
 * fixed-dial previews are still valid, calls requestFixedDials when they are not, and then calls
 * requestMassDials on every call. Both requests sign their parameters with a CRC32 over the
 * encoded app key, a timestamp and a seed. requestMassDials first fetches server time and stores
 * the clock offset in preferences, then asks for dials. Responses arrive later on the main thread,
 * so the returned list reflects whatever was cached when it was built.
 */
package app.clockdial

import app.constants.CacheDirs as Constants
import app.clockface.dial.ClockDialApi as ClockFaceDialApi
import app.device.sync.BleDeviceManager
import app.clockdial.DialRecords as ColorThemes
import app.device.sync.DeviceManager
import app.firmware.update.api.FirmwareApi
import app.network.dial.ClockDialApi
import app.util.AppLogger
import app.util.FileUtils
import app.util.PreferenceStore
import app.util.RetrofitClients
import app.util.ThemeColorHelper
import com.conekt.nimble.R
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.PrefabDialBean
import com.dradanor.orunningplus.bean.ZdDialEntity
import com.dradanor.orunningplus.bean.ZdDialInfo
import com.dradanor.orunningplus.bean.ZdDialModel
import com.vicpin.krealmextensions.RealmConfigStore
import com.vicpin.krealmextensions.createOrUpdate
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.query
import com.vicpin.krealmextensions.queryAll
import com.vicpin.krealmextensions.queryFirst
import com.vicpin.krealmextensions.transaction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.io.File

class ClockDialPresenter(val mView: ClockFaceView) : ClockFacePresenter {

    /**
     * Epoch seconds used to sign the mass-dial request; it starts as local time and is replaced
     * when requestMassDials gets a server-time reply.
     */
    var serverTime: Long = System.currentTimeMillis() / 1000

    /**
     * Registers with the view and copies the connected device's BLE address into the shared
     * request parameters, which both dial requests send as btAddress.
     */
    init {
        mView.setPresenter(this)
        DeviceManager.current().getDeviceInfo().bleAddress.also {
            OSportApplciation.commonParams()?.setBtAddress2(it)
        }
    }

    /**
     * Does nothing when the shared request parameters are unavailable, because both requests
     * dereference them with !!.
     */
    override fun syncDials() {
        OSportApplciation.commonParams()?.let {
            requestFixedDials()
        }
    }

    /**
     * Keeps a single ZdDialInfo row: it reuses the first stored row, or creates one with a fresh
     * incremented id, then overwrites its dialId.
     */
    override fun selectDial(dialId: Long) {
        var currentDial = ZdDialInfo().queryFirst()
        if (currentDial == null) {
            currentDial = ZdDialInfo()
            currentDial.id = currentDial.incrementaID()
        }
        currentDial.dialId = dialId
        currentDial.createOrUpdate()
    }

    override fun loadDials() {
        OSportApplciation.commonParams()?.let {
            requestMassDials()
        }
    }

    /**
     * Builds up to ten picker items, one per dial entity, each paired by index with a mark image.
     */
    override fun getDialList(): MutableList<ItemDialSelect> {
        val resIds = listOf(
            R.mipmap.dial_design_mark1,
            R.mipmap.dial_design_mark2,
            R.mipmap.dial_design_mark3,
            R.mipmap.dial_design_mark4,
            R.mipmap.dial_design_mark5,
            R.mipmap.dial_design_mark6,
            R.mipmap.dial_design_mark7,
            R.mipmap.dial_design_mark8,
            R.mipmap.dial_design_mark9,
            R.mipmap.dial_design_mark10
        )
        // True when the cached fixed dials are stale or absent; stale cache previews are then not
        // applied to the items.
        var isReqtimeOut = false
        val dialInfo = ColorThemes.getDialInfo()
        AppLogger.info("手环表盘总个数：" + dialInfo.dialCount)
        AppLogger.info("手环表盘固定表盘个数：" + dialInfo.dialCustomizeCount)
        AppLogger.info("手环表盘自定义表盘个数：" + dialInfo.dialPrefabCount)

        val dialBeans: List<ZdDialEntity> = ColorThemes.getDialEntities()
        AppLogger.info("自定义表盘信息：$dialBeans")

        val fixDialList = PrefabDialBean().queryAll()
        if (fixDialList.isNotEmpty()) {
            // Epoch seconds of the last completed fixed-dial request, written by
            // DialRequestDoneAction.
            val oldTime = PreferenceStore.getLong("clock_dial_fixed_time", 0L)

            val shieldingTimeString = OSportApplciation.remoteConfig().getString("clock_dial_fixed_shielding_time")
            // The shielding window is in hours and defaults to 24. For example, 24 becomes 86400
            // seconds in the check below.
            val shieldingTime = if (shieldingTimeString.isNotEmpty()) shieldingTimeString.toInt() else 24
            // Cached fixed dials are reused only for the same adapter and within the shielding hours
            if (BleDeviceManager.getInstance().currentPlatformCode == PreferenceStore.getInt("dial_adapter_id", -1).toString() && ((System.currentTimeMillis() / 1000) - oldTime <= (shieldingTime * 3600))) {
                isReqtimeOut = false
            } else {
                // The refresh is asynchronous, so this call still builds items without fixed
                // previews. The new previews only show up in later calls, once the cache has been
                // rewritten.
                requestFixedDials()
                isReqtimeOut = true
            }
        } else {
            requestFixedDials()
            isReqtimeOut = true
        }
        // Mass dial data is requested on every call, whether or not the fixed-dial cache is fresh.
        requestMassDials()

        val modelList: Iterable<ZdDialModel> = ColorThemes.getDialModels()
        AppLogger.info("自定表盘列表：$modelList")
        val list = mutableListOf<ItemDialSelect>()
        // Extra entities are dropped because there are only ten images. For example, 12 entities
        // give 10 items.
        val count = dialBeans.size.coerceAtMost(resIds.size)
        for (index in 0 until count) {
            val dial = dialBeans[index]
            AppLogger.info("getItemDialList $dial")
            AppLogger.info("表盘预支表盘id：" + dialBeans[index].dialId)
            AppLogger.info("表盘类型：" + dial.dialType)
            // Type 0 takes its preview only from the fixed-dial cache. Type 1 takes the cache
            // value first, and a matching ZdDialModel then overrides it because it is assigned
            // later. Any other type keeps an empty preview path.
            val item = when (dial.dialType) {
                0 -> {
                    ItemDialSelect(false, dial.dialType, "", index, resIds[index], dial.dialId, "").also {
                        if (fixDialList.isNotEmpty() && !isReqtimeOut) {
                            fixDialList.forEach { zdDialBean ->
                                if (zdDialBean.id == dial.dialId.toString()) {
                                    it.dialPreviewPath = zdDialBean.dialPreviewPath
                                }
                            }
                        }
                    }
                }
                1 -> {
                    ItemDialSelect(false, dial.dialType, "", index, resIds[index], dial.dialId, "").also { item ->
                        if (fixDialList.isNotEmpty() && !isReqtimeOut) {
                            fixDialList.forEach { zdDialBean ->
                                if (zdDialBean.id == dial.dialId.toString()) {
                                    item.dialPreviewPath = zdDialBean.dialPreviewPath
                                }
                            }
                        }

                        // The last model with a matching dialId wins if several match.
                        modelList.forEach { model ->
                            if (model.dialId == dial.dialId) {
                                AppLogger.info("匹配预览图ID：" + model.dialId)
                                item.dialPreviewPath = model.previewImgPath
                            }
                        }
                    }
                }
                else -> {
                    ItemDialSelect(false, dial.dialType, "", index, resIds[index], dial.dialId, "")
                }
            }
            list.add(item)
        }

        AppLogger.info("表盘数据：$list")
        return list
    }

    /**
     * Walks the stored dial entities in step with the given list and stops at the first index
     * whose dialId differs. It copies the new id and preview path into that item and returns it,
     * or returns null when every id matches. The list must be at least as long as the query
     * result, or indexing throws.
     */
    override fun refreshDialPreview(list: List<ItemDialSelect>): ItemDialSelect? {
        val dialList = ZdDialEntity().query(ColorThemes.dialEntityQuery)
        for (index in dialList.indices) {
            val item = dialList[index]
            if(item.dialId != list[index].dialId){
                list[index].dialId = dialList[index].dialId
                ColorThemes.getDialInfo()
                val dialModels = ColorThemes.getDialModels()
                for (model in dialModels) {
                    if (list[index].dialId == model.dialId) {
                        list[index].dialPreviewPath = model.previewImgPath
                        return list[index]
                    }
                }
                // When no model matches the new id, the stale preview is cleared rather than kept.
                list[index].dialPreviewPath = ""
                return list[index]
            }
        }
        return null
    }

    /**
     * Fetches the fixed dials for the current adapter, replaces the PrefabDialBean cache with them
     * and hands them to the view. It does nothing when no platform code is known.
     */
    fun requestFixedDials() {
        val commonParments = OSportApplciation.commonParams()
        AppLogger.info("=>>>请求固定表盘!!!")
        BleDeviceManager.getInstance().currentPlatformCode?.let {
            AppLogger.info("=>>>手环适配号：$it")
            val urlPath = OSportApplciation.remoteConfig().getString("otav2_url")
            // Maps the device family to the protocol id sent to the server, falling back to "0"
            // for unknown types.
            val protoId = when (DeviceManager.current().getDeviceInfo().deviceType) {
                "DEVICE_FUNDO" -> "0"
                "DEVICE_OPLAYER" -> "0"
                "DEVICE_FITCLOUD" -> "1"
                "DEVICE_CRP" -> "2"
                else -> {
                    AppLogger.error("未知设备类型")
                    "0"
                }
            }
            // Corrects local time by the offset stored from the last server-time reply. For
            // example, an offset of 10 and a local time of 995 sign with 1005.
            val seconds = PreferenceStore.getLong("time_deviation_value", 0L) + (System.currentTimeMillis() / 1000)
            val sTemp = StringBuilder()
            // The signature input is the encoded app key, then the seconds, then the seed. It is
            // hashed with CRC32 and sent alongside the same seconds value.
            sTemp.append(ThemeColorHelper.encodeKey(OSportApplciation.appKey())).append(seconds)
            val crcSeed = OSportApplciation.remoteConfig().getString("crcSeed").ifEmpty {
                "YOUR_CRC_SEED"
            }
            sTemp.append(crcSeed)
            val crc32 = ThemeColorHelper.crc32(sTemp.toString())
            // An empty checksum aborts before any request, so DialRequestDoneAction does not run
            // and the cache timestamp stays unchanged.
            if (crc32.isEmpty()) {
                AppLogger.error("请求表盘预览图服務器參數拼接错误： ")
                return
            }
            val retr = RetrofitClients.retrofit(urlPath)
            val otaApi = retr.create(ClockDialApi::class.java)
            otaApi.checkClockDialFixed(
                commonParments!!.androidId,
                commonParments.phoneModel,
                commonParments.phoneOsVersion,
                commonParments.btAddress,
                commonParments.fiId,
                commonParments.getLang(),
                "1",
                protoId,
                it, seconds.toString(), crc32, ThemeColorHelper.encodeKey(OSportApplciation.appKey()), ThemeColorHelper.getTimeSeed(OSportApplciation.appKey()).toString()
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ clockDialResponses ->
                AppLogger.info("请求表盘预览图返回的数据：$clockDialResponses")
                val data = clockDialResponses.data
                // Makes sure the DialDesign folder under the app's storage path exists before dial
                // data is handled.
                val dialsPath = Constants.SDPATH + File.separator + "DialDesign"
                if (!FileUtils.exists(dialsPath)) {
                    FileUtils.mkdirs(dialsPath)
                }
                var list: MutableList<PrefabDialBean>? = null
                data?.let { clockDialRespons ->
                    list = ArrayList(clockDialRespons.size)
                    clockDialRespons.forEach {
                        // The dial id is hex encoded after the "ID_" marker
                        var id = it.id?.split("ID_")?.get(1)
                        // The text after "ID_" must be at least 10 characters long. Characters 2
                        // to 9 are read as hex. For example, "ABCD_ID_xx0000001Fyy" yields
                        // "0000001F", which is stored as "31".
                        id = id?.substring(2, 10)
                        val prefabDial = PrefabDialBean(
                            id?.toLong(16).toString(),
                            it.adapterID,
                            it.dialName,
                            it.dialSize,
                            it.dialPreviewPath,
                            "",
                            it.appDescribe
                        )
                        (list as ArrayList<PrefabDialBean>).add(prefabDial)
                    }
                }

                AppLogger.info("转换本地数据  $list")
                // The old cache is cleared before the size check, so a response with no data
                // leaves the cache empty.
                PrefabDialBean().deleteAll()
                if (list != null && list!!.size > 0) {
                    // Uses the Realm configuration registered for PrefabDialBean when there is
                    // one, otherwise the default Realm.
                    val realmConfiguration = RealmConfigStore.fetchConfiguration(PrefabDialBean::class.java)
                    val realm = if (realmConfiguration != null) Realm.getInstance(realmConfiguration) else Realm.getDefaultInstance()
                    realm.transaction(SaveDialsAction(list!!))
                }
                // The view may receive null when the response carries no data.
                mView.showPrefabDials(list)
            }, PreviewErrorConsumer(), DialRequestDoneAction(it))
        }
    }

    /**
     * Runs in two stages: get the server time, then, in the completion callback, request the mass
     * dial list signed with that time.
     */
    fun requestMassDials() {
        val commPars = OSportApplciation.commonParams()
        val code = BleDeviceManager.getInstance().currentPlatformCode
        code?.let {
            val urlPath = OSportApplciation.remoteConfig().getString("otav2_url")
            AppLogger.info("=>>>请求海量表盘!!!")
            // Only an http or https base URL is used; otherwise nothing is requested.
            if (urlPath.isNotEmpty() && (urlPath.startsWith("https") or urlPath.startsWith("http"))) {
                RetrofitClients.retrofit(urlPath).create(FirmwareApi::class.java).getServerTime(
                        commPars!!.androidId,
                        commPars.phoneModel,
                        commPars.phoneOsVersion,
                        commPars.btAddress,
                        commPars.fiId,
                        commPars.getLang(), ThemeColorHelper.encodeKey(OSportApplciation.appKey()), ThemeColorHelper.getTimeSeed(OSportApplciation.appKey()).toString()
                    ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe({ firmAuthorization ->
                            if (firmAuthorization.time == 0L) {
                                // A zero server time falls back to local time corrected by the
                                // last stored offset.
                                AppLogger.error("getServiceTime: 服务器返回时间为0  $firmAuthorization ")
                                val offsetValue = PreferenceStore.getLong("time_deviation_value", 0L)
                                serverTime = offsetValue + (System.currentTimeMillis() / 1000)
                            } else {
                                serverTime = firmAuthorization.time
                                // Stores the server-minus-local offset. For example, server 1000
                                // and local 990 store 10, which requestFixedDials later adds to
                                // local time.
                                val offsetValue = serverTime - (System.currentTimeMillis() / 1000)
                                PreferenceStore.put("time_deviation_value", offsetValue)
                            }
                            AppLogger.info("getTime AccessTimeLimit：" + serverTime)
                        }, AuthErrorConsumer(), {
                            AppLogger.info("授时请求成功，开始请求海量表盘数据")
                            if (code.isNotEmpty()) {
                                val protoId = when (DeviceManager.current().getDeviceInfo().deviceType) {
                                    "DEVICE_FUNDO" -> "0"
                                    "DEVICE_OPLAYER" -> "0"
                                    "DEVICE_FITCLOUD" -> "1"
                                    "DEVICE_CRP" -> "2"
                                    else -> {
                                        AppLogger.error("未知设备类型")
                                        "0"
                                    }
                                }
                                val sTemp = StringBuilder()
                                sTemp.append(ThemeColorHelper.encodeKey(OSportApplciation.appKey())).append(serverTime)
                                val crcSeed = OSportApplciation.remoteConfig().getString("crcSeed").ifEmpty { "YOUR_CRC_SEED" }
                                sTemp.append(crcSeed)
                                val crc32 = ThemeColorHelper.crc32(sTemp.toString())
                                AppLogger.info("表盘请求参数  protoID  $protoId code  $it  AccessTimeLimit $serverTime  crc32  $crc32")
                                // The request is sent only with a nonzero timestamp and a
                                // non-empty checksum.
                                if (serverTime != 0L && crc32.isNotEmpty()) {
                                    val urlPath = OSportApplciation.remoteConfig().getString("otav2_url")
                                    AppLogger.info("checkClockDial $urlPath")
                                    RetrofitClients.retrofit(urlPath).create(ClockFaceDialApi::class.java).checkClockDial(
                                        commPars.androidId,
                                        commPars.phoneModel,
                                        commPars.phoneOsVersion,
                                        commPars.btAddress,
                                        commPars.fiId,
                                        commPars.getLang(),
                                        "1",
                                        protoId,
                                        it, serverTime.toString(), crc32, ThemeColorHelper.encodeKey(OSportApplciation.appKey()), ThemeColorHelper.getTimeSeed(OSportApplciation.appKey()).toString()
                                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                                            DialSyncConsumer<Any>(this), DialSyncErrorConsumer, DialSyncCompleteAction
                                        )
                                } else {
                                    AppLogger.info("表盘 服務器參數拼接错误  ")
                                }
                            }
                        })
            }
        }
    }

    /**
     * Throws NoSuchElementException when no item is selected.
     */
    override fun findSelectedDial(dials: List<ItemDialSelect>): ItemDialSelect = dials.first { it.isSelected }

    override fun onDestroy() {
    }
}
