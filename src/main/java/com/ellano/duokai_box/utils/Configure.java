package com.ellano.duokai_box.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellano.duokai_box.MyApplication;

import java.io.File;

/**
 * 应用配置
 */
public class Configure {
    private static final String PREFS_NAME = "configure";
    private static final String KEY_FIRST_STARTUP = "first_startup";
    private static final String KEY_DEVICE_LOGIN = "device_login_enabled";

    /**
     * 头像临时文件（拍照输出、裁剪后保存、上传）
     */
    public static String avatarPath = new File(System.getProperty("java.io.tmpdir"), "duokai_avatar.png").getPath();

    private static SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstStartup() {
        return prefs().getBoolean(KEY_FIRST_STARTUP, true);
    }

    public static void setFirstStartup(boolean firstStartup) {
        prefs().edit().putBoolean(KEY_FIRST_STARTUP, firstStartup).apply();
    }

    /**
     * 无账号时是否以设备ID登录，默认关闭
     */
    public static boolean isDeviceLoginEnabled() {
        return prefs().getBoolean(KEY_DEVICE_LOGIN, false);
    }
}
