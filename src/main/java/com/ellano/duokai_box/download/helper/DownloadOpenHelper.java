/*
 * Wires the download engine together: the constructor asks the subclass for a configuration,
 * builds the waiting queue, a local broadcaster and a scheduler that shares both, then starts the
 * scheduler's dispatch thread at once. addTask is the entry point for new work: the record is
 * marked AWAIT, persisted when a DAO is configured, then wrapped in a controller and enqueued.
 * stop hands shutdown to the scheduler.
 */
package com.ellano.duokai_box.download.helper;

import android.content.Context;

import com.ellano.duokai_box.beans.database.DownloadStatus;
import com.ellano.duokai_box.download.DownloadBroadcastReceiver;
import com.ellano.duokai_box.download.database.DownloadConfigure;
import com.ellano.duokai_box.download.entity.DownloadController;
import com.ellano.duokai_box.download.entity.InfoWrapper;

public abstract class DownloadOpenHelper {

    private DownloadConfigure configure;
    private DownloadBroadcast broadcast;
    private DownloadScheduler scheduler;
    private DownloadQueue queue;

    public DownloadOpenHelper(Context context) {
        // Overridable call from the constructor: subclass fields are not yet initialized when
        // createConfigure runs.
        configure = createConfigure();
        if(configure == null) {
            // Fallback: two threads, the default folder and no DAO, so nothing is persisted.
            configure = new DownloadConfigure.Builder().build();
        }
        queue = new DownloadQueue();
        // Application context keeps the broadcaster from holding on to the context passed in.
        broadcast = new DownloadBroadcast(context.getApplicationContext());
        scheduler = new DownloadScheduler(configure.getThreadCount(), queue, broadcast, configure.getDao());
        scheduler.start();
    }

    public void stop() {
        scheduler.stop();
    }

    public void registerReceiver(DownloadBroadcastReceiver receiver) {
        broadcast.registerReceiver(receiver);
    }

    public void unregisterReceiver(DownloadBroadcastReceiver receiver) {
        broadcast.unregisterReceiver(receiver);
    }

    public DownloadConfigure getConfigure() {
        return configure;
    }

    /**
     * Replaces only the stored settings; the scheduler keeps the thread count and DAO it was built
     * with, while later path reads see the new value.
     */
    public void setConfigure(DownloadConfigure configure) {
        this.configure = configure;
    }

    public DownloadScheduler getScheduler() {
        return scheduler;
    }

    public DownloadQueue getQueue() {
        return queue;
    }

    public abstract DownloadConfigure createConfigure();

    public void addTask(InfoWrapper info) {
        info.setStatus(DownloadStatus.AWAIT);
        if (configure.getDao() != null) {
            // Saved before enqueueing, so the row is written with AWAIT status even when enqueue
            // then refuses a duplicate URL.
            configure.getDao().save(info);
        }
        // The boolean from enqueue is ignored, so callers are not told of a refused duplicate.
        queue.enqueue(new DownloadController(info));
    }
}
