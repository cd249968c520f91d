/*
 * Runnable with two shared instances, ZERO and ONE. When run, each posts a MessageEvent named
 * dial_main_fragment_refresh to the default EventBus; both modes post the same event. Any other
 * mode throws a NullPointerException through throw null.
 */
package unnamed;

import app.event.MessageEvent;
import org.greenrobot.eventbus.EventBus;

public final class DialRefreshTask implements Runnable {
    public static final DialRefreshTask ZERO = new DialRefreshTask(0);
    public static final DialRefreshTask ONE = new DialRefreshTask(1);
    public final int mode;

    @Override
    public final void run() {
        int mode = this.mode;
        if (mode == 0) {
            EventBus.getDefault().post(new MessageEvent("dial_main_fragment_refresh"));
        } else if (mode == 1) {
            EventBus.getDefault().post(new MessageEvent("dial_main_fragment_refresh"));
        } else {
            throw null;
        }
    }

    public DialRefreshTask(int mode) {
        this.mode = mode;
    }
}
