/*
 * Static helpers called from many screens and from the Bluetooth, firmware update and storage code
 * to build text, write log lines, format numbers, prepare charts and views, and fill queries and
 * beans. The class has no fields. Outside its arguments it reaches shared state only through
 * static calls, such as the DeviceManager singleton and the static loggers. Many helpers take a
 * StringBuilder owned by the caller and append to it in place, so that builder keeps the added
 * text after the call. The OTA and DFU helpers log first and then return a new exception, which
 * the caller decides whether to throw.
 */
package app.support.text.shared;

import a0.b.n5;
import a0.b.n7;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.core.client.gatt.util.PropertyFormatter;
import app.ble.core.data.entry.ValueEntry;
import app.core.base.util.ByteUtil;
import app.core.base.util.DateFormatter;
import app.device.sync.DeviceManager;
import app.event.MessageEvent;
import app.util.AppLogger.Logger;
import app.util.DateUtils.DateCalculator;
import app.util.PreferenceStore;
import app.util.ResourceHelper.ResourceAccessor;
import app.util.ThemeColorHelper.ColorResolver;
import app.sdk.dfu.core.logger.AvatarRenderer;

import b.n.f.w.g.z_2;

import b0.d.k0_2;
import b0.d.t0;
import b0.d.v0;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cqkct.android.ble.BleManagerHandler;
import com.cqkct.fundo.dfu.DfuBaseService;
import com.cqkct.fundo.dfu.internal.exception.DfuStatusException;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.zzb;
import com.google.gson.stream.JsonReader;
import com.kct.bluetooth.conn.ClockDialPushController;
import com.kct.bluetooth.conn.DialPushConnection;
import com.kct.bluetooth.pkt.FunDo.Packet;
import com.kct.command.CommandBuilder;
import com.kct.command.SequenceFrame;
import com.kct.command.Utils;
import com.luck.picture.lib.PictureSelectorActivity;
import com.dradanor.orunningplus.OSportApplciation.AppCompanion;
import com.dradanor.orunningplus.bean.DataColorBean;
import com.dradanor.orunningplus.bean.PlanDayItemBean;
import com.dradanor.orunningplus.bean.RemindBean;
import com.dradanor.orunningplus.function.details.pecificDetails.day.PressureDetailDayFragment;
import com.dradanor.orunningplus.function.details.pecificDetails.month.PressureDetailMonthFragment;
import com.dradanor.orunningplus.function.details.pecificDetails.week.PressureDetailWeekFragment;
import com.dradanor.orunningplus.function.details.sportDetails.SportDetailsActivity;
import com.dradanor.orunningplus.function.details.weightDetails.day.WeightDetailDayFragment;
import com.dradanor.orunningplus.function.main.settings.SettingsFragment;
import com.dradanor.orunningplus.function.main.startSport.GpsSportActivity;
import com.dradanor.orunningplus.function.main.todayCircle.TodayCircleFragment;
import com.dradanor.orunningplus.function.main.todaySpecific.TodaySpecificFragment;
import com.dradanor.orunningplus.function.plan.IntroductoryRunningPlanActivity;
import com.dradanor.orunningplus.function.runningSetting.RunningSettingActivity;
import com.dradanor.orunningplus.function.sportStatistics.week.WeekStatisFragment;
import com.dradanor.orunningplus.view.PickerView.builder.OptionsPickerBuilder;
import com.dradanor.orunningplus.view.PickerView.view.OptionsPickerView;
import com.dradanor.orunningplus.view.Progress.ProgressCircle;
import com.dradanor.orunningplus.view.them.ThemeTextView;
import com.dradanor.orunningplus.view.them.ToolbarTextView;
import com.realsil.sdk.dfu.exception.OtaException;
import com.realsil.sdk.dfu.model.DfuProgressInfo;

import freemarker.core.ParseException;

import org.greenrobot.eventbus.EventBus;

import io.realm.RealmQuery;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.greendao.database.Database;

public class AppTextUtils {
    /**
     * Writes the value into the holder's view using a forced decimal separator. The symbols object
     * is installed on the caller's DecimalFormat, so the new separator stays on that format for
     * later calls. Example: pattern "0.00", value 1.5f and separator ',' give "1,50".
     */
    public static void formatIntoHolder(Locale locale, String msg1, char separator, DecimalFormat format, float value, String msg2, BaseViewHolder holder, int viewId) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        Intrinsics.d(symbols, msg1);
        symbols.setDecimalSeparator(separator);
        format.setDecimalFormatSymbols(symbols);
        // Float.valueOf boxes the value, so the format(Object) overload is used and formats the
        // float after widening it to double.
        String text = format.format(Float.valueOf(value));
        Intrinsics.d(text, msg2);
        ((TextView) holder.getView(viewId)).setText(text);
    }

    /**
     * The log text is text followed by the decimal digits of value, e.g. "retry " and 3 give
     * "retry 3". manager and what are passed through unchanged.
     */
    public static void sendBleMessage(String text, int value, BleManagerHandler manager, int what) {
        BleManagerHandler.logMessage(manager, what, text + value);
    }

    /**
     * getAndIncrement gives this frame the current count and advances the counter in one atomic
     * step. Consecutive calls, even from different threads, therefore get 0, 1, 2 and so on with
     * no repeats. The framed header and body are passed to combine in that order.
     */
    public static byte[] nextPacket(AtomicInteger counter, byte[] header, byte[] body) {
        return Utils.combine(SequenceFrame.build(counter.getAndIncrement(), header), body);
    }

    public static StringBuffer newStringBuffer(String str) {
        return new StringBuffer().append(str);
    }

    public static void logWithPrefix(String text, int value, Logger logger) {
        logger.log(text + value);
    }

    /**
     * The three chart options are applied before the X axis is fetched, so the returned axis
     * belongs to a chart that is already configured. The caller does any further axis setup.
     */
    public static XAxis configureXAxis(BarChart chart, int maxCount, boolean pinchZoom, boolean gridBackground, String msg) {
        chart.setMaxVisibleValueCount(maxCount);
        chart.setPinchZoom(pinchZoom);
        chart.setDrawGridBackground(gridBackground);
        XAxis axis = chart.getXAxis();
        Intrinsics.d(axis, msg);
        return axis;
    }

    /**
     * append(char) adds the character itself, so 'x' yields a builder holding "x", not a number.
     */
    public static StringBuilder newStringBuilderChar(char c) {
        return new StringBuilder().append(c);
    }

    public static void logDebug(String text, int value, String tag) {
        Log.d(tag, text + value);
    }

    /**
     * The requested length is the plain int sum a + b + c, e.g. 2, 3 and 4 ask recycler.c for 9. A
     * sum past Integer.MAX_VALUE wraps to a negative number.
     */
    public static char[] allocChars(int a, int b, int c, n7 recycler) {
        return recycler.c(a + b + c);
    }

    /**
     * capacity only sizes the initial buffer. str is still appended in full if it is longer,
     * because the builder grows.
     */
    public static StringBuilder newStringBuilderCapacity(int capacity, String str) {
        return new StringBuilder(capacity).append(str);
    }

    public static void logError(String text, int value, String tag) {
        Log.e(tag, text + value);
    }

    /**
     * Returns the chart's left axis after passing minimum to its j method. The right axis is not
     * touched here.
     */
    public static YAxis configureLeftAxis(BarChart chart, String msg, int minimum) {
        YAxis axis = chart.getAxisLeft();
        Intrinsics.d(axis, msg);
        axis.j(minimum);
        return axis;
    }

    /**
     * The view is used only in the Intrinsics call. The returned builder starts empty and is not
     * tied to the view.
     */
    public static StringBuilder newStringBuilderFor(ThemeTextView view, String msg) {
        Intrinsics.d(view, msg);
        return new StringBuilder();
    }

    /**
     * flag and the joined text are handed to logFlagged in that order.
     */
    public static void sendWithFlag(String text, int value, boolean flag) {
        AvatarRenderer.logFlagged(flag, text + value);
    }

    public static b.l.a.a.d.a createDataSet(ArrayList entries, float barWidth) {
        b.l.a.a.d.a dataSet = new b.l.a.a.d.a(entries);
        dataSet.o(barWidth);
        return dataSet;
    }

    public static StringBuilder newStringBuilderWithValue(ThemeTextView view, String msg, int value) {
        Intrinsics.d(view, msg);
        return new StringBuilder().append(value);
    }

    /**
     * The Exception is created here, so its stack trace points at this helper rather than at the
     * place that failed. connection and parent are passed through to notifyError.
     */
    public static void reportPushError(String message, DialPushConnection connection, ClockDialPushController parent) {
        DialPushConnection.notifyError(connection, parent, new Exception(message));
    }

    /**
     * Copies at most the room left below maxLength: copyLen = min(length, maxLength - offset).
     * Example: maxLength 20, offset 16 and length 10 copy 4 bytes and return 4, so the caller can
     * advance offset by the return value.
     */
    public static int copyBytes(int maxLength, int offset, int length, byte[] source, int sourceOffset, byte[] dest, int destOffset) {
        int copyLen = Math.min(length, maxLength - offset);
        // When offset equals maxLength, nothing is copied and 0 is returned. When offset exceeds
        // maxLength, copyLen is negative and System.arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(source, sourceOffset, dest, destOffset, copyLen);
        return copyLen;
    }

    public static StringBuilder newStringBuilderWithText(ThemeTextView view, String msg, String str) {
        Intrinsics.d(view, msg);
        return new StringBuilder().append(str);
    }

    public static void logConcat(String text, String str, Logger logger) {
        logger.log(text + str);
    }

    /**
     * Only the first source goes through the first Intrinsics call. The returned DataSet is
     * created from the second source, which may be a different object.
     */
    public static DataSet newDataSet(DataSource first, String msg1, DataSource second, String msg2) {
        Intrinsics.d(first, msg1);
        DataSet result = DataSet.create(second);
        Intrinsics.d(result, msg2);
        return result;
    }

    public static StringBuilder newStringBuilderFrom(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * The statement is prefix, str and suffix joined with no separator, so any spaces or quotes
     * must already be in the parts.
     */
    public static void executeSql(String prefix, String str, String suffix, Database db) {
        db.execSQL(prefix + str + suffix);
    }

    /**
     * Both flag checks run, in this order, before the DataSource is constructed. A check that
     * throws therefore prevents construction.
     */
    public static DataSource createDataSource(boolean flag1, String msg1, boolean flag2, String msg2, DataType dataType, int streamId, Device device, zzb application, String packageName) {
        s.a.b.b.g.h.G(flag1, msg1);
        s.a.b.b.g.h.G(flag2, msg2);
        return new DataSource(dataType, streamId, device, application, packageName);
    }

    public static StringBuilder newStringBuilderTriple(String a, int b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * text + error uses the throwable's toString, which is its class name and message, without the
     * stack trace.
     */
    public static void logTextError(String text, Throwable error, Logger logger) {
        logger.log(text + error);
    }

    /**
     * Returns a builder with only the length set. The caller fills the rest before building.
     */
    public static Packet.Builder newPacket(int length) {
        return new Packet.Builder().setLength(length);
    }

    /**
     * Subtracts value from the month number that calculator.getMonth gives for the calendar's
     * current time, e.g. month 7 and value 3 give 4. There is no wrap into the previous year, so
     * the result can be zero or negative.
     */
    public static int monthOffset(Calendar calendar, DateCalculator calculator, int value) {
        return calculator.getMonth(calendar.getTime()) - value;
    }

    /**
     * Loads the string from the app context's resources and puts it on tv. It then returns the
     * fragment's cached view for viewId, so the caller can go on to the next view in one chain.
     */
    public static View setResourceText(AppCompanion appCompanion, int resId, String msg1, ThemeTextView tv, TodaySpecificFragment fragment, int viewId) {
        String str = appCompanion.getContext().getResources().getString(resId);
        Intrinsics.d(str, msg1);
        tv.setText(str);
        View view = fragment._$_findCachedViewById(viewId);
        return view;
    }

    /**
     * The log line is written before the exception is built. The exception is returned, not
     * thrown, so the caller decides where to throw it.
     */
    public static OtaException logAndCreateOtaException(String text, int value, String message, int code) {
        AvatarRenderer.logError(text + value);
        return new OtaException(message, code);
    }

    /**
     * Appends the five parts in argument order, with the ints as decimal digits, e.g. "a", 1, "b",
     * 2, "c" give "a1b2c".
     */
    public static StringBuilder buildStringBuilder(String part1, int number, String part2, int code, String part3) {
        return new StringBuilder().append(part1).append(number).append(part2).append(code).append(part3);
    }

    /**
     * The list is rendered by its toString, so each element's toString ends up in the log line.
     */
    public static void logList(String text, List list, Logger logger) {
        logger.log(text + list);
    }

    public static OtaException logAndCreateOta(String text, String message, int code) {
        AvatarRenderer.logError(text);
        return new OtaException(message, code);
    }

    public static StringBuilder buildStringWithLong(String a, long b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    /**
     * text + uuid prints the word null for a null uuid instead of throwing.
     */
    public static void logUuidInfo(String text, UUID uuid) {
        AvatarRenderer.logInfo(text + uuid);
    }

    /**
     * String.format runs before logging. A format that needs more arguments than args holds
     * therefore throws before any exception object is built.
     */
    public static OtaException logFormattedAndCreateOta(String format, Object[] args, String message, int code) {
        AvatarRenderer.logError(String.format(format, args));
        return new OtaException(message, code);
    }

    public static StringBuilder concatToBuilder(String a, String b) {
        return new StringBuilder().append(a).append(b);
    }

    public static void logUuidWarn(String text, UUID uuid) {
        AvatarRenderer.logWarning(text + uuid);
    }

    /**
     * Declared to throw ParseException, yet on normal completion it returns a new one after
     * reader.l0(value) runs. Any throw comes from that call.
     */
    public static ParseException newParseException(n5 reader, int value) throws ParseException {
        reader.l0(value);
        return new ParseException();
    }

    public static StringBuilder newStringBuilderTriple2(String a, String b, String c) {
        return new StringBuilder().append(a).append(b).append(c);
    }

    public static void sendEvent(String message, EventBus analytics) {
        analytics.post(new MessageEvent(message));
    }

    /**
     * Only source1 goes through the first check. The result is built from source2 and then passed
     * with msg2 to the second check.
     */
    public static k0_2 wrapObservable(t0 source1, String msg1, t0 source2, String msg2) {
        Intrinsics.f(source1, msg1);
        k0_2 result = k0_2.y(source2);
        Intrinsics.b(result, msg2);
        return result;
    }

    public static StringBuilder newStringBuilderFive(String a, String b, String c, String d, String e) {
        return new StringBuilder().append(a).append(b).append(c).append(d).append(e);
    }

    public static void logWithBool(String text, boolean flag, Logger logger) {
        logger.log(text + flag);
    }

    /**
     * The sum is computed in int and boxed afterwards, so any overflow wraps before boxing, e.g.
     * 1, 2 and 3 give Integer 6.
     */
    public static Integer sumInts(int a, int b, int c) {
        return a + b + c;
    }

    /**
     * The SQL that runs is whatever sb already held plus part1 and part2. sb is not cleared
     * afterwards. The returned builder is a fresh one starting with remainder, ready for the next
     * statement.
     */
    public static StringBuilder appendAndExec(StringBuilder sb, String part1, String part2, Database db, String remainder) {
        sb.append(part1);
        sb.append(part2);
        db.execSQL(sb.toString());
        return new StringBuilder().append(remainder);
    }

    /**
     * right is the flag given to logWarnFlagged, while left is written into the text. For example,
     * "ok=", false, true logs "ok=false" with flag true.
     */
    public static void logBoolPair(String text, boolean left, boolean right) {
        AvatarRenderer.logWarnFlagged(right, text + left);
    }

    /**
     * Result = total - (day - today) - offset, where today is calculator.getDay of the calendar's
     * time. Example: total 30, day 10, today 8 and offset 1 give 30 - 2 - 1 = 27.
     */
    public static Integer computeDayIndex(Calendar calendar, DateCalculator calculator, int day, int total, int offset) {
        return total - (day - calculator.getDay(calendar.getTime())) - offset;
    }

    /**
     * initCause returns the same error object, now holding e as its cause. The error carries no
     * message of its own.
     */
    public static Throwable toNoClassDefError(ClassNotFoundException e) {
        return new NoClassDefFoundError().initCause(e);
    }

    /**
     * The booleans are appended as the words true or false, e.g. 'a', true, 'b', false give
     * "atruebfalse".
     */
    public static void appendMixed(StringBuilder sb, char c1, boolean b1, char c2, boolean b2) {
        sb.append(c1);
        sb.append(b1);
        sb.append(c2);
        sb.append(b2);
    }

    /**
     * Advances the progress info by limit - value, and separately returns total + eachSize.
     * Example: limit 100, value 60, total 200 and eachSize 20 advance by 40 and return 220.
     */
    public static int reportProgressAndSum(int limit, int value, DfuProgressInfo info, int total, int eachSize) {
        info.advance(limit - value);
        return total + eachSize;
    }

    /**
     * Only source goes through the check. The returned format is a new object built from pattern
     * alone on each call.
     */
    public static DecimalFormat newDecimalFormat(String source, String msg, String pattern) {
        Intrinsics.e(source, msg);
        return new DecimalFormat(pattern);
    }

    /**
     * value is appended to sb in place before logging, so sb keeps the number afterwards.
     */
    public static void logInfoBuilder(StringBuilder sb, int value) {
        sb.append(value);
        AvatarRenderer.logInfo(sb.toString());
    }

    /**
     * value is written under key before task.b() is called, so whatever that call returns is
     * produced after the write.
     */
    public static Object storeLongAndGet(Long value, z_2 prefs, String key, b.n.f.w.n.h task) {
        prefs.e(key, value);
        return task.b();
    }

    /**
     * mainColors are applied to mainSet only. The returned list holds exactly one element,
     * extraSet.
     */
    public static ArrayList createDataSetList(b.l.a.a.d.b_2 mainSet, int[] mainColors, b.l.a.a.d.b_2 extraSet) {
        mainSet.U0(mainColors);
        ArrayList sets = new ArrayList();
        sets.add(extraSet);
        return sets;
    }

    public static void logDebugBuilder(StringBuilder sb, int value) {
        sb.append(value);
        AvatarRenderer.logDebug(sb.toString());
    }

    /**
     * Reads the address of the current device from the DeviceManager singleton at call time.
     * Nothing is cached here.
     */
    public static String getDeviceAddress() {
        return DeviceManager.getInstance().getDevice().getBleAddress();
    }

    /**
     * Calendar.getInstance uses the default time zone and locale. Fields read from the result
     * depend on those defaults, even though the instant equals date.
     */
    public static Calendar calendarFor(String msg, Date date) {
        Calendar calendar = Calendar.getInstance();
        Intrinsics.d(calendar, msg);
        calendar.setTime(date);
        return calendar;
    }

    public static void logBuilderInt(StringBuilder sb, int value, Logger logger) {
        sb.append(value);
        logger.log(sb.toString());
    }

    /**
     * Starting from a string literal turns each + into concatenation, so the chars stay
     * characters: 12, ':', 30, ':', 5 give "12:30:5".
     */
    public static String joinMixed(int a, char b, int c, char d, int e) {
        return "" + a + b + c + d + e;
    }

    /**
     * Returns a negative number when date is before now, zero when it matches now to the
     * millisecond, and a positive number when it is after. Now is taken once per call.
     */
    public static int compareToNow(Date date) {
        return date.compareTo(new Date());
    }

    public static View applyThemeColor(ColorResolver resolver, String key, ThemeTextView tv, SportDetailsActivity activity, int viewId) {
        tv.setTextColor(resolver.resolve(key));
        View v = activity._$_findCachedViewById(viewId);
        return v;
    }

    /**
     * capacity only sizes the starting buffer. Longer text still fits because the builder grows.
     */
    public static String buildStringWithCapacity(int capacity, String str, int value) {
        return new StringBuilder(capacity).append(str).append(value).toString();
    }

    /**
     * The stored value is turned into text with String.valueOf and parsed by calculator. Any
     * Throwable from these steps is handed to rethrow, which throws it unchanged.
     */
    public static Date parseStoredDate(PreferenceStore prefs, String key, long defaultValue, DateCalculator calculator) {
        try {
            return calculator.parse(String.valueOf(prefs.getValue(key, defaultValue)));
        }
        catch (Throwable thrown) {
            // rethrow never returns normally. Writing throw before it tells the compiler that this
            // branch ends, and the checked type does not have to be declared here.
            throw AppTextUtils.rethrow(thrown);
        }
    }

    public static void logBuilderLong(StringBuilder sb, long value, Logger logger) {
        sb.append(value);
        logger.log(sb.toString());
    }

    /**
     * The RecyclerView's exceptionLabel text is appended to the caller's builder, and the full
     * contents are returned as a string.
     */
    public static String appendExceptionLabel(RecyclerView view, StringBuilder sb) {
        sb.append(view.exceptionLabel());
        return sb.toString();
    }

    /**
     * If key1 equals key2, the second put replaces the first, and the map holds one entry with
     * val2.
     */
    public static HashMap newMapOfPairs(String key1, String val1, String key2, String val2) {
        HashMap params = new HashMap();
        params.put(key1, val1);
        params.put(key2, val2);
        return params;
    }

    public static void appendCharInt(StringBuilder sb, String prefix, char c1, int value, char c2) {
        sb.append(prefix);
        sb.append(c1);
        sb.append(value);
        sb.append(c2);
    }

    /**
     * getPreviousPath gives the JSON path of the element the reader last consumed. It is appended
     * after anything sb already holds.
     */
    public static String appendReaderPath(JsonReader reader, StringBuilder sb) {
        sb.append(reader.getPreviousPath());
        return sb.toString();
    }

    /**
     * Each call boxes value into a new ValueEntry and adds it at the end of list.
     */
    public static void addEntry(int value, List list) {
        list.add(new ValueEntry(value));
    }

    /**
     * tv gets sb's full contents, including any earlier text, e.g. an empty builder with "Lv", '
     * ', 3 shows "Lv 3".
     */
    public static void appendAndShow(StringBuilder sb, String prefix, char c, int value, ThemeTextView tv) {
        sb.append(prefix);
        sb.append(c);
        sb.append(value);
        tv.setText(sb.toString());
    }

    /**
     * The string is resolved through the app context on every call, so it follows that context's
     * current configuration and locale.
     */
    public static String getResourceString(AppCompanion appCompanion, int resId, String msg1) {
        String str = appCompanion.getContext().getResources().getString(resId);
        Intrinsics.d(str, msg1);
        return str;
    }

    /**
     * The characteristic's property bits are turned into text by PropertyFormatter and logged at
     * info level.
     */
    public static void logCharacteristicInfo(BluetoothGattCharacteristic characteristic) {
        AvatarRenderer.logInfo(PropertyFormatter.format(characteristic.getProperties()));
    }

    public static void appendCharString(StringBuilder sb, String prefix, char c, String suffix) {
        sb.append(prefix);
        sb.append(c);
        sb.append(suffix);
    }

    public static String getPreferenceValue(AppCompanion appCompanion, String key, String msg1) {
        String value = appCompanion.getPreferences().getString(key);
        Intrinsics.d(value, msg1);
        return value;
    }

    /**
     * Builds the same text as the info variant, but logs it through logDebug.
     */
    public static void logCharacteristicDebug(BluetoothGattCharacteristic characteristic) {
        AvatarRenderer.logDebug(PropertyFormatter.format(characteristic.getProperties()));
    }

    /**
     * getString(resId) resolves against the activity's resources and locale.
     */
    public static void appendActivityString(StringBuilder sb, String prefix, RunningSettingActivity activity, int resId, String suffix) {
        sb.append(prefix);
        sb.append(activity.getString(resId));
        sb.append(suffix);
    }

    /**
     * Class.getName gives the binary name, so nested classes appear with a $ separator.
     */
    public static String appendClassName(Class klass, StringBuilder sb) {
        sb.append(klass.getName());
        return sb.toString();
    }

    /**
     * Each call builds a new activity.new c(taskName), bound to that activity instance, and
     * replaces any earlier click listener on tv.
     */
    public static void bindClickListener(PictureSelectorActivity activity, String taskName, TextView tv) {
        tv.setOnClickListener(activity.new c(taskName));
    }

    /**
     * Computes (scale - bias) * x + scale2 in float, e.g. scale 5, bias 1, x 2 and scale2 3 give
     * 11.
     */
    public static float mapValue(float scale, float bias, float x, float scale2) {
        return (scale - bias) * x + scale2;
    }

    public static void logBuilderString(StringBuilder sb, String str, Logger logger) {
        sb.append(str);
        logger.log(sb.toString());
    }

    public static String concatStringInt(String text, int value) {
        return text + value;
    }

    /**
     * The color is resolved with the app context's theme, not with the theme of tv's own context.
     */
    public static void setColorFromResource(AppCompanion appCompanion, int colorResId, ThemeTextView tv) {
        int resColor = ContextCompat.getColor(appCompanion.getContext(), colorResId);
        tv.setTextColor(resColor);
    }

    /**
     * Multiplies before dividing, so integer truncation happens once at the end. Example: total 7,
     * part 3, half 2 and base 1 give 21 / 2 = 10, plus 1 = 11. half of 0 throws
     * ArithmeticException.
     */
    public static int proportion(int total, int part, int half, int base) {
        return total * part / half + base;
    }

    public static void appendAndSetText(StringBuilder sb, String str, ThemeTextView tv) {
        sb.append(str);
        tv.setText(sb.toString());
    }

    /**
     * value is boxed and stored under key, replacing any earlier entry. The returned part1 + part2
     * does not depend on the map.
     */
    public static int putAndSum(int value, HashMap map, String key, int part1, int part2) {
        map.put(key, value);
        return part1 + part2;
    }

    public static void applyResourceText(AppCompanion appCompanion, int resId, String msg1, ThemeTextView tv) {
        String str = appCompanion.getContext().getResources().getString(resId);
        Intrinsics.d(str, msg1);
        tv.setText(str);
    }

    /**
     * postScale on a fresh identity matrix yields a pure scale about the origin, e.g. sx 2 and sy
     * 0.5 double widths and halve heights.
     */
    public static Matrix createScaleMatrix(float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return matrix;
    }

    public static void appendThree(StringBuilder sb, String part1, String part2, String part3) {
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
    }

    public static String joinStringIntString(String first, int value, String last) {
        return first + value + last;
    }

    public static void applyToolbarText(AppCompanion appCompanion, int resId, String msg1, ToolbarTextView tv) {
        String str = appCompanion.getContext().getResources().getString(resId);
        Intrinsics.d(str, msg1);
        tv.setText(str);
    }

    /**
     * The color key is read from the fragment at call time, so a change of key there takes effect
     * on the next call.
     */
    public static void applySettingsTextColor(SettingsFragment fragment, ColorResolver resolver, ThemeTextView tv) {
        tv.setTextColor(resolver.resolve(fragment.getglobalTextColor1()));
    }

    public static void appendFour(StringBuilder sb, String part1, String part2, String part3, String part4) {
        sb.append(part1);
        sb.append(part2);
        sb.append(part3);
        sb.append(part4);
    }

    public static String concatMixed(String text, int value, String str, int i) {
        return text + value + str + i;
    }

    /**
     * The resolved color int is boxed and added at the end of list.
     */
    public static void addColorFromResource(AppCompanion appCompanion, int colorResId, ArrayList list) {
        int resColor = ContextCompat.getColor(appCompanion.getContext(), colorResId);
        list.add(resColor);
    }

    /**
     * getColor(int) on the activity's Resources resolves tintResId without a theme argument before
     * the icon and color are set together.
     */
    public static void applyCircleColor(TodayCircleFragment fragment, int tintResId, ProgressCircle circle, int iconResId) {
        circle.setIconAndColor(iconResId, fragment.getMActivity().getResources().getColor(tintResId));
    }

    /**
     * sb must already hold the start of the statement. Both parts are appended in place, and sb
     * still holds the full SQL after it runs.
     */
    public static void appendAndExecSql(StringBuilder sb, String prefix, String suffix, Database db) {
        sb.append(prefix);
        sb.append(suffix);
        db.execSQL(sb.toString());
    }

    public static String concatMixedFive(String text, int value, String str, int i, String s) {
        return text + value + str + i + s;
    }

    /**
     * try-with-resources closes the asset stream on both return and exception.
     * BitmapFactory.decodeStream returns null for data it cannot decode, and that null reaches the
     * msg2 check.
     */
    public static Bitmap loadAssetBitmap(AppCompanion appCompanion, String assetPath, String msg1, String msg2) throws IOException {
        try (InputStream inStream = appCompanion.getContext().getAssets().open(assetPath)) {
            Intrinsics.d(inStream, msg1);
            Bitmap bitmap = BitmapFactory.decodeStream(inStream);
            Intrinsics.d(bitmap, msg2);
            return bitmap;
        }
    }

    /**
     * Appends the first resource string, then middle, then the second resource string to sb.
     */
    public static void appendActivityStrings(RunningSettingActivity activity, int resId1, StringBuilder sb, String middle, int resId2) {
        sb.append(activity.getString(resId1));
        sb.append(middle);
        sb.append(activity.getString(resId2));
    }

    /**
     * Sets the color first, then returns the activity's cached view for viewId so the caller can
     * continue.
     */
    public static View applyPlanTextColor(ColorResolver resolver, String key, ThemeTextView tv, IntroductoryRunningPlanActivity activity, int viewId) {
        tv.setTextColor(resolver.resolve(key));
        return activity._$_findCachedViewById(viewId);
    }

    public static String concatLong(String text, long value) {
        return text + value;
    }

    /**
     * decodeResource returns null when the resource cannot be decoded, and that null is added to
     * list as it is.
     */
    public static void addBitmapFromResource(AppCompanion appCompanion, String msg1, int resId, ArrayList list) {
        Resources resources = appCompanion.getContext().getResources();
        Intrinsics.d(resources, msg1);
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        list.add(bitmap);
    }

    public static void applyWeekTextColor(WeekStatisFragment fragment, ColorResolver resolver, ThemeTextView tv) {
        tv.setTextColor(resolver.resolve(fragment.getglobalTextColor1()));
    }

    public static void logBuilderDate(StringBuilder sb, Date date, Logger logger) {
        sb.append(date);
        logger.log(sb.toString());
    }

    public static String concatLongMiddle(String prefix, long value, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Arguments go to setters by position, not by name: accent goes to setGlobalTextColor and
     * border to setHomeCellBackColor.
     */
    public static void applyBackgroundColors(DataColorBean bean, v0 colors, String grayText, String accent, String border) {
        bean.setBackGroundColorLists(colors);
        bean.setGrayTextColor(grayText);
        bean.setGlobalTextColor(accent);
        bean.setHomeCellBackColor(border);
    }

    /**
     * The day number from calculator is passed with field to query.e. The query is changed in
     * place and nothing is returned.
     */
    public static void queryDayField(DateCalculator calculator, Date date, RealmQuery query, String field) {
        query.e(field, calculator.getDay(date));
    }

    public static void logBuilderBool(StringBuilder sb, boolean value, Logger logger) {
        sb.append(value);
        logger.log(sb.toString());
    }

    /**
     * A null uri appears in the result as the text null.
     */
    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    /**
     * By position, sportName becomes the image path, tint goes to setThemeName, home to
     * setImageName and time to setNavBackColor.
     */
    public static void applyThemeImages(DataColorBean bean, String sportName, String tint, String home, String time) {
        bean.setImagePath(sportName);
        bean.setThemeName(tint);
        bean.setImageName(home);
        bean.setNavBackColor(time);
    }

    public static void queryMonthField(DateCalculator calculator, Date date, RealmQuery query, String field) {
        query.e(field, calculator.getMonth(date));
    }

    /**
     * The stack trace text is appended to sb, so the log entry includes any prefix sb already had,
     * and sb keeps the trace afterwards.
     */
    public static void logThrowable(Throwable error, StringBuilder sb, String tag) {
        sb.append(com.kct.bluetooth.utils.Utils.toStackTrace(error));
        com.kct.bluetooth.utils.Log.w(tag, sb.toString());
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    /**
     * selectedText and unselectedText go to the tabbar select and unselect colors, after mainColor
     * and tabBg.
     */
    public static void applyTabbarColors(DataColorBean bean, String mainColor, String tabBg, String selectedText, String unselectedText) {
        bean.setMainColor(mainColor);
        bean.setTabbarBackgroundColor(tabBg);
        bean.setTabbarSelectColor(selectedText);
        bean.setTabbarUnselectColor(unselectedText);
    }

    public static void queryYearField(DateCalculator calculator, Date date, RealmQuery query, String field) {
        query.e(field, calculator.getYear(date));
    }

    /**
     * Sets only the day of bean. Month and year are set by their own helpers, each reading the
     * calendar's time separately.
     */
    public static void setPlanDay(Calendar calendar, DateCalculator calculator, PlanDayItemBean bean) {
        bean.setDay(calculator.getDay(calendar.getTime()));
    }

    public static String concatObject(String prefix, Object obj) {
        return prefix + obj;
    }

    /**
     * checkNotNull throws NullPointerException for a null bean before setType runs.
     */
    public static void setRemindType(RemindBean bean, int typeId) {
        Intrinsics.checkNotNull(bean);
        bean.setType(typeId);
    }

    /**
     * sb1 keeps the resource text and separator after the call. sb2 receives a copy of all of sb1,
     * including anything sb1 held before.
     */
    public static void appendResourceAndCopy(ResourceAccessor accessor, int resId, StringBuilder sb1, String separator, StringBuilder sb2) {
        sb1.append(accessor.getContext().getString(resId));
        sb1.append(separator);
        sb2.append(sb1.toString());
    }

    public static void setPlanMonth(Calendar calendar, DateCalculator calculator, PlanDayItemBean bean) {
        bean.setMonth(calculator.getMonth(calendar.getTime()));
    }

    /**
     * The StringBuffer is local to the call, so its locking is not shared with any other code.
     */
    public static String concatBuffer(String a, String b) {
        return new StringBuffer().append(a).append(b).toString();
    }

    public static void applyPressureDayColor(PressureDetailDayFragment fragment, ColorResolver resolver, ThemeTextView tv) {
        tv.setTextColor(resolver.resolve(fragment.getglobalTextColor1()));
    }

    /**
     * The picker is built, given its three lists and then shown, so the lists are in place before
     * it appears. Each call builds a new picker.
     */
    public static void showPicker(OptionsPickerBuilder builder, int bgColor, List lists1, List lists2, List lists3) {
        OptionsPickerView pickerView = builder.setBgColor(bgColor).build();
        pickerView.setNPicker(lists1, lists2, lists3);
        pickerView.show();
    }

    public static void setPlanYear(Calendar calendar, DateCalculator calculator, PlanDayItemBean bean) {
        bean.setYear(calculator.getYear(calendar.getTime()));
    }

    public static String concatPair(String a, String b) {
        return a + b;
    }

    public static void applyPressureMonthColor(PressureDetailMonthFragment fragment, ColorResolver resolver, ThemeTextView tv) {
        tv.setTextColor(resolver.resolve(fragment.getglobalTextColor1()));
    }

    /**
     * The string literal at the front makes + concatenate. Without it, number + suffix would add
     * the char's code as an int. For example, 5 and '%' give "5%".
     */
    public static void setTextWithChar(ThemeTextView tv, String msg1, int number, char suffix) {
        Intrinsics.d(tv, msg1);
        tv.setText("" + number + suffix);
    }

    /**
     * Appends Date.toString of the calendar's time, which uses the default time zone, followed by
     * suffix.
     */
    public static void appendCalendarTime(Calendar calendar, String msg1, StringBuilder sb, char suffix) {
        Intrinsics.d(calendar, msg1);
        sb.append(calendar.getTime());
        sb.append(suffix);
    }

    /**
     * other only goes through its check. The result is self's width in pixels.
     */
    public static int bitmapWidth(Bitmap self, String msg1, Bitmap other, String msg2) {
        Intrinsics.d(self, msg1);
        Intrinsics.e(other, msg2);
        return self.getWidth();
    }

    public static void applyPressureWeekColor(PressureDetailWeekFragment fragment, ColorResolver resolver, ThemeTextView tv) {
        tv.setTextColor(resolver.resolve(fragment.getglobalTextColor1()));
    }

    /**
     * ContextCompat.getDrawable can return null. checkNotNull turns that into a
     * NullPointerException here rather than at a later use.
     */
    public static Drawable getDrawableFromContext(AppCompanion appCompanion, String msg1, int resId) {
        Context context = appCompanion.getContext();
        Intrinsics.e(context, msg1);
        Drawable result = ContextCompat.getDrawable(context, resId);
        Intrinsics.checkNotNull(result);
        return result;
    }

    /**
     * Appends epoch milliseconds, not a formatted date, and then logs the whole builder.
     */
    public static void logBuilderMillis(Calendar calendar, String msg1, StringBuilder sb, Logger logger) {
        Intrinsics.d(calendar, msg1);
        sb.append(calendar.getTimeInMillis());
        logger.log(sb.toString());
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static void applyWeightDayColor(WeightDetailDayFragment fragment, ColorResolver resolver, ThemeTextView tv) {
        tv.setTextColor(resolver.resolve(fragment.getglobalTextColor1()));
    }

    public static void setTextFromActivity(ThemeTextView tv, String msg1, GpsSportActivity activity, int resId) {
        Intrinsics.d(tv, msg1);
        tv.setText(activity.getString(resId));
    }

    /**
     * The day value comes from DateFormatter, not from a DateCalculator as in queryDayField.
     */
    public static void queryDayValue(Date date, RealmQuery query, String field) {
        query.e(field, DateFormatter.toDayValue(date));
    }

    public static String concatFour(String a, String b, String c, String d) {
        return a + b + c + d;
    }

    public static void applyHomeBackground(SettingsFragment fragment, ColorResolver resolver, RelativeLayout homeLayout) {
        // The background key is read from the fragment's home cell color getter at call time.
        homeLayout.setBackgroundColor(resolver.resolve(fragment.getHomeCellBackColor1()));
    }

    public static void setTextFromAccessor(ThemeTextView tv, String msg1, ResourceAccessor accessor, int resId) {
        Intrinsics.d(tv, msg1);
        tv.setText(accessor.getString(resId));
    }

    public static void queryWeekValue(Date date, RealmQuery query, String field) {
        query.e(field, DateFormatter.toWeekValue(date));
    }

    public static String concatFiveStrings(String a, String b, String c, String d, String e) {
        return a + b + c + d + e;
    }

    /**
     * Joins the view's current text, delimiter, the resource string and suffix onto sb, in that
     * order.
     */
    public static void appendViewText(ThemeTextView tv, String msg1, StringBuilder sb, String delimiter, RunningSettingActivity activity, int resId, String suffix) {
        Intrinsics.d(tv, msg1);
        sb.append(tv.getText().toString());
        sb.append(delimiter);
        sb.append(activity.getString(resId));
        sb.append(suffix);
    }

    /**
     * The log entry is sent through the service before the exception is created. The caller
     * decides whether to throw it.
     */
    public static DfuStatusException createDfuException(DfuBaseService service, int limit, String label, String msg, int code) {
        service.sendLog(limit, label);
        return new DfuStatusException(msg, code);
    }

    /**
     * buffer is changed in place, and its full contents are returned.
     */
    public static String appendBufferPair(StringBuffer buffer, String part1, String part2) {
        buffer.append(part1);
        buffer.append(part2);
        return buffer.toString();
    }

    /**
     * Uses query.g rather than query.e, with the address of the current device read at call time.
     */
    public static void queryBleAddress(RealmQuery query, String field) {
        query.g(field, DeviceManager.getInstance().getDevice().getBleAddress());
    }

    public static void queryMonthValue(Date date, RealmQuery query, String field) {
        query.e(field, DateFormatter.toMonthValue(date));
    }

    /**
     * For example, an empty builder with 42 and '%' returns "42%", and sb keeps that text.
     */
    public static String appendIntChar(StringBuilder sb, int value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Only query goes through the Intrinsics call before field and value are passed on.
     */
    public static void queryInt(RealmQuery query, String msg, int value, String field) {
        Intrinsics.e(query, msg);
        query.e(field, value);
    }

    public static String appendIntString(StringBuilder sb, int value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * getAbsolutePath resolves a relative file against the current working directory.
     */
    public static void appendFilePath(File file, String msg1, StringBuilder sb) {
        Intrinsics.d(file, msg1);
        sb.append(file.getAbsolutePath());
    }

    /**
     * Same steps as formatIntoHolder, but the text is set on tv. The caller's format keeps the new
     * separator afterwards.
     */
    public static void formatIntoView(Locale locale, String msg1, char separator, DecimalFormat format, float value, String msg2, ThemeTextView tv) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        Intrinsics.d(symbols, msg1);
        symbols.setDecimalSeparator(separator);
        format.setDecimalFormatSymbols(symbols);
        String text = format.format(Float.valueOf(value));
        Intrinsics.d(text, msg2);
        tv.setText(text);
    }

    public static String appendObjectString(StringBuilder sb, Object obj, String suffix) {
        sb.append(obj);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * printStackTrace writes to standard error, while toString puts the class name and message
     * into the app log.
     */
    public static void logIoException(IOException e) {
        e.printStackTrace();
        AvatarRenderer.logError(e.toString());
    }

    /**
     * uuid.toString() throws NullPointerException for a null uuid. The text + uuid form used by
     * logUuidInfo prints null instead.
     */
    public static void logUuidBuilderInfo(UUID uuid, StringBuilder sb) {
        sb.append(uuid.toString());
        AvatarRenderer.logInfo(sb.toString());
    }

    public static String appendStringChars(StringBuilder sb, String text, char c1, char c2) {
        sb.append(text);
        sb.append(c1);
        sb.append(c2);
        return sb.toString();
    }

    /**
     * Only the exception's toString, not its stack trace, is appended and logged.
     */
    public static void logInterrupted(InterruptedException e, StringBuilder sb) {
        sb.append(e.toString());
        AvatarRenderer.logError(sb.toString());
    }

    public static void logUuidBuilderWarn(UUID uuid, StringBuilder sb) {
        sb.append(uuid.toString());
        AvatarRenderer.logWarning(sb.toString());
    }

    public static String appendPairString(StringBuilder sb, String a, String b) {
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    public static void logInfoInt(String text, int value) {
        AvatarRenderer.logInfo(text + value);
    }

    /**
     * The UUID is appended to the caller's builder, and the result is logged with flag.
     */
    public static void logUuidFlagged(UUID uuid, StringBuilder sb, boolean flag) {
        sb.append(uuid.toString());
        AvatarRenderer.logFlagged(flag, sb.toString());
    }

    public static String appendTripleString(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }

    public static void logDebugInt(String text, int value) {
        AvatarRenderer.logDebug(text + value);
    }

    /**
     * The bytes are appended as hex text from ByteUtil after whatever sb already holds.
     */
    public static void logBytes(byte[] bytes, StringBuilder sb, Logger logger) {
        sb.append(ByteUtil.toHexString(bytes));
        logger.log(sb.toString());
    }

    /**
     * Day number of the current moment, taken from a fresh Date on each call.
     */
    public static int currentDay(DateCalculator calculator) {
        return calculator.getDay(new Date());
    }

    /**
     * checkNotNull rejects a null parent view. requireNonNull throws NullPointerException with msg
     * when no child has id.
     */
    public static View findRequiredView(View view, int id, String msg) {
        Intrinsics.checkNotNull(view);
        View v = view.findViewById(id);
        Objects.requireNonNull(v, msg);
        return v;
    }

    /**
     * The log line is written before the comparison. areEqual treats two nulls as equal and
     * otherwise uses equals.
     */
    public static boolean logAndCompare(String text, String part2, Logger logger, String msg1, String other) {
        logger.log(text + part2);
        return Intrinsics.areEqual(msg1, other);
    }

    public static String appendFourString(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        sb.append(d);
        return sb.toString();
    }

    public static void logWarningInt(String text, int value) {
        AvatarRenderer.logWarning(text + value);
    }

    /**
     * Each call uses a new CommandBuilder, so no builder instance is shared between packets.
     */
    public static byte[] buildPacket(byte a, byte b, byte[] body) {
        return new CommandBuilder().build(a, b, body);
    }

    /**
     * Arrays.copyOf trims args to innerLength or pads them with nulls. With 3 args and innerLength
     * 2, only the first two reach the format. With innerLength 4, the extra slot prints null for
     * %s.
     */
    public static String formatArgs(Object[] args, int innerLength, String format, String msg1) {
        String str = String.format(format, Arrays.copyOf(args, innerLength));
        Intrinsics.d(str, msg1);
        return str;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged, with
        // its own type and stack trace. The RuntimeException return type only lets callers write
        // throw before the call.
        throw (T) throwable;
    }
}
