/*
 * RxJava consumer with two shared instances that log a received Throwable through AppLogger. ZERO
 * prefixes it with a fixed Chinese label and ONE with "Sync Data Failed". Other modes throw
 * NullPointerException, and a non-Throwable argument fails the cast.
 */
package unnamed;

import app.util.AppLogger;
import io.reactivex.functions.Consumer;

public final class ErrorLogConsumer<T> implements Consumer {
    public static final ErrorLogConsumer ZERO = new ErrorLogConsumer(0);
    public static final ErrorLogConsumer ONE = new ErrorLogConsumer(1);
    public final int mode;

    @Override
    public final void accept(Object obj) {
        int mode = this.mode;
        if (mode == 0) {
            Throwable error = (Throwable) obj;
            AppLogger.logger.log("出错 " + error);
        } else if (mode == 1) {
            Throwable error = (Throwable) obj;
            AppLogger.logger.log("Sync Data Failed  " + error);
        } else {
            throw null;
        }
    }

    public ErrorLogConsumer(int mode) {
        this.mode = mode;
    }
}
