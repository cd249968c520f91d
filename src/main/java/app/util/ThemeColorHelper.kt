package app.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.provider.ContactsContract
import app.device.sync.ColorThemes
import app.device.sync.DeviceManager
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.bean.DataColorBean
import java.security.MessageDigest
import java.text.DecimalFormat
import java.util.Locale
import java.util.Properties
import java.util.zip.CRC32

/**
 * Theme colours (parsing "#RRGGBB"/"#AARRGGBB" strings, the stored theme), app and package info,
 * request hashes and contact names. The companion, [ColorResolver], [instance] and [DEFAULT_FLAG]
 * are the same helper under the names the callers use.
 */
open class ThemeColorHelper protected constructor() {

    /**
     * The colour int of "#RRGGBB", "#AARRGGBB" or a colour name, as Color.parseColor reads it.
     * Null, empty or unknown text throws IllegalArgumentException.
     */
    fun parseColor(color: String?): Int {
        require(!color.isNullOrEmpty()) { "Unknown color: $color" }
        return Color.parseColor(color)
    }

    fun parse(color: String?): Int = parseColor(color)

    fun toColor(color: String?): Int = parseColor(color)

    fun toColorInt(color: String?): Int = parseColor(color)

    fun resolve(color: String?): Int = parseColor(color)

    fun resolveColor(color: String?): Int = parseColor(color)

    fun colorOf(color: String?): Int = parseColor(color)

    fun getColor(color: String?): Int = parseColor(color)

    fun parseThemeColor(color: String?): Int = parseColor(color)

    fun toThemeColor(color: String?): Int = parseColor(color)

    private var loadedTheme: DataColorBean? = null

    /** The theme stored under "THEME"; [setTheme], [refresh], [initContext] and [refreshTheme] read it again. */
    val theme: DataColorBean
        get() = loadedTheme ?: storedTheme().also { loadedTheme = it }

    fun setTheme(context: Context) {
        loadedTheme = storedTheme()
    }

    fun refresh(context: Context) = setTheme(context)

    fun refreshToday(context: Context) = setTheme(context)

    fun initContext(context: Context) = setTheme(context)

    fun refreshTheme() = setTheme(OSportApplciation.getContext())

    private fun storedTheme(): DataColorBean =
        ColorThemes.DEFAULT_FLAG.getColor(PreferenceStore.getInt("THEME", ColorThemes.DEFAULT_THEME))

    /** The app's custom settings (assets/appCustom.properties), as AppConfig reads them. */
    val properties: Properties
        get() = appProperties

    val isCustomThemeColor: Boolean
        get() = AppConfig.instance.isCustomThemeColor()

    /** [value] in the DecimalFormat [pattern], e.g. "0.00" and 3.456 give "3.46". */
    fun format(pattern: String, value: Number): String = DecimalFormat(pattern).format(value)

    fun formatNumber(pattern: String, value: Number): String = format(pattern, value)

    fun getPackageName(context: Context): String = context.packageName

    fun getAppPackage(context: Context): String = context.packageName

    fun packageNameOf(context: Context): String = context.packageName

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @Suppress("DEPRECATION")
    fun versionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    fun getBuildNumber(context: Context): String = versionCode(context).toString()

    /** The "CHANNEL" meta-data of the application, or "" when there is none. */
    fun getAppChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("CHANNEL")?.toString() ?: ""
    }

    /** The app key [key] as the servers are told it (their "apppkg"). */
    fun encodeKey(key: String): String = key

    /** The app's version as the servers are told it with the app key (their "appver"). */
    fun getTimeSeed(key: String): Int = versionCode(OSportApplciation.getContext())

    /** Now, in seconds since the epoch, as text. */
    fun getTimestamp(context: Context): String = (System.currentTimeMillis() / 1000).toString()

    fun getLanguageCode(): String = Locale.getDefault().language

    /** The user agreed to update the app: its page in the phone's app store opens. */
    fun onConfirm(context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.packageName}"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No store app: the store's web page.
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /** The app's page in the phone's app store opens (to rate the app or get its update). */
    fun applyTheme(context: Context) = onConfirm(context)

    /** The FAQ page address from the remote configuration. */
    fun getFaqUrl(): String = OSportApplciation.getRemoteConfig().getString("faq_url")

    /** The lowercase hex MD5 of [text]'s UTF-8 bytes. */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { String.format("%02x", it) }

    /** The CRC-32 of [text]'s UTF-8 bytes, in decimal. */
    fun crc32(text: String): String = CRC32().apply { update(text.toByteArray(Charsets.UTF_8)) }.value.toString()

    fun sign(text: String): String = crc32(text)

    /**
     * The address a Nordic device's DFU bootloader advertises: the last byte one higher, wrapping
     * at FF, e.g. "AA:BB:CC:DD:EE:FF" gives "AA:BB:CC:DD:EE:00".
     */
    fun toDfuAddress(address: String): String {
        val last = (address.substring(address.length - 2).toInt(16) + 1) and 0xFF
        return address.substring(0, address.length - 2) + String.format("%02X", last)
    }

    /** The contact name stored for [number], or null when no contact has it. */
    fun getContactName(context: Context, number: String?): String? {
        if (number.isNullOrEmpty()) return null
        val uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number))
        val projection = arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME)
        return try {
            context.contentResolver.query(uri, projection, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) cursor.getString(0) else null
            }
        } catch (e: SecurityException) {
            null // no READ_CONTACTS permission
        }
    }

    fun getSenderName(context: Context, number: String?): String? = getContactName(context, number)

    /** The helper as a type and a value, e.g. a ColorResolver passed to a colour setter. */
    /** The app's package name, sent to the firmware server as the app id. */
    fun getAppId(context: Context): String = context.packageName

    fun getPackName(context: Context): String = context.packageName

    /** The application's label, e.g. "Nimble". */
    fun getAppName(context: Context): String? =
        context.applicationInfo.loadLabel(context.packageManager)?.toString()

    /** The installed versionName, or null when the package declares none. */
    fun getAppVersion(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** Kilometres walked in [steps] at the user's walking stride (cm). */
    fun getDistance(steps: Int): Float = steps * DeviceManager.getInstance().userInfo.walkingStride / 100_000f

    /** Kilocalories burnt walking [steps]: weight (kg) × km × 0.95, the figure the GPS sport uses. */
    fun getCalories(steps: Int): Float = DeviceManager.getInstance().userInfo.weight * getDistance(steps) * 0.95f

    fun getVersionCode(context: Context): Int = versionCode(context)

    /**
     * The packages keying the call and SMS entries among the forwarded notifications: the phone's
     * dialer and SMS app, as app.config.AppConfig resolves them.
     */
    fun getCallPackage(): String = app.config.AppConfig.CALL_PACKAGE

    fun getSmsPackage(): String = app.config.AppConfig.SMS_PACKAGE

    /** [mask] with bit [bit] set when [enable], cleared otherwise; e.g. (true, 2, 0b001) gives 0b101. */
    fun setSwitchBit(enable: Boolean, bit: Int, mask: Int): Int =
        if (enable) mask or (1 shl bit) else mask and (1 shl bit).inv()

    /** Whether bit [bit] of [mask] is set. */
    fun isSwitchBitOn(bit: Int, mask: Int): Boolean = (mask shr bit) and 1 == 1

    object ColorResolver : ThemeColorHelper()

    companion object : ThemeColorHelper() {
        private val appProperties: Properties by lazy {
            Properties().apply { ThemeColorHelper::class.java.getResourceAsStream("/assets/appCustom.properties").use { load(it) } }
        }

        @JvmField
        val instance: ThemeColorHelper = this

        @JvmField
        val DEFAULT_FLAG: ThemeColorHelper = this

        fun getInstance(): ThemeColorHelper = this

        fun getAccessor(): ThemeColorHelper = this

        fun get(): ThemeColorHelper = this
    }
}
