package com.dradanor.orunningplus.function.firmware;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

/**
 * What Aria's annotation processor makes of FirmwareUpdateActivity's @Download methods: the
 * listener Aria looks up by name ("<class>$$DownloadListenerProxy") when the screen registers
 * (Aria.download(this).register()), passing a firmware download's start, progress, end and failure
 * to those methods. The processor is not run in this build, so the class is written out here.
 */
public final class FirmwareUpdateActivity$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
    private FirmwareUpdateActivity obj;

    @Override
    public void onTaskStart(final DownloadTask task) {
        obj.onTaskStart(task);
    }

    @Override
    public void onTaskRunning(final DownloadTask task) {
        obj.onTaskRunning(task);
    }

    @Override
    public void onTaskComplete(final DownloadTask task) {
        obj.onTaskComplete(task);
    }

    @Override
    public void onTaskFail(final DownloadTask task, final Exception e) {
        obj.onTaskFail(task, e);
    }

    @Override
    public void setListener(final Object obj) {
        this.obj = (FirmwareUpdateActivity) obj;
    }
}
