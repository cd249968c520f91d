// Stand-in for the Nordic DFU library's base service (the library is not served by a registry
// here). The app's DFU service extends it; the flash itself is run by DfuServiceInitiator against
// the simulated watch (simwatch.SimulatedWatch), so this service does no work of its own.
package no.nordicsemi.android.dfu;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** What an app's DFU service extends; DfuServiceInitiator.start takes its subclass. */
public abstract class DfuBaseService extends Service {

    /** The file could not be read (missing, unreadable or empty). */
    public static final int ERROR_FILE_NOT_FOUND = 1;
    /** No device is in range at the address. */
    public static final int ERROR_DEVICE_NOT_FOUND = 2;

    /** Error types: the file, or the link to the device. */
    public static final int ERROR_TYPE_FILE = 1;
    public static final int ERROR_TYPE_COMMUNICATION = 2;

    /** The screen that a tap on the update's notification opens; each app's service names its own. */
    protected abstract Class<? extends Activity> getNotificationTarget();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
