/*
 * Wraps Android logging so info messages go out only when the build flag ENABLE_LOG is set, while
 * errors are always logged.
 */
package com.ellano.duokai_box.utils;

import android.util.Log;

import com.ellano.duokai_box.BuildConfig;

public class LogUtil {

    public static void i(String tag, String msg) {
        if (BuildConfig.ENABLE_LOG) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
