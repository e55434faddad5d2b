/*
 * Keeps one process-wide count of downloads and mirrors it into any number of badge TextViews.
 * DownloadQueue calls increment on enqueue and decrement on removal; each change goes out as a
 * local broadcast that every registered DownloadCountReceiver turns into a visible number or a
 * hidden view. The LocalBroadcastManager comes from the first view added, so changes made before
 * any addView still update the count but broadcast nothing; views added later start from the
 * current count.
 */
package com.ellano.duokai_box.download.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class DownloadCountSupport {

    public static final String ACTION_DOWNLOADING_COUNT = ".action.DOWNLOADING_COUNT";

    /**
     * Plain LinkedList, not synchronized; one receiver per added view.
     */
    private List<DownloadCountReceiver> receivers = new LinkedList<>();
    private LocalBroadcastManager broadcastManager = null;
    private static volatile DownloadCountSupport instance;
    private int count = 0;

    public static DownloadCountSupport getInstance() {
        if (instance == null) {
            synchronized (DownloadCountSupport.class) {
                if (instance == null) {
                    instance = new DownloadCountSupport();
                }
            }
        }
        return instance;
    }

    public void addView(TextView view) {
        if(broadcastManager == null) {
            // Taken once from the first view; LocalBroadcastManager keeps the application context,
            // so later views share it.
            broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
        }
        DownloadCountReceiver receiver = new DownloadCountReceiver(view);
        IntentFilter filter = new IntentFilter(ACTION_DOWNLOADING_COUNT);
        broadcastManager.registerReceiver(receiver, filter);
        receivers.add(receiver);

        // Shows the current count at once instead of waiting for the next change.
        updateView(view, count);
    }

    public void removeView(TextView view) {
        // Matches by view equality and removes only the first match, so a view added twice needs
        // two calls; the break right after removal stops the loop before the changed list is
        // iterated again.
        for(DownloadCountReceiver r : receivers) {
            if(r.getView().equals(view)) {
                broadcastManager.unregisterReceiver(r);
                receivers.remove(r);
                break;
            }
        }
    }

    public void increment() {
        count++;
        broadcastCount();
    }

    public void decrement() {
        // Never goes below zero: decrementing at 0 does nothing and sends no broadcast.
        if(count > 0) {
            count--;
            broadcastCount();
        }
    }

    /**
     * Any value is stored as given; the views treat zero and negative counts alike and hide.
     */
    public void setCount(int count) {
        this.count = count;
        broadcastCount();
    }

    public void reset() {
        setCount(0);
    }

    private void broadcastCount() {
        if(broadcastManager != null) {
            Intent intent = new Intent(ACTION_DOWNLOADING_COUNT);
            intent.putExtra("count", count);
            broadcastManager.sendBroadcast(intent);
        }
    }

    private static void updateView(TextView view, int count) {
        try {
            if(view != null) {
                // A count of 3 shows "3"; 0 or less hides the view rather than showing "0".
                if (count > 0) {
                    view.setVisibility(View.VISIBLE);
                    view.setText("" + count);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private static class DownloadCountReceiver extends BroadcastReceiver {

        private TextView view;

        public DownloadCountReceiver(TextView view) {
            this.view = view;
        }

        public TextView getView() {
            return view;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equalsIgnoreCase(ACTION_DOWNLOADING_COUNT)) {
                // Falls back to 0, which hides the view, when the extra is missing.
                int count = intent.getIntExtra("count", 0);
                updateView(view, count);
            }
        }
    }
}
