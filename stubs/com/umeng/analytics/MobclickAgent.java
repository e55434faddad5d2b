/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent). It sends nothing anywhere: it only keeps the
 * page and session calls in this process and writes them to the debug log.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static String currentPage;
    private static int resumed;

    public static void onPageStart(String page) {
        currentPage = page;
    }

    public static void onPageEnd(String page) {
        if (page != null && page.equals(currentPage)) {
            currentPage = null;
        }
    }

    public static void onResume(Context context) {
        resumed++;
        Log.d(TAG, "resume " + currentPage);
    }

    public static void onPause(Context context) {
        if (resumed > 0) {
            resumed--;
        }
    }

    public static void onKillProcess(Context context) {
        Log.d(TAG, "kill process, open pages " + resumed);
        resumed = 0;
        currentPage = null;
    }
}
