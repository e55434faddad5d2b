package com.ellano.duokai_box.control.repo;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ellano.duokai_box.control.VUiKit;
import com.ellano.duokai_box.control.models.VirtualAppInfo;

import org.jdeferred.DoneCallback;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * 列出可添加的应用：宿主已安装的应用（本应用和系统应用除外），或 root 目录下的 apk
 */
public class ListAppPresenterImpl implements ListAppContract.ListAppPresenter {

    private final Activity activity;
    private final ListAppContract.ListAppView view;
    private final File root;

    public ListAppPresenterImpl(Activity activity, ListAppContract.ListAppView view, File root) {
        this.activity = activity;
        this.view = view;
        this.root = root;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        VUiKit.getDeferredManager().when(new Callable<List<VirtualAppInfo>>() {
            @Override
            public List<VirtualAppInfo> call() {
                List<VirtualAppInfo> apps = new ArrayList<>();
                if (root == null) {
                    loadInstalledApps(apps);
                } else {
                    loadApks(root, apps);
                }
                final Collator collator = Collator.getInstance(Locale.CHINA);
                Collections.sort(apps, new Comparator<VirtualAppInfo>() {
                    @Override
                    public int compare(VirtualAppInfo a, VirtualAppInfo b) {
                        return collator.compare(a.name.toString(), b.name.toString());
                    }
                });
                return apps;
            }
        }).done(new DoneCallback<List<VirtualAppInfo>>() {
            @Override
            public void onDone(List<VirtualAppInfo> apps) {
                if (view.getActivity() != null) {
                    view.showAppList(apps);
                }
            }
        });
    }

    private void loadInstalledApps(List<VirtualAppInfo> apps) {
        PackageManager pm = activity.getPackageManager();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (appInfo == null || info.packageName.equals(activity.getPackageName())
                    || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            apps.add(new VirtualAppInfo(info.packageName, appInfo.sourceDir, true,
                    appInfo.loadIcon(pm), appInfo.loadLabel(pm)));
        }
    }

    private void loadApks(File dir, List<VirtualAppInfo> apps) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        for (File file : files) {
            if (file.isDirectory()) {
                loadApks(file, apps);
            } else if (file.getName().toLowerCase().endsWith(".apk")) {
                PackageInfo info = pm.getPackageArchiveInfo(file.getPath(), 0);
                if (info != null && info.applicationInfo != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    appInfo.sourceDir = file.getPath();
                    appInfo.publicSourceDir = file.getPath();
                    apps.add(new VirtualAppInfo(info.packageName, file.getPath(), false,
                            appInfo.loadIcon(pm), appInfo.loadLabel(pm)));
                }
            }
        }
    }
}
