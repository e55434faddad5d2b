/*
 * Two-stage holder for download controllers: the inherited blocking queue holds tasks waiting for
 * a worker, and the synchronized controllers list holds tasks the dispatcher has taken. enqueue
 * refuses a URL already in either stage and raises the shared badge count; dequeue blocks for the
 * next task and moves it into the list; remove drops it from the list and lowers the count. Pause,
 * resume and cancel only flip flags on the controller found by URL in either stage, leaving the
 * code running the task to act on them.
 */
package com.ellano.duokai_box.download.helper;

import android.util.Log;

import com.ellano.duokai_box.download.entity.DownloadController;
import com.ellano.duokai_box.download.entity.InfoWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadQueue extends LinkedBlockingQueue {

    /**
     * The wrapper guards single calls, but iteration must lock on the list itself, as the search
     * and bulk methods here do.
     */
    protected final List<DownloadController> controllers = Collections
            .synchronizedList(new ArrayList<DownloadController>());

    @Override
    public boolean offer(Object e) {
        // Routes offer, and AbstractQueue.add which delegates to it, through the duplicate check
        // and counting; only DownloadController elements are accepted by the cast.
        return enqueue((DownloadController)e);
    }

    /**
     * Retrieves and removes the head of this queue, waiting if necessary until an element becomes available.
     *
     */
    @Override
    public Object take() throws InterruptedException {
        // Also goes through dequeue, so the taken task is recorded in the active list and an
        // interrupt yields null instead of an exception.
        return dequeue();
    }

    public List<DownloadController> getControllers() {
        return controllers;
    }

    public boolean enqueue(DownloadController controller) {
        InfoWrapper info = controller.getInfo();
        DownloadController c = findByUrl(info.getUrl());
        // Duplicate URL: logged, returns false and leaves the count unchanged.
        if(c != null) {
            Log.e("download", "该链接已经存在队列，无需重复添加。url=" + info.getUrl());
            return false;
        }
        DownloadCountSupport.getInstance().increment();
        // The queue is unbounded by default, so this offer succeeds after the count was raised.
        return super.offer(controller);
    }

    public DownloadController dequeue() {
        DownloadController c = null;
        try {
            // Blocks until a task arrives; on interrupt the exception is printed and null is
            // returned, which the dispatch loop skips.
            c = (DownloadController) super.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(c != null) {
            // The task stays in the active list until remove or the scheduler's finish check takes
            // it out.
            controllers.add(c);
        }
        return c;
    }

    public void remove(DownloadController controller) {
        controllers.remove(controller);
        // Decrements even if the controller was not in the list; the count itself never drops
        // below zero.
        DownloadCountSupport.getInstance().decrement();
    }

    public DownloadController findInListByUrl(String url) {
        synchronized (controllers) {
            Iterator<DownloadController> it = controllers.iterator();
            DownloadController t;
            while (it.hasNext()) {
                t = it.next();
                InfoWrapper info = t.getInfo();
                // Comparison is info.getUrl().equals(url), so a null url argument matches nothing.
                if((info != null) && info.getUrl().equals(url)) {
                    return t;
                }
            }
        }
        return null;
    }

    public DownloadController findInQueueByUrl(String url) {
        // The inherited iterator is weakly consistent: it does not throw if tasks are added or
        // taken during the scan.
        Iterator<DownloadController> it = iterator();
        DownloadController t;
        while (it.hasNext()) {
            t = it.next();
            InfoWrapper info = t.getInfo();
            if((info != null) && info.getUrl().equals(url)) {
                return t;
            }
        }
        return null;
    }

    public DownloadController findByUrl(String url) {
        // Active tasks are searched first, then waiting ones; null when the URL is in neither.
        DownloadController t = findInListByUrl(url);
        if(t == null) {
            t = findInQueueByUrl(url);
        }
        return t;
    }

    /**
     * 暂停正在下载的任务
     * @param url
     */
    public void pause(String url) {
        DownloadController c = findByUrl(url);
        if (c != null) {
            c.setPaused(true);
        }
    }

    public void pauseAll() {
        synchronized (controllers) {
            // Both stages are flagged, so waiting tasks are already paused when a worker picks
            // them up.
            for (DownloadController c : controllers) {
                c.setPaused(true);
            }
        }
        DownloadController c;
        for (Iterator it = this.iterator(); it.hasNext(); ) {
            c = (DownloadController) it.next();
            c.setPaused(true);
        }
    }

    public void resume(String url) {
        DownloadController c = findByUrl(url);
        if (c != null) {
            // Clears only the paused flag; a cancelled task stays cancelled.
            c.setPaused(false);
        }
    }

    /**
     * 取消下载
     * @param url
     */
    public void cancel(String url) {
        DownloadController c = findByUrl(url);
        if (c != null) {
            c.setCancelled(true);
        }
    }

    public void cancelAll() {
        synchronized (controllers) {
            // Like pauseAll, marks waiting tasks as well as active ones.
            for (DownloadController c : controllers) {
                c.setCancelled(true);
            }
        }
        DownloadController c;
        for (Iterator it = this.iterator(); it.hasNext(); ) {
            c = (DownloadController) it.next();
            c.setCancelled(true);
        }
    }
}
