/*
 * Application class that starts the virtual engine in attachBaseContext, then in onCreate fills
 * static fields (context, screen size, download helper, current user) that the rest of the app
 * reads through static getters. It registers an install receiver bound to the download DAO and
 * gives VirtualCore one callback per process kind. In the main process, the host's copies of the
 * preset packages are installed into the virtual space once, guarded by a stored flag.
 */
package com.ellano.duokai_box;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.stub.VASettings;
import com.lody.virtual.helper.utils.VLog;
import com.lody.virtual.remote.InstallResult;
import com.umeng.socialize.PlatformConfig;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.beans.database.UserDao;
import com.ellano.duokai_box.control.delegate.MyAppRequestListener;
import com.ellano.duokai_box.control.delegate.MyComponentDelegate;
import com.ellano.duokai_box.control.delegate.MyPhoneInfoDelegate;
import com.ellano.duokai_box.control.delegate.MyTaskDescriptionDelegate;
import com.ellano.duokai_box.download.InstallBroadcastReceiver;
import com.ellano.duokai_box.download.database.YGDownloadDao;
import com.ellano.duokai_box.download.database.YGDownloadHelper;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.Configure;
import com.ellano.duokai_box.utils.ImageLoaderUtil;
import com.ellano.duokai_box.utils.SPUtils;
import com.ellano.duokai_box.utils.ToastUtil;

import jonathanfinerty.once.Once;

import java.io.File;

public class MyApplication extends Application {

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Set at the start of onCreate; the static getters return null before then.
     */
    private static MyApplication instance;

    public static YGDownloadHelper getDownloadHelper() {
        return downloadHelper;
    }

    private static YGDownloadHelper downloadHelper;

    public static Context getAppContext() {
        return appContext;
    }

    private static Context appContext;

    public static final String FIRST_LOAD_KEY = "first_load";
    /**
     * Host packages copied into the virtual space on first load; entries not installed on the host
     * are skipped.
     */
    private  static final String[] PRESET_PACKAGES = new String[]{
            "com.google.android.gsf",
            "com.google.android.gsf.login",
            "com.google.android.gms",
            "com.google.android.backuptransport",
            "com.google.android.backup",
            "com.google.android.configupdater",
            "com.google.android.syncadapters.contacts",
            "com.google.android.feedback",
            "com.google.android.onetimeinitializer",
            "com.google.android.partnersetup",
            "com.google.android.setupwizard",
            "com.google.android.syncadapters.calendar",
            "com.tencent.mobileqq",
            "com.tencent.mm"
    };
    private static int screenWidth;

    public static String getProcessName() {
        return processName;
    }

    private static String processName;

    /**
     * The process name and the two VASettings flags are set before VirtualCore starts up. A
     * startup failure is only printed, and the application keeps running.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        processName = AppUtil.getProcessName(newBase);
        VASettings.ENABLE_IO_REDIRECT = true;
        VASettings.ENABLE_INNER_SHORTCUT = false;
        super.attachBaseContext(newBase);
        try {
            VirtualCore.get().startup(newBase);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    private static int screenHeight;

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so getInstance works during the rest of initialization.
        instance = this;
        super.onCreate();

        appContext = getApplicationContext();
        // The avatar path lives in the cache directory, so clearing the cache can remove that
        // file.
        Configure.avatarPath = new File(getCacheDir(), "duokai_avatar.png").getPath();
        initSocialConfig();
        DisplayMetrics dm = AppUtil.getDisplayMetrics(appContext);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ImageLoaderUtil.init(appContext);

        // When no recent user is stored, a device login is started instead.
        if (!loadRecentUser()) {
            User.getInstance().deviceLogin();
        }

        downloadHelper = new YGDownloadHelper(appContext);
        // Runs before the install receiver is registered against the same DAO instance.
        YGDownloadDao.getInstance().pauseUnfinished();
        InstallBroadcastReceiver installReceiver = new InstallBroadcastReceiver(appContext, null);
        installReceiver.setDao(YGDownloadDao.getInstance());
        installReceiver.register();

        final VirtualCore virtualCore = VirtualCore.get();
        virtualCore.initialize(new VirtualCore.VirtualInitializer() {

            @Override
            public void onMainProcess() {
                Once.initialise(getInstance());
                // The flag defaults to true and is set to false right after the install loop, so
                // the presets are tried only once, even if some installs failed.
                boolean isFirstLoad = (boolean) SPUtils.get(getInstance().getApplicationContext(), FIRST_LOAD_KEY, true);
                if (isFirstLoad) {
                    installPresetApps();
                    SPUtils.put(getInstance().getApplicationContext(), FIRST_LOAD_KEY, false);
                }
            }

            @Override
            public void onVirtualProcess() {
                // Delegates are set only in virtual app processes, and the request listener only
                // in the server process.
                virtualCore.setComponentDelegate(new MyComponentDelegate());
                virtualCore.setPhoneInfoDelegate(new MyPhoneInfoDelegate());
                virtualCore.setTaskDescriptionDelegate(new MyTaskDescriptionDelegate());

            }

            @Override
            public void onServerProcess() {
                virtualCore.setAppRequestListener(new MyAppRequestListener(MyApplication.this));
            }
        });
    }

    /**
     * Each package not yet in the virtual space is looked up with the unhooked package manager; a
     * package missing on the host throws and the empty catch skips it. The flags value is passed
     * to installPackage as is, a failed install is only logged, and addOpenCount runs whether or
     * not the install succeeded.
     */
    private void installPresetApps() {
        VirtualCore core = VirtualCore.get();
        PackageManager pm = core.getUnHookPackageManager();
        for (String preset : PRESET_PACKAGES) {
            if (!core.isAppInstalled(preset)) {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(preset, 0);
                    String sourceDir = info.sourceDir;
                    // install strategy flags
                    InstallResult result = VirtualCore.get().installPackage(
                            sourceDir,
                            34
                    );
                    if (!result.isSuccess) {
                        VLog.e(getClass().getSimpleName(), "Warning: Unable to install app %s: %s.", info.packageName, result.error);
                    }
                    NetHelper.addOpenCount(preset);
                } catch (Throwable e) {
                }
            }
        }
    }


    //加载最近登录的账号
    public static boolean loadRecentUser() {
        // Returns true and makes the stored user current only when a recent user exists.
        User recentUser = UserDao.getInstance().queryRecentUser();

        if (recentUser != null) {
            User.getInstance().setUser(recentUser);
            return true;
        } else {
            return false;
        }
    }

    //初始化分享信息
    public static void initSocialConfig() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone(Const.QQ_APP_ID, "YOUR_QQ_APP_KEY");
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * For example "wandoujia-release (7)" with the current build constants.
     */
    public static String getBuildInfo() {
        return BuildConfig.FLAVOR + "-" + BuildConfig.BUILD_TYPE + " (" + BuildConfig.VERSION_CODE + ")";
    }

    public static String getToken() {
        return User.getInstance().getToken();
    }

    /**
     * Tied to the build's DEBUG flag, so release builds always report false.
     */
    public static boolean isTestEnvironment() {
        return BuildConfig.DEBUG;
    }

    public static void showToast(String text){
        ToastUtil.showToast(getAppContext(), text);
    }
}
