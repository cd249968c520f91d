/*
 * A Kotlin Function0 callback that, when invoked, logs a fixed message, stores the given view as
 * the CustomDialView2's lastView, and returns Unit. Both kinds do the same, and any other kind
 * throws a NullPointerException.
 */
package unnamed;

import android.view.View;

import app.util.AppLogger;

import com.dradanor.orunningplus.function.dialNewDesign.CustomDialView2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class DialViewResizeAction extends Lambda implements Function0 {
    public final int kind;
    public final Object dialView;
    public final Object view;

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                AppLogger.Companion.log("时间视图大小改变");
                ((CustomDialView2) dialView).lastView = (View) view;
                return Unit.INSTANCE;
            case 1:
                AppLogger.Companion.log("时间视图大小改变");
                ((CustomDialView2) dialView).lastView = (View) view;
                return Unit.INSTANCE;
            default:
                throw null;
        }
    }

    /**
     * super(0) tells Kotlin's Lambda that the function takes no arguments. dialView must be a
     * CustomDialView2 and view must be a View, or invoke throws a ClassCastException.
     */
    public DialViewResizeAction(int kind, Object dialView, Object view) {
        super(0);
        this.kind = kind;
        this.dialView = dialView;
        this.view = view;
    }
}
