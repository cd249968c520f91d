package app.support.text

import android.content.Context
import android.widget.TextView
import app.device.sync.DeviceManager
import app.event.MessageEvent
import app.util.AppLogger
import app.util.DateUtils
import app.util.PreferenceStore
import io.realm.RealmQuery
import com.dradanor.orunningplus.OSportApplciation
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder
import org.greenrobot.eventbus.EventBus
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date

/**
 * Small text helpers: string builders, log lines written to an [AppLogger], events posted on an
 * EventBus, and text read from resources, remote configuration and settings.
 */
object StringUtils {

    @JvmStatic
    fun builder(text: String): StringBuilder = StringBuilder(text)

    @JvmStatic
    fun newBuilder(text: String): StringBuilder = StringBuilder(text)

    @JvmStatic
    fun builderOf(first: String, second: String): StringBuilder = StringBuilder(first).append(second)

    @JvmStatic
    fun makeStrBuilder(c: Char): StringBuilder = StringBuilder().append(c)

    /** [sb] followed by [middle] and [end], as a String. */
    @JvmStatic
    fun appendAll(sb: StringBuilder, middle: String, end: String): String = sb.append(middle).append(end).toString()

    /** A new builder for [view]'s text; [name] names the view when it is missing. */
    @JvmStatic
    fun startBuilder(view: TextView?, name: String): StringBuilder {
        checkNotNull(view) { "$name is null" }
        return StringBuilder()
    }

    /** Shows [sb] followed by [unit] in [view], e.g. "8000 " and "steps" give "8000 steps". */
    @JvmStatic
    fun setTextWithUnit(sb: StringBuilder, unit: String, view: TextView) {
        view.text = sb.append(unit).toString()
    }

    /** Left-pads [text] with [pad] to the 8 characters of a bit string for one byte. */
    @JvmStatic
    fun padStart(text: String, pad: String): String {
        val sb = StringBuilder()
        while (sb.length + text.length < 8) sb.append(pad)
        return sb.append(text).toString()
    }

    /** A DecimalFormat with [pattern]; [source] must not be null, [name] names it if it is. */
    @JvmStatic
    fun createDecimalFormat(source: String?, name: String, pattern: String): DecimalFormat {
        checkNotNull(source) { name }
        return DecimalFormat(pattern)
    }

    /** The string resource [resId] of [context]; [name] describes the lookup for errors. */
    @JvmStatic
    fun getResourceString(context: Context, resId: Int, name: String): String = context.resources.getString(resId)

    /** The remote configuration value under [key]; [name] describes the lookup for errors. */
    @JvmStatic
    fun getRemoteConfigString(app: OSportApplciation.Companion, key: String, name: String): String =
        app.getRemoteConfig().getString(key)

    /** The date saved under [key] as milliseconds ([defValue] when none is saved). */
    @JvmStatic
    fun readDate(prefs: PreferenceStore, key: String, defValue: Long, dates: DateUtils): Date =
        dates.parse(prefs.getValue(key, defValue).toString())

    @JvmStatic
    fun appendCalendar(calendar: Calendar, name: String, sb: StringBuilder, separator: Char) {
        sb.append(calendar.timeInMillis).append(separator)
    }

    /** Appends [calendar]'s milliseconds to [sb] and logs the whole line. */
    @JvmStatic
    fun appendCalendarAndLog(calendar: Calendar, name: String, sb: StringBuilder, logger: AppLogger) {
        logger.log(sb.append(calendar.timeInMillis).toString())
    }

    @JvmStatic
    fun logValue(text: String, value: Int, logger: AppLogger) = logger.log(text + value)

    @JvmStatic
    fun logMessage(text: String, flag: Boolean, logger: AppLogger) = logger.log(text + flag)

    @JvmStatic
    fun appendLog(text: String, flag: Boolean, logger: AppLogger) = logger.log(text + flag)

    @JvmStatic
    fun logThrowable(text: String, error: Throwable?, logger: AppLogger) = logger.log(text + error)

    @JvmStatic
    fun logList(text: String, list: List<*>?, logger: AppLogger) = logger.log(text + list)

    /** Logs [sb] followed by [bytes] in upper-case hex. */
    @JvmStatic
    fun logBytes(bytes: ByteArray, sb: StringBuilder, logger: AppLogger) {
        bytes.forEach { sb.append(String.format("%02X", it)) }
        logger.log(sb.toString())
    }

    /** Posts a MessageEvent named [name] on [bus]. */
    @JvmStatic
    fun postEvent(name: String, bus: EventBus) = bus.post(MessageEvent(name))

    @JvmStatic
    fun logEvent(name: String, bus: EventBus) = postEvent(name, bus)

    @JvmStatic
    fun trackEvent(name: String, bus: EventBus) = postEvent(name, bus)

    @JvmStatic
    fun sendEvent(name: String, bus: EventBus) = postEvent(name, bus)

    /** Adds `[field] == year of [date]` to [query]; no date means today. */
    @JvmStatic
    fun addYearCondition(date: Date?, query: RealmQuery<*>, field: String) {
        query.equalTo(field, DateUtils.getYear(date))
    }

    /** Adds `[field] == month of [date]` (1 to 12) to [query]. */
    @JvmStatic
    fun addMonthCondition(date: Date?, query: RealmQuery<*>, field: String) {
        query.equalTo(field, DateUtils.getMonth(date))
    }

    /** Adds `[field] == day of month of [date]` to [query]. */
    @JvmStatic
    fun addDayCondition(date: Date?, query: RealmQuery<*>, field: String) {
        query.equalTo(field, DateUtils.getDay(date))
    }

    /** The address of the bound watch ("" while none is bound). */
    @JvmStatic
    fun getCurrentAddress(): String = DeviceManager.getInstance().currentMac

    /** getCurrentAddress() as the detail pages name it. */
    fun getCurrentMac(): String = getCurrentAddress()

    @JvmStatic
    fun equalToYear(date: Date?, query: RealmQuery<*>, field: String) = addYearCondition(date, query, field)

    @JvmStatic
    fun equalToMonth(date: Date?, query: RealmQuery<*>, field: String) = addMonthCondition(date, query, field)

    /** Adds `[field] == the bound watch's address` to [query]. */
    @JvmStatic
    fun equalTo(query: RealmQuery<*>, field: String) {
        query.equalTo(field, DeviceManager.getInstance().currentMac)
    }

    /** equalTo(query, field) as the pressure month page names it. */
    @JvmStatic
    fun equalToAddress(query: RealmQuery<*>, field: String) = equalTo(query, field)

    @JvmStatic
    fun yearEqualTo(date: Date?, query: RealmQuery<*>, field: String) = addYearCondition(date, query, field)

    @JvmStatic
    fun monthEqualTo(date: Date?, query: RealmQuery<*>, field: String) = addMonthCondition(date, query, field)

    @JvmStatic
    fun dayEqualTo(date: Date?, query: RealmQuery<*>, field: String) = addDayCondition(date, query, field)

    /**
     * Shows the options picker of [builder] on the background [bgColor], with [options1],
     * [options2] and [options3] in its wheels (a null list hides its wheel).
     */
    @JvmStatic
    fun showOptionsPicker(
        builder: OptionsPickerBuilder, bgColor: Int,
        options1: List<String>?, options2: List<String>?, options3: List<String>?
    ) {
        val picker = builder.setBgColor(bgColor).build<String>()
        picker.setNPicker(options1, options2, options3)
        picker.show()
    }

    @JvmStatic
    fun showPicker(
        builder: OptionsPickerBuilder, bgColor: Int,
        options1: List<String>?, options2: List<String>?, options3: List<String>?
    ) = showOptionsPicker(builder, bgColor, options1, options2, options3)
}
