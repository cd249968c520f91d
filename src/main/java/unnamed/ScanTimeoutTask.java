/*
 * RxJava Action callbacks for the end of a device scan. Kind 0 reads a shared Kotlin BooleanRef
 * flag, logs it, and posts a "scan_overstep_time" MessageEvent on the default EventBus only when
 * the flag is false. Kind 1 logs the current thread's name and calls stopScan on a
 * BleDeviceManager.
 */
package unnamed;

import app.device.sync.BleDeviceManager;
import app.event.MessageEvent;
import app.util.AppLogger;

import io.reactivex.functions.Action;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import org.greenrobot.eventbus.EventBus;

public final class ScanTimeoutTask implements Action {
    public final int kind;
    public final Object target;

    public ScanTimeoutTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AppLogger.Companion.log("connectPairedDevice: 搜索完毕searched = " + ((Ref.BooleanRef) target).element);
                // The flag is read when the action runs, so any code setting it must do so before
                // this fires.
                if (!((Ref.BooleanRef) target).element) {
                    EventBus.getDefault().post(new MessageEvent("scan_overstep_time"));
                }
                return;
            case 1:
                AppLogger.Companion logger = AppLogger.Companion;
                Thread thread = Thread.currentThread();
                Intrinsics.checkNotNullExpressionValue(thread, "Thread.currentThread()");
                logger.log("connectPairedDevice: doOnComplete scanTimerDisposable thread : " + thread.getName());
                ((BleDeviceManager) target).stopScan();
                return;
            default:
                throw null;
        }
    }
}
