/*
 * Returns a per-device identifier from system settings and otherwise falls back to one kept
 * through SPUtils, which later calls reuse and replace only if it is shorter than six characters.
 */
package com.ellano.duokai_box.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class PhoneStateUtil {
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 设备ID（不少于6位）：ANDROID_ID，取不到时用本机生成并保存的ID
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && id.length() >= 6) {
            return id;
        }
        id = (String) SPUtils.get(context, KEY_DEVICE_ID, "");
        if (id.length() < 6) {
            // Stripping the dashes leaves 32 hex characters, well above the six-character minimum.
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(context, KEY_DEVICE_ID, id);
        }
        return id;
    }
}
