package com.ellano.duokai_box.control.repo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.ellano.duokai_box.Const;
import com.ellano.duokai_box.beans.database.VirtualAppDao;
import com.ellano.duokai_box.control.VUiKit;
import com.ellano.duokai_box.control.models.AppInfoLite;
import com.ellano.duokai_box.control.models.VirtualAppData;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.ToastUtil;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 首页：盒子中的多开应用（引擎中安装的，名称以数据库中保存的为准）
 */
public class HomePresenterImpl implements HomeContract.HomePresenter {

    private final HomeContract.HomeView view;
    private final Activity activity;
    // 正在安装的 包名_用户
    private final Map<String, Promise<Boolean, Throwable, Void>> installing = new HashMap<>();

    public HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
        this.activity = view.getActivity();
        view.setPresenter(this);
    }

    @Override
    public void start() {
        view.showLoading();
        reloadApps();
    }

    @Override
    public void reloadApps() {
        VUiKit.getDeferredManager().when(new Callable<List<VirtualAppData>>() {
            @Override
            public List<VirtualAppData> call() {
                return loadApps();
            }
        }).done(new DoneCallback<List<VirtualAppData>>() {
            @Override
            public void onDone(List<VirtualAppData> apps) {
                view.loadFinish(apps);
            }
        }).fail(new FailCallback<Throwable>() {
            @Override
            public void onFail(Throwable e) {
                view.loadError(e);
            }
        });
    }

    private List<VirtualAppData> loadApps() {
        VirtualCore core = VirtualCore.get();
        List<VirtualAppData> apps = new ArrayList<>();
        Set<String> saved = new HashSet<>();
        for (VirtualAppData data : VirtualAppDao.getInstance().queryAll()) {
            saved.add(data.getPackageName() + "_" + data.getUserId());
            if (core.isAppInstalledAsUser(data.getUserId(), data.getPackageName())) {
                data.setIcon(loadIcon(getAppInfo(data.getPackageName(), data.getFilePath())));
                apps.add(data);
            }
        }
        // 引擎中已安装、尚未保存的（如首次启动时预装的应用）
        for (String packageName : core.getInstalledPackages()) {
            if (!core.isPackageLaunchable(packageName)) {
                continue;
            }
            for (int userId : core.getUsers(packageName)) {
                if (!saved.contains(packageName + "_" + userId)) {
                    ApplicationInfo info = getAppInfo(packageName, null);
                    VirtualAppData data = newAppData(packageName, userId, info == null ? null : info.sourceDir);
                    VirtualAppDao.getInstance().createOrUpdate(data);
                    apps.add(data);
                }
            }
        }
        return apps;
    }

    private ApplicationInfo getAppInfo(String packageName, String path) {
        PackageManager pm = activity.getPackageManager();
        try {
            return pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo archive = path == null ? null : pm.getPackageArchiveInfo(path, 0);
            if (archive == null || archive.applicationInfo == null) {
                return null;
            }
            archive.applicationInfo.sourceDir = path;
            archive.applicationInfo.publicSourceDir = path;
            return archive.applicationInfo;
        }
    }

    private Drawable loadIcon(ApplicationInfo info) {
        PackageManager pm = activity.getPackageManager();
        return info == null ? pm.getDefaultActivityIcon() : info.loadIcon(pm);
    }

    private VirtualAppData newAppData(String packageName, int userId, String path) {
        ApplicationInfo info = getAppInfo(packageName, path);
        String name = info == null ? packageName : info.loadLabel(activity.getPackageManager()).toString();
        VirtualAppData data = new VirtualAppData(packageName, userId, name, path);
        data.setIcon(loadIcon(info));
        return data;
    }

    /**
     * 第一份为用户0，同一应用的每一份新多开用下一个空闲的用户
     */
    @Override
    public void addApp(final AppInfoLite info) {
        List<Integer> users = VirtualCore.get().getUsers(info.packageName);
        int userId = 0;
        while (users.contains(userId) || installing.containsKey(info.packageName + "_" + userId)) {
            userId++;
        }
        final int newUserId = userId;
        final String key = info.packageName + "_" + userId;
        final VirtualAppData data = newAppData(info.packageName, userId, info.path);
        data.setLoading(true);
        view.addAppItem(data);
        Promise<Boolean, Throwable, Void> install = VUiKit.getDeferredManager().when(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                VirtualCore core = VirtualCore.get();
                if (!core.isAppInstalled(info.packageName) && !core.installPackage(info.path, 34).isSuccess) {
                    return false;
                }
                return core.installPackageAsUser(newUserId, info.packageName);
            }
        });
        installing.put(key, install);
        install.done(new DoneCallback<Boolean>() {
            @Override
            public void onDone(Boolean success) {
                installing.remove(key);
                data.setLoading(false);
                if (success) {
                    NetHelper.addOpenCount(info.packageName);
                    view.refreshAppItem(data);
                } else {
                    view.removeAppItem(data);
                    VirtualAppDao.getInstance().delete(data);
                    ToastUtil.showToast(activity, "添加失败");
                }
            }
        });
    }

    @Override
    public void deleteApp(VirtualAppData data) {
        VirtualCore.get().uninstallPackageAsUser(data.getPackageName(), data.getUserId());
    }

    @Override
    public void launchApp(final VirtualAppData data) {
        // 正在重新添加的，装好后再打开
        Promise<Boolean, Throwable, Void> install = installing.get(data.getPackageName() + "_" + data.getUserId());
        if (install != null) {
            install.done(new DoneCallback<Boolean>() {
                @Override
                public void onDone(Boolean success) {
                    if (success) {
                        launchApp(data);
                    }
                }
            });
            return;
        }
        Intent intent = VirtualCore.get().getLaunchIntent(data.getPackageName(), data.getUserId());
        if (intent == null || VActivityManager.get().startActivity(intent, data.getUserId()) != 0) {
            ToastUtil.showToast(activity, "无法打开该应用");
        }
    }

    /**
     * 桌面快捷方式，打开 ShortCutActivity，由它启动该多开应用
     */
    @Override
    public void createShortcut(VirtualAppData data) {
        Intent target = VirtualCore.get().getLaunchIntent(data.getPackageName(), data.getUserId());
        if (target == null) {
            ToastUtil.showToast(activity, "无法打开该应用");
            return;
        }
        Intent shortcut = new Intent(Intent.ACTION_MAIN);
        shortcut.setClassName(activity.getPackageName(), Const.SHORTCUT_ACTIVITY_NAME);
        shortcut.putExtra("_VA_|_uri_", target.toUri(0));
        shortcut.putExtra("_VA_|_user_id_", data.getUserId());
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(activity,
                data.getPackageName() + "_" + data.getUserId())
                .setShortLabel(data.getName())
                .setIntent(shortcut);
        Drawable icon = data.getIcon();
        if (icon != null) {
            Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, 96, 96);
            icon.draw(new Canvas(bitmap));
            builder.setIcon(IconCompat.createWithBitmap(bitmap));
        }
        ShortcutManagerCompat.requestPinShortcut(activity, builder.build(), null);
    }
}
