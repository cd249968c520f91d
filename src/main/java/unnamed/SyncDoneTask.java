/*
 * RxJava Action with two shared instances: logging writes a fixed message and returns, and noop
 * does nothing.
 */
package unnamed;

import app.util.AppLogger;

import io.reactivex.functions.Action;

public final class SyncDoneTask implements Action {
    public static final SyncDoneTask logging = new SyncDoneTask(0);
    public static final SyncDoneTask noop = new SyncDoneTask(1);
    public final int kind;

    public SyncDoneTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Case 0 has no return, so after logging it falls through into case 1's return.
                AppLogger.Companion.log(" 数据同步完成");
            case 1:
                return;
            default:
                throw null;
        }
    }
}
