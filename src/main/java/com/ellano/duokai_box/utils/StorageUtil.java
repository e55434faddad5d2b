/*
 * Turns byte counts into short readable sizes and speeds in binary units, using the US locale so
 * the decimal separator is always a dot.
 */
package com.ellano.duokai_box.utils;

import java.util.Locale;

public class StorageUtil {

    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 gives 1.5KB. A negative size takes the first branch and prints as
            // plain bytes.
            return String.format(Locale.US, "%.1fKB", size / 1024f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024f * 1024f));
        }
        // 1073741824 bytes and above falls through to here, giving for example 1.00GB.
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024f * 1024f));
    }

    /**
     * @param bytesPerSecond 每秒字节数
     */
    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond) + "/s";
    }
}
