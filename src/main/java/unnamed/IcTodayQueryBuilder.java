/*
 * Builds Realm query filters as Kotlin Function1 lambdas: invoke receives a RealmQuery, adds
 * equality conditions to it in place, and returns Unit. Every kind filters on the current device's
 * BLE address from DeviceManager and on year, month and day fields taken from a date. The kinds
 * differ in whether results are sorted by date descending, whether isHistory must be false, and
 * where the date comes from. The fragment field holds an IcTodaySpecificFragment for kinds 0, 2
 * and 3, but a Date for kind 1.
 */
package unnamed;

import app.device.sync.DeviceManager;
import app.util.DateUtils;

import com.dradanor.orunningplus.function.main.icTodaySpecific.IcTodaySpecificFragment;

import io.realm.RealmQuery;
import io.realm.Sort;

import java.util.Date;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class IcTodayQueryBuilder extends Lambda implements Function1 {
    public final int kind;
    public final Object fragment;

    public IcTodayQueryBuilder(int kind, Object fragment) {
        super(1);
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object receiver) {
        // Sort.DESCENDING is fetched before the switch, but only kinds 1 and 2 use it.
        Sort descending = Sort.DESCENDING;
        switch (kind) {
            case 0: {
                RealmQuery query = (RealmQuery) receiver;
                // checkNotNullParameter throws if the query is null, before any condition is
                // added.
                Intrinsics.checkNotNullParameter(query, "$receiver");
                // Cases 0 and 3 are identical. They use isHistory false and the year, month and
                // day of fragment.currentDate taken through DateUtils.instance.
                DeviceManager instanceHolder = DeviceManager.instance;
                // The conditions join with an implicit AND, so a row must match the address and
                // all of the following fields.
                query.equalTo("macAddress", DeviceManager.getInstance().getDevice().getBleAddress());
                query.equalTo("isHistory", false);
                // currentDate is read on each invoke, so a later change to the fragment's date
                // affects the next query built, not one already built.
                query.equalTo("year", DateUtils.instance.getYear(((IcTodaySpecificFragment) fragment).currentDate));
                query.equalTo("month", DateUtils.instance.getMonth(((IcTodaySpecificFragment) fragment).currentDate));
                query.equalTo("day", DateUtils.instance.getDay(((IcTodaySpecificFragment) fragment).currentDate));
                return Unit.INSTANCE;
            }
            case 1: {
                RealmQuery query = (RealmQuery) receiver;
                Intrinsics.checkNotNullParameter(query, "$receiver");
                // Kinds 1 and 2 add date with Sort.DESCENDING before the address and day fields.
                // They take the day parts from DateUtils.calculator instead of DateUtils.instance.
                query.sort("date", descending);
                DeviceManager instanceHolder = DeviceManager.instance;
                query.equalTo("macAddress", DeviceManager.getInstance().getDevice().getBleAddress());
                DateUtils.DateCalculator calculator = DateUtils.calculator;
                // Kind 1 casts the held object directly to Date, so the caller must pass the day
                // itself. Passing a fragment here throws a ClassCastException.
                query.equalTo("year", calculator.getYear((Date) fragment));
                query.equalTo("month", calculator.getMonth((Date) fragment));
                query.equalTo("day", calculator.getDay((Date) fragment));
                return Unit.INSTANCE;
            }
            case 2: {
                RealmQuery query = (RealmQuery) receiver;
                Intrinsics.checkNotNullParameter(query, "$receiver");
                query.sort("date", descending);
                DeviceManager instanceHolder = DeviceManager.instance;
                query.equalTo("macAddress", DeviceManager.getInstance().getDevice().getBleAddress());
                DateUtils.DateCalculator calculator = DateUtils.calculator;
                // Kind 2 has the same shape as kind 1 but reads the date from the fragment's
                // currentDate.
                query.equalTo("year", calculator.getYear(((IcTodaySpecificFragment) fragment).currentDate));
                query.equalTo("month", calculator.getMonth(((IcTodaySpecificFragment) fragment).currentDate));
                query.equalTo("day", calculator.getDay(((IcTodaySpecificFragment) fragment).currentDate));
                return Unit.INSTANCE;
            }
            case 3: {
                RealmQuery query = (RealmQuery) receiver;
                Intrinsics.checkNotNullParameter(query, "$receiver");
                DeviceManager instanceHolder = DeviceManager.instance;
                query.equalTo("macAddress", DeviceManager.getInstance().getDevice().getBleAddress());
                query.equalTo("isHistory", false);
                query.equalTo("year", DateUtils.instance.getYear(((IcTodaySpecificFragment) fragment).currentDate));
                query.equalTo("month", DateUtils.instance.getMonth(((IcTodaySpecificFragment) fragment).currentDate));
                query.equalTo("day", DateUtils.instance.getDay(((IcTodaySpecificFragment) fragment).currentDate));
                return Unit.INSTANCE;
            }
            default:
                throw null;
        }
    }
}
