/*
 * Checks the server for a newer version of the app, offers the upgrade in a dialog, then downloads
 * and installs the new APK through the shared download helper and ends the process. checkVersion
 * sends the installed version code; a response of type 0 only notifies the listener, and any other
 * type shows the update dialog, where type 2 makes declining or cancelling exit the app. Accepting
 * detaches the DAO from the download helper's configure and scheduler before the download starts.
 * The DAO is restored only when an optional upgrade is declined or cancelled. downloadReceiver,
 * exposed through getDownloadReceiver, reacts only to events tagged with TAG: it fills the
 * progress dialog, installs and exits on completion, and exits a second after a failure.
 */
package com.ellano.duokai_box;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.beans.LastestVersionInfo;
import com.ellano.duokai_box.beans.database.ApkInfo;
import com.ellano.duokai_box.dialog.DialogHelper;
import com.ellano.duokai_box.dialog.UpgradeingDialog;
import com.ellano.duokai_box.download.DownloadBroadcastReceiver;
import com.ellano.duokai_box.download.database.DownloadConfigure;
import com.ellano.duokai_box.download.database.YGDownloadDao;
import com.ellano.duokai_box.download.database.YGDownloadHelper;
import com.ellano.duokai_box.download.entity.InfoWrapper;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.InstallUnInstallUtil;
import com.ellano.duokai_box.utils.StorageUtil;
import com.ellano.duokai_box.utils.ToastUtil;

import java.io.File;
import java.util.Random;

public class AppUpgrade {

    /**
     * Serves both as the tag set on the upgrade download and as the filter in every receiver
     * callback, so other downloads' broadcasts never touch the upgrade dialog.
     */
    public static final String TAG = "AppUpgrade";
    /**
     * Read once in the constructor and sent with each version request.
     */
    private final int versionCode;
    Context context;
    /**
     * Seeded with the current time; used only to vary the progress refresh interval.
     */
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Created in the constructor, shown when the download starts, updated by onRunning and
     * dismissed on failure.
     */
    UpgradeingDialog upgradeDialog;

    public DownloadBroadcastReceiver getDownloadReceiver() {
        return downloadReceiver;
    }

    private DownloadBroadcastReceiver downloadReceiver = new DownloadBroadcastReceiver() {
        // Time of the last dialog refresh; starting at 0 makes the first progress event always
        // refresh.
        long lastProgressTime = 0;

        @Override
        public void onRunning(InfoWrapper infoWrapper) {
            if (infoWrapper == null || infoWrapper.getTag() == null || !infoWrapper.getTag().equals(TAG)) {
                return;
            }
            // A fresh interval of 500 to 1499 ms is drawn on each event, so refreshes are
            // throttled to at most one per interval.
            long threshold = random.nextInt(1000) + 500;
            if (System.currentTimeMillis() - lastProgressTime >= threshold) {
                // Multiplying before dividing keeps integer precision, e.g. 3,000,000 of
                // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25; a total of 0 yields 0
                // instead of dividing by zero.
                int progress = (int) (infoWrapper.getTotalBytes() != 0 ? ((infoWrapper.getCurrentBytes() * 100) / infoWrapper.getTotalBytes()) : 0);
                String currentSize = StorageUtil.formatSize(infoWrapper.getCurrentBytes());
                String totalSize = StorageUtil.formatSize(infoWrapper.getTotalBytes());
                upgradeDialog.getCurrentSizeText().setText(currentSize);
                upgradeDialog.getTotalSizeText().setText("/" + totalSize);
                upgradeDialog.getProgressBar().setProgress(progress);
                upgradeDialog.getSpeedText().setText(StorageUtil.formatSpeed((long) infoWrapper.getSpeed()));
                // Reset only after a refresh, so skipped events do not postpone the next one.
                lastProgressTime = System.currentTimeMillis();
            }
        }

        @Override
        public void onCompleted(InfoWrapper infoWrapper) {
            if (infoWrapper == null || infoWrapper.getTag() == null || !infoWrapper.getTag().equals(TAG)) {
                return;
            }
            if (infoWrapper.getTag().equals(TAG)) {
                // Installation is started before exitApp, which kills the process and returns
                // nothing.
                InstallUnInstallUtil.installApk(context, infoWrapper.getPath());
                exitApp(context);
            }
        }

        @Override
        public void onFailure(InfoWrapper infoWrapper) {
            if (infoWrapper == null || infoWrapper.getTag() == null || !infoWrapper.getTag().equals(TAG)) {
                return;
            }
            if (infoWrapper.getTag().equals(TAG)) {
                ToastUtil.showToast(context, "更新失败，建议退出重新启动");
                // The one-second delay lets the failure toast appear before the dialog is
                // dismissed and the process exits.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        upgradeDialog.dismissDialog();
                        exitApp(context);
                    }
                }, 1000);
            }
        }
    };

    /**
     * Order matters: the process kill is reported to analytics, the download helper is stopped,
     * the activity is finished, then System.exit(0) ends the process. The cast means any Context
     * other than MainActivity throws ClassCastException before the exit.
     */
    public static void exitApp(Context context) {
        MobclickAgent.onKillProcess(context);
        MyApplication.getDownloadHelper().stop();
        ((MainActivity) context).finish();
        System.exit(0);
    }

    /**
     * The context is kept for toasts, installation and exitApp, so it must be a MainActivity for
     * the exit paths to work.
     */
    public AppUpgrade(Context context) {
        this.context = context;
        versionCode = AppUtil.getVersionCode(context);
        upgradeDialog = new UpgradeingDialog(context);
    }

    LastestVersionInfo latestVersionInfo;

    /**
     * The result arrives asynchronously through IResponse; on error only a toast with the code and
     * message is shown and the listener is not called.
     */
    public void checkVersion(final OnCheckVersionListener listener) {
        NetHelper.getLatestVersion(versionCode, new IResponse<LastestVersionInfo>() {
            // Per-request flag; it stays false for any nonzero type other than 1 and 2, so such a
            // response is treated as an optional upgrade.
            boolean forceUpgrade = false;

            @Override
            public void onData(LastestVersionInfo info) {
                showUpgradeDialog(info);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                ToastUtil.showToast(context, "网络异常[" + errorCode + "] " + msg);
            }

            public void showUpgradeDialog(final LastestVersionInfo info) {
                // A null response is ignored entirely and the listener hears nothing.
                if (info != null) {
                    latestVersionInfo = info;
                    // Type 0 calls only onLatestVersion, and no dialog is shown.
                    if (info.getData().getType() == 0) {
                        if (listener != null) {
                            listener.onLatestVersion();
                        }
                    } else {
                        if (info.getData().getType() == 1) {
                            forceUpgrade = false;
                        } else if (info.getData().getType() == 2) {
                            forceUpgrade = true;
                        }

                        // The first click listener is the accept action and the second is the
                        // decline action.
                        DialogHelper.showUpdateDialog(context,
                                info.getData().getRemark(), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApkInfo apkInfo = new ApkInfo();
                                        apkInfo.setUrl(info.getData().getUrl());
                                        apkInfo.setApkName("_");
                                        // The file name is the last path segment of the URL, e.g.
                                        // a URL ending in "/app.apk" is saved as
                                        // VB_DIR_PATH/app.apk.
                                        String apkName= new File(info.getData().getUrl()).getName();
                                        File apkFile = new File(YGDownloadHelper.VB_DIR_PATH, apkName);
                                        apkInfo.setPath(apkFile.getPath());

                                        apkInfo.setTag(TAG);

                                        // An existing file of the same name is deleted first, so
                                        // the download writes a new file.
                                        if (apkFile.exists()) {
                                            apkFile.delete();
                                        }
                                        // The DAO is cleared on both the configure and the
                                        // scheduler, so the same change is applied to each before
                                        // the download starts.
                                        DownloadConfigure downloadConfigure = MyApplication.getDownloadHelper().getConfigure();
                                        downloadConfigure.setDao(null);
                                        MyApplication.getDownloadHelper().setConfigure(downloadConfigure);
                                        MyApplication.getDownloadHelper().getScheduler().setDao(null);

                                        MyApplication.getDownloadHelper().startDownload(context, apkInfo, new YGDownloadHelper.OnResultListener() {
                                            @Override
                                            public void onStarted() {
                                                // The listener is told the update dialog is closed
                                                // before the progress dialog replaces it.
                                                if (listener != null)
                                                    listener.onDialogClosed();
                                                upgradeDialog.showDialog();
                                            }

                                            @Override
                                            public void onCancelled() {
                                                if (listener != null)
                                                    listener.onDialogClosed();
                                                // For a forced upgrade, cancelling the download ends
                                                // the app; otherwise the DAO detached above is put
                                                // back.
                                                if (forceUpgrade) {
                                                    exitApp(context);
                                                } else {
                                                    DownloadConfigure downloadConfigure = MyApplication.getDownloadHelper().getConfigure();
                                                    downloadConfigure.setDao(YGDownloadDao.getInstance());
                                                    MyApplication.getDownloadHelper().setConfigure(downloadConfigure);
                                                    MyApplication.getDownloadHelper().getScheduler().setDao(YGDownloadDao.getInstance());
                                                }
                                            }
                                        });
                                    }
                                }, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null)
                                            listener.onDialogClosed();
                                        // Declining behaves like a cancelled download: a forced
                                        // upgrade exits, and an optional one restores the DAO on
                                        // the configure and the scheduler.
                                        if (forceUpgrade) {
                                            exitApp(context);
                                        } else {
                                            DownloadConfigure downloadConfigure = MyApplication.getDownloadHelper().getConfigure();
                                            downloadConfigure.setDao(YGDownloadDao.getInstance());
                                            MyApplication.getDownloadHelper().setConfigure(downloadConfigure);
                                            MyApplication.getDownloadHelper().getScheduler().setDao(YGDownloadDao.getInstance());
                                        }
                                    }
                                }

                        );
                    }
                }
            }
        });
    }

    /**
     * Callbacks for the caller: onLatestVersion when the server reports type 0, and onDialogClosed
     * whenever the update dialog is accepted, cancelled or declined.
     */
    public interface OnCheckVersionListener {
        void onLatestVersion();

        void onDialogClosed();
    }

}
