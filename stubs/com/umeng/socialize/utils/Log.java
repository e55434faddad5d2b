/*
 * Stand-in for the Umeng social SDK's logger (utils.Log): c(tag, msg) is a debug line.
 */
package com.umeng.socialize.utils;

public class Log {
    public static void c(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
