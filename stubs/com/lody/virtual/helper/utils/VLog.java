// Stand-in for the app-virtualisation engine's logger (com.lody.virtual.helper.utils.VLog): writes to android.util.Log.
package com.lody.virtual.helper.utils;

import android.util.Log;

public class VLog {

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, args.length == 0 ? msg : String.format(msg, args));
    }
}
