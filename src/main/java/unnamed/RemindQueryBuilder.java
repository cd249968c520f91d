/*
 * Builds Realm query filters that find stored reminders matching a RemindBean. invoke adds
 * equality conditions on the bean's fields to the received RealmQuery and returns Unit. Kind 0
 * matches on device address, type, start hour, start minute and repeat. Kind 1 also matches the
 * open flag, so a stored reminder that differs only in open matches kind 0 but not kind 1.
 */
package unnamed;

import com.dradanor.orunningplus.bean.RemindBean;

import io.realm.RealmQuery;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RemindQueryBuilder extends Lambda implements Function1 {
    public final int kind;
    public final Object remind;

    /**
     * remind must be a RemindBean. Its getters are read each time invoke runs, so the filter uses
     * the bean's values at that moment.
     */
    public RemindQueryBuilder(int kind, Object remind) {
        super(1);
        this.kind = kind;
        this.remind = remind;
    }

    @Override
    public final Object invoke(Object receiver) {
        switch (kind) {
            case 0: {
                RealmQuery query = (RealmQuery) receiver;
                Intrinsics.checkNotNullParameter(query, "$receiver");
                query.equalTo("bleMac", ((RemindBean) remind).getBleMac());
                query.equalTo("type", ((RemindBean) remind).getType());
                query.equalTo("startHour", ((RemindBean) remind).getStartHour());
                query.equalTo("startMinute", ((RemindBean) remind).getStartMinute());
                query.equalTo("repeat", ((RemindBean) remind).getRepeat());
                return Unit.INSTANCE;
            }
            case 1: {
                RealmQuery query = (RealmQuery) receiver;
                Intrinsics.checkNotNullParameter(query, "$receiver");
                query.equalTo("bleMac", ((RemindBean) remind).getBleMac());
                query.equalTo("type", ((RemindBean) remind).getType());
                // The open condition is the only one kind 1 adds over kind 0.
                query.equalTo("open", ((RemindBean) remind).getOpen());
                query.equalTo("startHour", ((RemindBean) remind).getStartHour());
                query.equalTo("startMinute", ((RemindBean) remind).getStartMinute());
                query.equalTo("repeat", ((RemindBean) remind).getRepeat());
                return Unit.INSTANCE;
            }
            default:
                throw null;
        }
    }
}
