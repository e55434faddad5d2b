/*
 * Runs downloads: a dispatch thread loops on queue.dequeue(), wraps each controller in a
 * Downloader whose finish callback removes the controller from the queue's active list, and
 * submits it to a fixed pool of threadCount workers. stop pauses every task, raises the stop flag,
 * interrupts the dispatcher out of its blocking wait and shuts the pool down without cancelling
 * submitted work. checkFinished is a second removal path, dropping an active controller once the
 * Future stored under its URL reports done.
 */
package com.ellano.duokai_box.download.helper;

import android.util.Log;

import com.ellano.duokai_box.download.Downloader;
import com.ellano.duokai_box.download.entity.DownloadController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadScheduler {

    private int threadCount = 1;
    private DownloadQueue queue;
    private DownloadBroadcast broadcast;
    private DownloadDao dao;
    private ExecutorService executor;
    private Thread dispatchThread = null;
    private Thread monitorThread = null;
    /**
     * Set only by stop; both loops test it before each pass.
     */
    private boolean stopped = false;
    private Map<String, java.util.concurrent.Future> futures = new HashMap<>();

    private Runnable dispatchTask = new Runnable() {
        @Override
        public void run() {
            while(!stopped) {
                Log.e("mydl", "获取下载信息");
                // Blocks here between tasks; after stop's interrupt this returns null and the loop
                // then sees stopped.
                DownloadController controller = queue.dequeue();
                if(controller != null) {
                    Log.e("mydl", "从队列中取得 url=" + controller.getInfo().getUrl());
                    Runnable runnable = createTask(controller);
                    executor.submit(runnable);
                }
            }
            Log.e("mydl", "take线程结束");
        }
    };

    private Runnable monitorTask = new Runnable() {
        @Override
        public void run() {
            while (!stopped) {
                // Repeats until stopped, with no wait between passes.
                checkFinished();
            }
            Log.e("download-scheduler", "check线程结束");
        }
    };

    public DownloadScheduler(int threadCount, DownloadQueue queue, DownloadBroadcast broadcast, DownloadDao dao) {
        this.threadCount = threadCount;
        this.queue = queue;
        this.broadcast = broadcast;
        this.dao = dao;
        // At most threadCount downloads run at once; zero or a negative count makes
        // newFixedThreadPool throw IllegalArgumentException.
        executor = Executors.newFixedThreadPool(threadCount);
        // Created but not started; start runs it, and calling start twice would make Thread.start
        // throw IllegalThreadStateException.
        dispatchThread = new Thread(dispatchTask);
    }

    public void setDao(DownloadDao dao) {
        this.dao = dao;
    }

    public void start() {
        if(dispatchThread != null) {
            dispatchThread.start();
        }
    }

    public void stop() {
        // Flags every waiting and active controller paused before the dispatch loop ends.
        queue.pauseAll();
        stopped = true;
        // stopped is set first so that the dispatcher, woken by this interrupt with a null task,
        // exits instead of blocking again.
        dispatchThread.interrupt();
        // shutdown, not shutdownNow: tasks already submitted keep running and no new ones are
        // accepted.
        executor.shutdown();
    }

    public void onIdle() {

    }

    private Downloader createTask(DownloadController controller) {
        Downloader downloader = new Downloader(broadcast, dao, controller);
        downloader.setListener(new Downloader.OnListener() {
            @Override
            public void onFinished() {
                if(controller != null) {
                    // Removing from the active list also lowers the badge count through
                    // DownloadQueue.remove.
                    queue.remove(controller);
                }
            }
        });
        return downloader;
    }

    /**
     * Synchronized with checkFinished so the map never changes during a scan; keyed by URL, so a
     * later Future for the same URL replaces the earlier one.
     */
    private synchronized void trackFuture(DownloadController controller, java.util.concurrent.Future future) {
        futures.put(controller.getInfo().getUrl(), future);
    }

    private synchronized void checkFinished() {
        for(Map.Entry<String, java.util.concurrent.Future> entry : futures.entrySet()) {
            String url = entry.getKey();
            java.util.concurrent.Future f = entry.getValue();
            DownloadController dc = queue.findInListByUrl(url);
            // Removes only when the task is still in the active list and its Future is done;
            // otherwise the entry stays for a later pass.
            if(dc != null && f.isDone()) {
                Log.e("download-scheduler", "线程执行结束 url=" + dc.getInfo().getUrl());
                queue.remove(dc);
                futures.remove(url);
                // The break right after changing the HashMap ends the iteration before it could
                // throw ConcurrentModificationException, so at most one entry is removed per call.
                break;
            }
        }
    }

}
