/*
 * Carries download state changes through LocalBroadcastManager, so events stay inside the app's
 * process. Each event is an Intent whose action is one of the six ACTION constants, with the
 * InfoWrapper record attached as a Serializable extra under "info". registerReceiver subscribes a
 * DownloadBroadcastReceiver to all six actions at once, and unregisterReceiver detaches it from
 * every one.
 */
package com.ellano.duokai_box.download.helper;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ellano.duokai_box.download.DownloadBroadcastReceiver;
import com.ellano.duokai_box.download.entity.InfoWrapper;

public class DownloadBroadcast {

    public static final String ACTION_COMPLETED = "action.download.COMPLETED";
    public static final String ACTION_FAILURE = "action.download.FAILURE";
    public static final String ACTION_PAUSED = "action.download.PAUSED";
    public static final String ACTION_RUNNING = "action.download.RUNNING";
    public static final String ACTION_CANCELLED = "action.download.CANCELLED";
    public static final String ACTION_RELEASE = "action.download.RELEASE";

    public static final String EXTRA_INFO = "info";
    private final LocalBroadcastManager broadcastManager;

    public DownloadBroadcast(Context context) {
        // DownloadOpenHelper passes the application context, so this manager is not tied to one
        // screen.
        broadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void registerReceiver(DownloadBroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_COMPLETED);
        filter.addAction(ACTION_FAILURE);
        filter.addAction(ACTION_PAUSED);
        filter.addAction(ACTION_RUNNING);
        filter.addAction(ACTION_CANCELLED);
        filter.addAction(ACTION_RELEASE);
        broadcastManager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(DownloadBroadcastReceiver receiver) {
        broadcastManager.unregisterReceiver(receiver);
    }

    public void send(String action, InfoWrapper info) {
        Intent intent = new Intent(action);
        // Resolves to the Serializable overload of putExtra because InfoWrapper implements
        // Serializable.
        intent.putExtra(EXTRA_INFO, info);
        broadcastManager.sendBroadcast(intent);
    }
}
