// Stand-in for the Nordic DFU library's listener registry (the library is not served by a
// registry here). The updates it reports are flashes of the simulated watch (simwatch.SimulatedWatch).
package no.nordicsemi.android.dfu;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the registered progress listeners per context, in one static registry. A context is
 * taken by its application context, so an activity and the application registering and
 * unregistering the same listener meet in one list.
 */
public class DfuServiceListenerHelper {

    private static final Map<Context, List<DfuProgressListener>> LISTENERS = new LinkedHashMap<>();

    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        if (context == null || listener == null) return;
        synchronized (LISTENERS) {
            List<DfuProgressListener> list = LISTENERS.get(key(context));
            if (list == null) {
                list = new ArrayList<>();
                LISTENERS.put(key(context), list);
            }
            if (!list.contains(listener)) list.add(listener);
        }
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        if (context == null || listener == null) return;
        synchronized (LISTENERS) {
            List<DfuProgressListener> list = LISTENERS.get(key(context));
            if (list == null) return;
            list.remove(listener);
            if (list.isEmpty()) LISTENERS.remove(key(context));
        }
    }

    /** A copy of the listeners registered under [context], safe to call while they unregister. */
    static List<DfuProgressListener> listeners(Context context) {
        synchronized (LISTENERS) {
            List<DfuProgressListener> list = context == null ? null : LISTENERS.get(key(context));
            return list == null ? new ArrayList<DfuProgressListener>() : new ArrayList<>(list);
        }
    }

    private static Context key(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
