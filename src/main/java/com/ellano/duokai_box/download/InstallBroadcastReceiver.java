/*
 * Tracks installs and uninstalls of downloaded apps: register subscribes this receiver through the
 * stored context to package broadcasts, and onReceive looks up the download record by package name
 * via DownloadDao, marks it INSTALLED on an add or NORMAL on a removal, saves it, then passes the
 * record, or null if none exists, with the package name to the optional listener. setDao has to
 * come before the first add or remove broadcast, because onReceive calls the dao before its null
 * checks. REPLACED is subscribed to but has no branch.
 */
package com.ellano.duokai_box.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.ellano.duokai_box.beans.database.DownloadStatus;
import com.ellano.duokai_box.download.entity.InfoWrapper;
import com.ellano.duokai_box.download.helper.DownloadDao;

/**
 * 这是一个安装信息广播接受者
 */
public class InstallBroadcastReceiver extends BroadcastReceiver {
    private Context context;
    private OnInstallListener listener;
    private DownloadDao dao;

    /**
     * 构造安装广播接受者
     * 
     * @param context
     *            上下文
     * @param listener
     *            安装监听器
     */
    public InstallBroadcastReceiver(Context context, OnInstallListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 设置数据库访问器
     * 
     * @param dao
     *            数据库访问器
     */
    public void setDao(DownloadDao dao) {
        this.dao = dao;
        // The dao is assigned before the check, so a null argument throws after clearing any
        // earlier dao.
        if (dao == null)
            throw new RuntimeException(
                    "[Serious]:数据库访问对象实例化失败，检查看DownloadDao有没有被继承并重载newOne函数。");
    }

    private static void logInfo(String info) {
        Log.i("应用安装", info);
    }

    /**
     * 注册广播接受
     */
    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);

        // Package broadcasts carry a package: URI, so the filter needs this scheme or none of them
        // would match.
        intentFilter.addDataScheme("package");
        context.registerReceiver(this, intentFilter);
    }

    /**
     * 反注册广播接受者
     */
    public void unregister() {
        // Pairs with register on the same context; Android rejects unregistering a receiver that
        // is not registered.
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // For package:com.example.game the scheme-specific part is com.example.game.
        String packageName = intent.getData().getSchemeSpecificPart();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            logInfo("{包名=" + packageName + "}的应用 安装 成功！");
            InfoWrapper info = dao.findByApkName(packageName);

            if (info == null)
                logInfo("数据库中未查询到{包名=" + packageName + "}的记录");
            else {
                info.setStatus(DownloadStatus.INSTALLED);

                if (dao != null) {
                    dao.save(info);
                    logInfo("更新数据库状态为{已安装 index=6}");
                }
            }
            if (listener != null) {
                // The listener is called even when no record matched, so it must accept a null
                // info.
                listener.onInstalled(info, packageName);
            }

        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            logInfo("{包名=" + packageName + "}的应用 卸载 成功！");
            InfoWrapper info = dao.findByApkName(packageName);
            if (info == null) {
                logInfo("数据库中未查询到{包名=" + packageName + "}的记录");
            } else {
                info.setStatus(DownloadStatus.NORMAL);
                if (dao != null) {
                    dao.save(info);
                    logInfo("更新数据库状态为{未操作 index=0}");
                }
            }

            if (listener != null) {
                listener.onUninstalled(info, packageName);
            }
        }
    }

    /**
     * 安装监听器
     */
    public static interface OnInstallListener {
        public void onInstalled(InfoWrapper info, String packageName);

        public void onUninstalled(InfoWrapper info, String packageName);
    }

}
