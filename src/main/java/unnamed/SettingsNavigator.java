/*
 * Kotlin Function0 lambdas that each open a settings screen from the given Context. Kind 0 opens
 * the display settings, kinds 1 and 2 open the reminder settings with a RemindType extra of 0 or
 * 3, and kind 3 opens the gesture screen. Each returns Unit, and any other kind throws a
 * NullPointerException.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.dradanor.orunningplus.function.advanced.GestureActivity;
import com.dradanor.orunningplus.function.advanced.ReminderSetActivity;
import com.dradanor.orunningplus.function.display.DisplaySetActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SettingsNavigator extends Lambda implements Function0 {
    public final int kind;
    public final Object context;

    @Override
    public final Object invoke() {
        Intent intent;
        switch (kind) {
            case 0:
                ((Context) context).startActivity(new Intent((Context) context, DisplaySetActivity.class));
                return Unit.INSTANCE;
            case 1:
                intent = new Intent((Context) context, ReminderSetActivity.class);
                // Kinds 1 and 2 open the same screen and differ only in this int extra.
                intent.putExtra("RemindType", 0);
                ((Context) context).startActivity(intent);
                return Unit.INSTANCE;
            case 2:
                intent = new Intent((Context) context, ReminderSetActivity.class);
                intent.putExtra("RemindType", 3);
                ((Context) context).startActivity(intent);
                return Unit.INSTANCE;
            case 3:
                intent = new Intent((Context) context, GestureActivity.class);
                ((Context) context).startActivity(intent);
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    /**
     * super(0) tells Kotlin's Lambda that the function takes no arguments. context is cast to
     * Context on every invoke.
     */
    public SettingsNavigator(int kind, Object context) {
        super(0);
        this.kind = kind;
        this.context = context;
    }
}
