/*
 * Stand-in for the app-virtualisation engine (com.lody.virtual.client.core.VirtualCore), which cannot be had here.
 * It records, in the host app's preferences, which packages are installed in the box for which virtual user and
 * answers from that record. A virtual app "runs" by starting the host's launch intent for it; the environment the
 * engine would give the clone (its user, the device id and the task label the delegates answer) travels as extras
 * of that intent. One process here stands for the engine's main, server and virtual processes.
 */
package com.lody.virtual.client.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.lody.virtual.remote.InstallResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VirtualCore {

    public static final String EXTRA_USER_ID = "_VA_|_user_id_";
    public static final String EXTRA_DEVICE_ID = "_VA_|_device_id_";
    public static final String EXTRA_TASK_LABEL = "_VA_|_task_label_";

    private static final String KEY_PATH = "path:";
    private static final String KEY_USERS = "users:";
    private static final String APK_MIME = "application/vnd.android.package-archive";
    private static final VirtualCore INSTANCE = new VirtualCore();

    private Context context;
    private SharedPreferences record;
    private final Set<String> running = new HashSet<>();
    private ComponentDelegate componentDelegate;
    private PhoneInfoDelegate phoneInfoDelegate;
    private TaskDescriptionDelegate taskDescriptionDelegate;
    private AppRequestListener appRequestListener;

    public static VirtualCore get() {
        return INSTANCE;
    }

    /**
     * Unlike the real VirtualCore, which also sets up its virtual environment here, this stub only
     * keeps the context, opens the record and forgets launched apps and delegates. Any call that
     * reads the context or the record therefore needs startup to have run first.
     */
    public void startup(Context context) throws Throwable {
        this.context = context;
        record = context.getSharedPreferences("virtual_core", Context.MODE_PRIVATE);
        running.clear();
        componentDelegate = null;
        phoneInfoDelegate = null;
        taskDescriptionDelegate = null;
        appRequestListener = null;
    }

    /**
     * 一个进程同时充当引擎的服务进程、主进程和虚拟进程
     */
    public void initialize(VirtualInitializer initializer) {
        initializer.onServerProcess();
        initializer.onMainProcess();
        initializer.onVirtualProcess();
    }

    public PackageManager getUnHookPackageManager() {
        return context.getPackageManager();
    }

    /**
     * 以用户0安装；apkPath 是宿主已安装应用的 sourceDir 或一个 apk 文件
     */
    public synchronized InstallResult installPackage(String apkPath, int flags) {
        // Unlike the real VirtualCore, which copies the APK into its own storage and parses it
        // there, this stub only records the path. An update keeps the existing user list.
        InstallResult result = new InstallResult();
        String packageName = findPackage(apkPath);
        if (packageName == null) {
            result.error = "无法解析安装包 " + apkPath;
            return result;
        }
        result.packageName = packageName;
        result.isUpdate = isAppInstalled(packageName);
        SharedPreferences.Editor editor = record.edit().putString(KEY_PATH + packageName, apkPath);
        if (!result.isUpdate) {
            editor.putString(KEY_USERS + packageName, "0");
        }
        editor.commit();
        result.isSuccess = true;
        return result;
    }

    private String findPackage(String apkPath) {
        if (apkPath == null) {
            return null;
        }
        PackageManager pm = getUnHookPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (apkPath.equals(info.sourceDir)) {
                return info.packageName;
            }
        }
        PackageInfo archive = pm.getPackageArchiveInfo(apkPath, 0);
        return archive == null ? null : archive.packageName;
    }

    public synchronized boolean installPackageAsUser(int userId, String packageName) {
        List<Integer> users = getUsers(packageName);
        if (users.isEmpty()) {
            return false;
        }
        if (!users.contains(userId)) {
            users.add(userId);
            saveUsers(packageName, users);
        }
        return true;
    }

    public synchronized boolean uninstallPackageAsUser(String packageName, int userId) {
        List<Integer> users = getUsers(packageName);
        if (!users.remove(Integer.valueOf(userId))) {
            return false;
        }
        running.remove(packageName + "_" + userId);
        if (users.isEmpty()) {
            record.edit().remove(KEY_USERS + packageName).remove(KEY_PATH + packageName).commit();
        } else {
            saveUsers(packageName, users);
        }
        return true;
    }

    public boolean isAppInstalled(String packageName) {
        return !getUsers(packageName).isEmpty();
    }

    public boolean isAppInstalledAsUser(int userId, String packageName) {
        return getUsers(packageName).contains(userId);
    }

    public synchronized List<String> getInstalledPackages() {
        List<String> packages = new ArrayList<>();
        for (String key : record.getAll().keySet()) {
            if (key.startsWith(KEY_USERS)) {
                packages.add(key.substring(KEY_USERS.length()));
            }
        }
        Collections.sort(packages);
        return packages;
    }

    public synchronized List<Integer> getUsers(String packageName) {
        List<Integer> users = new ArrayList<>();
        String value = record.getString(KEY_USERS + packageName, "");
        for (String user : TextUtils.split(value, ",")) {
            users.add(Integer.valueOf(user));
        }
        return users;
    }

    private void saveUsers(String packageName, List<Integer> users) {
        Collections.sort(users);
        record.edit().putString(KEY_USERS + packageName, TextUtils.join(",", users)).commit();
    }

    /**
     * Unlike the real VirtualCore, which tracks its own processes, this stub counts only launches
     * made through startActivity since startup. An app that has exited still counts as running
     * until it is uninstalled for that user or startup runs again.
     */
    public boolean isAppRunning(String packageName, int userId) {
        return running.contains(packageName + "_" + userId);
    }

    public boolean isPackageLaunchable(String packageName) {
        return isAppInstalled(packageName) && getUnHookPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppInstalledAsUser(userId, packageName)) {
            return null;
        }
        Intent intent = getUnHookPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setPackage(packageName);
        }
        return intent;
    }

    /**
     * 虚拟应用发出的 Intent：安装请求交给 AppRequestListener，其余在宿主上启动该应用
     *
     * @return 0 已处理，-1 该用户下未安装
     */
    public int startActivity(Intent intent, int userId) {
        Uri data = intent.getData();
        if (data != null && (Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction()) || APK_MIME.equals(intent.getType()))) {
            if (appRequestListener != null) {
                appRequestListener.onRequestInstall(data.getPath());
            }
            return 0;
        }
        String packageName = intent.getPackage();
        if (packageName == null && intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
        }
        if (packageName == null || !isAppInstalledAsUser(userId, packageName)) {
            return -1;
        }
        String key = packageName + "_" + userId;
        if (!running.contains(key) && componentDelegate != null) {
            componentDelegate.beforeApplicationCreate(packageName, userId);
        }
        Intent launch = new Intent(intent);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.putExtra(EXTRA_USER_ID, userId);
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        launch.putExtra(EXTRA_DEVICE_ID, phoneInfoDelegate == null ? deviceId : phoneInfoDelegate.getDeviceId(deviceId, userId));
        ActivityManager.TaskDescription task = new ActivityManager.TaskDescription(getLabel(packageName));
        if (taskDescriptionDelegate != null) {
            task = taskDescriptionDelegate.getTaskDescription(task, userId);
        }
        launch.putExtra(EXTRA_TASK_LABEL, task.getLabel());
        // Unlike the real VirtualCore, which runs the activity inside its virtual process, this
        // stub has the host system start the copy installed on the device. A package that is
        // recorded but not installed on the device makes this throw ActivityNotFoundException
        // before the app is marked running.
        context.startActivity(launch);
        running.add(key);
        return 0;
    }

    private String getLabel(String packageName) {
        PackageManager pm = getUnHookPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public void setComponentDelegate(ComponentDelegate delegate) {
        componentDelegate = delegate;
    }

    public void setPhoneInfoDelegate(PhoneInfoDelegate delegate) {
        phoneInfoDelegate = delegate;
    }

    public void setTaskDescriptionDelegate(TaskDescriptionDelegate delegate) {
        taskDescriptionDelegate = delegate;
    }

    public void setAppRequestListener(AppRequestListener listener) {
        appRequestListener = listener;
    }

    public static abstract class VirtualInitializer {
        public void onMainProcess() {
        }

        public void onVirtualProcess() {
        }

        public void onServerProcess() {
        }
    }

    public static abstract class UiCallback {
        public abstract void onAppOpened(String packageName, int userId) throws RemoteException;
    }

    /**
     * 虚拟应用的进程启动前
     */
    public interface ComponentDelegate {
        void beforeApplicationCreate(String packageName, int userId);
    }

    /**
     * 虚拟应用读取设备号时
     */
    public interface PhoneInfoDelegate {
        String getDeviceId(String oldDeviceId, int userId);
    }

    /**
     * 虚拟应用的任务出现在最近任务中时
     */
    public interface TaskDescriptionDelegate {
        ActivityManager.TaskDescription getTaskDescription(ActivityManager.TaskDescription oldTaskDescription, int userId);
    }

    /**
     * 虚拟应用请求安装 apk 时
     */
    public interface AppRequestListener {
        void onRequestInstall(String path);
    }
}
