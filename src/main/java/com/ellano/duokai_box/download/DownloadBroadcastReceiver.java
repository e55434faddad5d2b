/*
 * Turns download broadcasts into callbacks: onReceive reads the action and the InfoWrapper stored
 * under EXTRA_INFO, then calls the single hook whose action constant matches. Every hook here is
 * empty, so a subclass overrides just the states it needs, and an action matching none of the six
 * constants is ignored.
 */
package com.ellano.duokai_box.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellano.duokai_box.download.entity.InfoWrapper;
import com.ellano.duokai_box.download.helper.DownloadBroadcast;

/**
 * 这是一款APP下载广播接受者
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    /**
     * 下载中
     *
     * @param info 下载信息
     */
    public void onRunning(InfoWrapper info) {
    }

    /**
     * 下载完成
     *
     * @param info 下载信息
     */
    public void onCompleted(InfoWrapper info) {
    }

    /**
     * 下载失败
     *
     * @param info 下载信息
     */
    public void onFailure(InfoWrapper info) {
    }

    /**
     * 下载暂停
     *
     * @param info 下载信息
     */
    public void onPaused(InfoWrapper info) {
    }

    /**
     * 下载取消
     *
     * @param info 下载信息
     */
    public void onCancelled(InfoWrapper info) {
    }

    /**
     * 释放
     *
     * @param info 下载信息
     */
    public void onRelease(InfoWrapper info) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The extra is read once before dispatch and handed unchanged to whichever hook runs; it
        // is null if the sender attached none.
        InfoWrapper info = (InfoWrapper) intent.getSerializableExtra(DownloadBroadcast.EXTRA_INFO);
        // Comparisons run in order and stop at the first match, so each broadcast triggers at most
        // one hook.
        if (action.equals(DownloadBroadcast.ACTION_RUNNING)) {
            onRunning(info);
        } else if (action.equals(DownloadBroadcast.ACTION_COMPLETED)) {
            onCompleted(info);
        } else if (action.equals(DownloadBroadcast.ACTION_FAILURE)) {
            onFailure(info);
        } else if (action.equals(DownloadBroadcast.ACTION_PAUSED)) {
            onPaused(info);
        } else if (action.equals(DownloadBroadcast.ACTION_CANCELLED)) {
            onCancelled(info);
        } else if (action.equals(DownloadBroadcast.ACTION_RELEASE)) {
            onRelease(info);
        }
    }

}
