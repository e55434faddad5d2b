/*
 * Stand-in for the Umeng social SDK's sign-in entry (UMShareAPI). No QQ, WeChat or Sina service can
 * be reached here: signing in completes on the main thread with an identity made from the platform
 * and this device (the same device and platform always give the same openid/uid), a fresh access
 * token per sign-in, and a profile built from that identity.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final String EXPIRES_IN = "7776000";

    private static UMShareAPI instance;
    private final Map<SHARE_MEDIA, String> tokens = new HashMap<SHARE_MEDIA, String>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * The body is empty, unlike the real SDK, which takes this call from the host activity and
     * hands the QQ or Sina client's result back to the pending listener; nothing waits on it here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(platform, token);
        deliver(platform, ACTION_AUTHORIZE, identity(activity, platform, token), listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String token = tokens.get(platform);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(platform, token);
        }
        Map<String, String> map = identity(activity, platform, token);
        String name = map.get("userName");
        map.put("screen_name", name);
        map.put("name", name);
        map.put("gender", "男");
        map.put("iconurl", "");
        map.put("profile_image_url", "");
        map.put("city", "");
        map.put("province", "");
        map.put("country", "");
        map.put("msg", "");
        map.put("is_yellow_vip", "false");
        map.put("vip", "0");
        map.put("level", "0");
        deliver(platform, ACTION_GET_PROFILE, map, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        tokens.remove(platform);
        deliver(platform, ACTION_DELETE, new HashMap<String, String>(), listener);
    }

    /**
     * Each request posts onComplete to the main looper once its own onStart has run. onError and
     * onCancel are never called, unlike the real SDK, which reports failed or cancelled sign-ins
     * through them.
     */
    private void deliver(final SHARE_MEDIA platform, final int action, final Map<String, String> data,
                         final UMAuthListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, action, data);
            }
        });
    }

    private Map<String, String> identity(Context context, SHARE_MEDIA platform, String token) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = md5(platform.name() + ":" + device + ":" + Build.FINGERPRINT + ":" + context.getPackageName());
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", uid);
        map.put("openid", uid);
        map.put("unionid", uid);
        map.put("userName", nameOf(platform) + "用户" + uid.substring(uid.length() - 4));
        map.put("access_token", token);
        map.put("refresh_token", token);
        map.put("refreshtoken", token);
        map.put("expires_in", EXPIRES_IN);
        map.put("expiration", String.valueOf(System.currentTimeMillis() / 1000 + Long.parseLong(EXPIRES_IN)));
        map.put("auth_time", String.valueOf(System.currentTimeMillis() / 1000));
        map.put("appid", PlatformConfig.getAppId(platform));
        map.put("ret", "0");
        return map;
    }

    private static String nameOf(SHARE_MEDIA platform) {
        if (platform == SHARE_MEDIA.QQ) {
            return "QQ";
        } else if (platform == SHARE_MEDIA.SINA) {
            return "微博";
        }
        return "微信";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
