/*
 * Adds and deletes events and reminders in the system calendar through the CalendarContract
 * content provider, and reports each outcome to a Callback2. Both add paths start with
 * ensureCalendarId, which takes the id chosen by findCalendarId or, when there is none, creates a
 * local calendar as a sync adapter and looks the id up again; -1 ends the call with
 * _CALENDAR_ERROR. Before inserting, each add path looks for an event that already matches title,
 * description, calendar and start, so repeated calls don't duplicate it, and addEventWithReminder
 * then only adds a reminder to the event it found. The lambda overloads wrap their function in
 * DoneCallback, so their callers see success only. All provider calls run synchronously on the
 * caller's thread.
 */
package app.util

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import java.util.TimeZone

class CalendarHelper {
    companion object {
        @get:JvmName("instanceValue")
        val instance: CalendarHelper by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CalendarHelper() }

        /**
         * Lets Java callers write CalendarHelper.getInstance() as a static call; it returns the
         * same lazily built object as instance.
         */
        @JvmStatic
        fun getInstance(): CalendarHelper = instance
    }

    /** A Callback2 that runs [done] once the calendar write succeeded; errors are dropped. */
    private class DoneCallback(private val done: () -> Unit) : Callback2 {
        override fun onSuccess() = done()
        override fun onError(error: Callback2.ErrorType) {}
    }

    /**
     * The add methods call exactly one of these per call, unless a provider call throws;
     * deleteEvent calls onSuccess once per deleted event and calls nothing when no event matches.
     */
    interface Callback2 {
        enum class ErrorType {
            _CALENDAR_ERROR,  /*系统日历没有帐户*/
            _EVENT_ERROR,     /*创建事件失败*/
            _REMIND_ERROR     /*创建提醒失败*/
        }

        fun onSuccess()
        fun onError(error: ErrorType)
    }


    /**
     * @param title   提醒标题
     * @param description 提醒内容
     * @param startMillis   开始的时间
     * @param endMillis 结束时间
     * @param minutes 开始时间前提前提醒的分钟数
     */
    fun addEventWithReminder(
        context: Context,
        title: String,
        description: String,
        startMillis: Long,
        endMillis: Long,
        minutes: Int,
        callback: Callback2
    ) {
        // A negative id means no calendar could be found or created, so nothing is written.
        val calId = ensureCalendarId(context)
        if (calId < 0) {
            callback.onError(Callback2.ErrorType._CALENDAR_ERROR)
            return
        }

        val calendarId: Long = calId.toLong()
        // Instances URIs need the range begin and end as appended path segments; the query returns
        // every expanded occurrence in the startMillis..endMillis range, recurring ones included.
        val builder: Uri.Builder = CalendarContract.Instances.CONTENT_URI.buildUpon()
        ContentUris.appendId(builder, startMillis)
        ContentUris.appendId(builder, endMillis)
        val cursor: Cursor = context.contentResolver.query(
            builder.build(),
            null, null, null, null
        )!!
        var eventID: String? = ""
        if (cursor.moveToFirst()) {
            do {
                val titleIndices: Int = cursor.getColumnIndex(CalendarContract.Events.TITLE)
                val descriptionIndices: Int =
                    cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)
                val calIDIndices: Int =
                    cursor.getColumnIndex(CalendarContract.Instances.CALENDAR_ID)
                val startIndex: Int = cursor.getColumnIndex(CalendarContract.Events.DTSTART)
                val eventIDIndices: Int = cursor.getColumnIndex(CalendarContract.Instances.EVENT_ID)

                val oldTitle = cursor.getString(titleIndices)
                val oldDescription = cursor.getString(descriptionIndices)
                val oldCalID = cursor.getLong(calIDIndices)
                val oldStart = cursor.getLong(startIndex)

                // TextUtils.equals counts two nulls as equal. The calendar check keeps events in
                // other calendars from being reused, and the start must match exactly, so an event
                // at startMillis + 60000 is no match.
                if (TextUtils.equals(title, oldTitle) && TextUtils.equals(
                        description,
                        oldDescription
                    ) && calendarId == oldCalID && oldStart == startMillis
                ) {
                    // EVENT_ID is taken rather than the instance row, since reminders attach to
                    // the event; break keeps the first match.
                    eventID = cursor.getString(eventIDIndices)
                    break
                }

            } while (cursor.moveToNext())
        }
        cursor.close()

        // eventID is still the empty initial value when no instance matched, so only then is a new
        // event inserted.
        if (TextUtils.isEmpty(eventID)) {
            val values: ContentValues = ContentValues()
            values.put(CalendarContract.Events.TITLE, title)
            values.put(CalendarContract.Events.DESCRIPTION, description)
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            values.put(CalendarContract.Events.DTSTART, startMillis)
            values.put(CalendarContract.Events.DTEND, endMillis)
            // The event is marked as having an alarm because the reminder insert below is
            // attempted next.
            values.put(CalendarContract.Events.HAS_ALARM, 1)
            val tz: TimeZone = TimeZone.getDefault()
            // The provider rejects event inserts that lack EVENT_TIMEZONE; the device's default
            // zone is used.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, tz.id)
            val uri: Uri? = context.contentResolver.insert(
                Uri.parse("content://com.android.calendar/events"),
                values
            )
            if (uri == null) {
                callback.onError(Callback2.ErrorType._EVENT_ERROR)
                return
            }
            // parseId reads the last path segment, so .../events/42 gives "42".
            eventID = ContentUris.parseId(uri).toString() + ""
        }
        // This step runs for a found event as well as for a newly inserted one.
        val values: ContentValues = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, eventID)
        // Sets how many minutes before DTSTART the alert fires; for example, 15 with a 9:00 start
        // alerts at 8:45.
        values.put(CalendarContract.Reminders.MINUTES, minutes)
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        val uri: Uri? = context.contentResolver.insert(
            Uri.parse(
                "content://com.android.calendar/reminders"
            ), values
        )
        // The event stays in the calendar even when the reminder insert fails.
        if (uri == null) {
            callback.onError(Callback2.ErrorType._REMIND_ERROR)
            return
        }
        callback.onSuccess()
    }


    /**
     * The id of the calendar events are written to (see [findCalendarId]); when the phone has no
     * calendar, a local one of the app is created first. -1 when none can be had.
     */
    private fun ensureCalendarId(context: Context): Int {
        // A found id is returned at once; the creation below runs only when findCalendarId sees no
        // calendar.
        var calId = findCalendarId(context)
        if (calId < 0) {
            val tz: TimeZone = TimeZone.getDefault()
            val values = ContentValues()
            values.put(CalendarContract.Calendars.NAME, "BrightwaveFit")
            values.put(CalendarContract.Calendars.ACCOUNT_NAME, "Brightwave")
            values.put(CalendarContract.Calendars.ACCOUNT_TYPE, "com.android.brightwave")
            values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "oo")
            values.put(CalendarContract.Calendars.VISIBLE, 1)
            values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, 700)
            values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, tz.id)
            values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "Brightwave")
            values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

            // The provider lets only sync adapters insert calendars, so the sync-adapter flag and
            // the same account name and type as in values go in as query parameters.
            var calendarUri: Uri = CalendarContract.Calendars.CONTENT_URI
            calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "Brightwave")
                .appendQueryParameter(
                    CalendarContract.Calendars.ACCOUNT_TYPE,
                    "com.android.brightwave"
                )
                .build()

            val result: Uri? = context.contentResolver.insert(calendarUri, values)
            // The id is looked up again through findCalendarId rather than read from result, so it
            // follows the same access-level ordering as later calls; a null result or a negative
            // id gives -1.
            calId =
                if (result == null || ContentUris.parseId(result) < 0) -1 else findCalendarId(
                    context
                )
        }
        return calId
    }

    /** [addEventWithReminder] whose outcome only matters on success, when [done] runs. */
    fun addEventWithReminder(
        context: Context,
        title: String,
        description: String,
        startMillis: Long,
        endMillis: Long,
        minutes: Int,
        done: () -> Unit
    ) = addEventWithReminder(context, title, description, startMillis, endMillis, minutes, DoneCallback(done))

    /**
     * Adds an event without a reminder, starting and ending at [startMillis], unless the calendar
     * already holds one with the same title, description and start.
     */
    fun addEvent(context: Context, title: String, description: String, startMillis: Long, callback: Callback2) {
        val calId = ensureCalendarId(context)
        if (calId < 0) {
            callback.onError(Callback2.ErrorType._CALENDAR_ERROR)
            return
        }
        // Only events in this calendar with exactly this start are read back. A null cursor skips
        // the duplicate check and goes straight to the insert, and use closes the cursor on the
        // early return too.
        context.contentResolver.query(
            Uri.parse("content://com.android.calendar/events"), null,
            "${CalendarContract.Events.CALENDAR_ID} = ? AND ${CalendarContract.Events.DTSTART} = ?",
            arrayOf(calId.toString(), startMillis.toString()), null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val oldTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                val oldDescription = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
                if (TextUtils.equals(title, oldTitle) && TextUtils.equals(description, oldDescription)) {
                    // An identical event counts as success, and nothing is inserted.
                    callback.onSuccess()
                    return
                }
            }
        }
        val values = ContentValues()
        values.put(CalendarContract.Events.TITLE, title)
        values.put(CalendarContract.Events.DESCRIPTION, description)
        values.put(CalendarContract.Events.CALENDAR_ID, calId.toLong())
        values.put(CalendarContract.Events.DTSTART, startMillis)
        // DTEND equals DTSTART, so the event has zero length.
        values.put(CalendarContract.Events.DTEND, startMillis)
        // No reminder is attached, unlike in addEventWithReminder.
        values.put(CalendarContract.Events.HAS_ALARM, 0)
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        val uri: Uri? = context.contentResolver.insert(Uri.parse("content://com.android.calendar/events"), values)
        if (uri == null) {
            callback.onError(Callback2.ErrorType._EVENT_ERROR)
            return
        }
        callback.onSuccess()
    }

    /** [addEvent] whose outcome only matters on success, when [done] runs. */
    fun addEvent(context: Context, title: String, description: String, startMillis: Long, done: () -> Unit) =
        addEvent(context, title, description, startMillis, DoneCallback(done))

    /** [deleteEvent] whose outcome only matters on success, when [done] runs for each event deleted. */
    fun deleteEvent(context: Context, title: String, description: String, startMillis: Long, done: () -> Unit) =
        deleteEvent(context, title, description, startMillis, DoneCallback(done))

    /**
     * 查询系统日历，返回按访问级别排序后最后一个日历的 ID，没有则返回 -1
     */
    fun findCalendarId(context: Context): Int {
        var calId = -1


        // Sorting by access level ascending and taking the last row picks the calendar with the
        // highest level; of levels 100 and 500, for example, the 500 one wins, and ties follow the
        // provider's row order. A null cursor returns -1.
        val result = context.contentResolver.query(
            Uri.parse("content://com.android.calendar/calendars"),
            null, null, null, "${CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL} ASC "
        ) ?: return calId
        try {
            if (result.count > 0) {
                result.moveToLast()
                val idIndex = result.getColumnIndex(CalendarContract.Calendars._ID)
                calId = result.getInt(idIndex)
            }
        } finally {
            result.close()
        }
        return calId
    }

    /**
     * 删除事件
     *
     * @param startMillis 事件开始时间
     */
    fun deleteEvent(
        context: Context, title: String,
        description: String, startMillis: Long, callback: Callback2
    ) {
        val deleteUri = Uri.parse("content://com.android.calendar/events")
        // All events are read without a filter and matched in code; a null cursor returns without
        // calling the callback.
        val result = context.contentResolver.query(deleteUri, null, null, null, null)
            ?: return
        try {
            if (result.count > 0) {
                result.moveToFirst()
                while (!result.isAfterLast) {
                    val oldTitle: String? = result.getString(result.getColumnIndex("title"))
                    val oldDescription: String? = result.getString(result.getColumnIndex("description"))
                    val oldStart: Long = result.getLong(result.getColumnIndex("dtstart"))
                    // An empty title or description never matches, so such calls delete nothing;
                    // the start must equal startMillis exactly.
                    if (!TextUtils.isEmpty(title)
                        && title == oldTitle
                        && !TextUtils.isEmpty(description)
                        && description == oldDescription
                        && oldStart == startMillis
                    ) {
                        val eventRowId: Int = result.getInt(result.getColumnIndex("_id"))
                        // Builds .../events/<id>, so the delete targets only that row.
                        val deleteEventUri: Uri = ContentUris.withAppendedId(deleteUri, eventRowId.toLong())
                        val rows: Int = context.contentResolver.delete(deleteEventUri, null, null)
                        if (rows == -1) {
                            //事件删除失败
                            callback.onError(Callback2.ErrorType._REMIND_ERROR)
                            return
                        }
                        // The loop goes on after a deletion, so each matching event is deleted and
                        // reported separately.
                        callback.onSuccess()
                    }
                    result.moveToNext()
                }
            }
        } finally {
            result.close()
        }
    }


}
