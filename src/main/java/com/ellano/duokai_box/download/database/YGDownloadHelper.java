/*
 * Adapts the generic engine to this app: one worker thread, downloads written into a "VBDownloads"
 * folder, and the YGDownloadDao singleton for persistence, plus per-Game queries keyed on the
 * game's download URL. startDownload validates the URL, ignores records in RELEASE status, resets
 * a task the queue already knows, and otherwise enqueues a clone of the record with destination
 * path, name and creation time filled in. On a mobile network it asks the user first, enqueuing
 * only on confirmation, and reports the outcome through OnResultListener.
 */
package com.ellano.duokai_box.download.database;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.beans.database.ApkInfo;
import com.ellano.duokai_box.beans.database.Game;
import com.ellano.duokai_box.beans.database.DownloadStatus;
import com.ellano.duokai_box.dialog.DialogHelper;
import com.ellano.duokai_box.download.entity.DownloadController;
import com.ellano.duokai_box.download.entity.InfoWrapper;
import com.ellano.duokai_box.download.helper.DownloadOpenHelper;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.ToastUtil;

import java.io.File;

public class YGDownloadHelper extends DownloadOpenHelper {

    private static final String VB_DIR_NAME = "VBDownloads";
    public static final String VB_DIR_PATH;
    static {
        // Created on class load, so the folder exists before the first configuration reads
        // VB_DIR_PATH.
        File file = new File(Environment.getExternalStorageDirectory(), VB_DIR_NAME);
        if(!file.exists()) {
            file.mkdirs();
        }
        VB_DIR_PATH = file.getAbsolutePath();
    }

    public YGDownloadHelper(Context context) {
        super(context);
    }

    @Override
    public DownloadConfigure createConfigure() {
        return new DownloadConfigure.Builder()
                .setThreadCount(1)
                .setPath(VB_DIR_PATH)
                .setDao(YGDownloadDao.getInstance())
                .build();
    }

    @Override
    public void addTask(InfoWrapper info) {
        super.addTask(info);
        if (((ApkInfo) info).getAttribute() != null) {
        }
    }

    public void startDownload(final Context context, final ApkInfo info, final OnResultListener listener) {
        // Null or empty URL returns silently, without calling the listener.
        if(TextUtils.isEmpty(info.getUrl())) {
            return;
        }

        // A string that is not a web URL is passed to NetHelper.checkAbnormalUrl with the foreign
        // info id, or 0 when there is none, shown in a toast, and the listener is never called.
        if (!Patterns.WEB_URL.matcher(info.getUrl()).matches()) {
            int aid = info.getForeignInfo() != null ? info.getForeignInfo().getId() : 0;
            NetHelper.checkAbnormalUrl(info.getUrl(), NetHelper.type.down_url, aid, null, null);
            ToastUtil.showToast(context, "包含非法下载链接 " + info.getUrl());
            return;
        }

        // Records already in RELEASE status are skipped entirely.
        if (!info.checkStatus(DownloadStatus.RELEASE)) {
            DownloadController controller = getQueue().findByUrl(info.getUrl());
            // A task already waiting or active gets its paused, cancelled and started flags
            // cleared; nothing new is enqueued and the listener is not called.
            if (controller != null) {
                // 重置暂停、停止、开始状态
                controller.reset();
                Log.d("download", "下载队列中已经存在，不要重复添加 url=" + controller.getInfo().getUrl());
            } else {
                // The clone, not the caller's object, is what gets persisted and queued.
                final ApkInfo copy = (ApkInfo) info.clone();

                File urlFile = new File(info.getUrl());
                File destFile = new File(getConfigure().getPath(), urlFile.getName());
                copy.setPath(destFile.getPath());

                if (info.getApkName() != null) {
                    copy.setApkName(info.getApkName());
                } else {
                    copy.setApkName(urlFile.getName());
                }
                copy.setCreateTime(System.currentTimeMillis());
                // refresh copies from the clone onto the original, so the caller's info now
                // carries the new destination path along with status, bytes, speed, URL and tag.
                copy.refresh(info);

                // On mobile data the task is added only when the user confirms; cancelling the
                // dialog adds nothing and reports onCancelled.
                if (AppUtil.isMobileNetwork(MyApplication.getAppContext())) {
                    DialogHelper.showYesNoDialog(context, "目前处于非WLAN网络，继续下载会产生大量流量，是否继续？"
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // addTask marks the record AWAIT, saves it and enqueues it;
                                    // onStarted is called whatever enqueue returns.
                                    addTask(copy);
                                    if (listener != null) {
                                        listener.onStarted();
                                    }
                                }
                            }
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        listener.onCancelled();
                                    }
                                }
                            }
                    );
                } else {
                    addTask(copy);
                    if (listener != null) {
                        listener.onStarted();
                    }
                }
            }
        }
    }

    public void pauseGame(Game game) {
        getQueue().pause(game.getDownfile());
    }

    public void pauseByUrl(String url) {
        getQueue().pause(url);
    }

    public void resumeGame(Game game) {
        getQueue().resume(game.getDownfile());
    }

    /**
     * Returns 0 when the URL is in neither the active list nor the waiting queue.
     */
    public int getGameStatus(Game game) {
        DownloadController c = getQueue().findByUrl(game.getDownfile());
        return c != null ? c.getInfo().getStatus() : 0;
    }

    /**
     * Returns false when no task is found, whatever status is asked for.
     */
    public boolean checkGameStatus(Game game, int status) {
        DownloadController c = getQueue().findByUrl(game.getDownfile());
        return c != null ? c.getInfo().checkStatus(status) : false;
    }

    /**
     * True only for tasks the dispatcher has already taken from the waiting queue.
     */
    public boolean isInActiveList(Game game) {
        return getQueue().findInListByUrl(game.getDownfile()) != null;
    }

    /**
     * True only for tasks still waiting to be taken.
     */
    public boolean isInQueue(Game game) {
        return getQueue().findInQueueByUrl(game.getDownfile()) != null;
    }

    /**
     * Neither callback fires when startDownload returns early or finds an existing task.
     */
    public static interface OnResultListener {
        void onStarted();

        void onCancelled();
    }
}
