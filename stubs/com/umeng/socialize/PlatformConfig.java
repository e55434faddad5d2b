/*
 * Stand-in for the Umeng social SDK's PlatformConfig: keeps the app keys set for each platform,
 * which the sign-in stand-in (UMShareAPI) hands back as the app id.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, String> appIds = new HashMap<SHARE_MEDIA, String>();

    public static void setWeixin(String appId, String appSecret) {
        appIds.put(SHARE_MEDIA.WEIXIN, appId);
        appIds.put(SHARE_MEDIA.WEIXIN_CIRCLE, appId);
    }

    public static void setQQZone(String appId, String appKey) {
        appIds.put(SHARE_MEDIA.QQ, appId);
    }

    static String getAppId(SHARE_MEDIA platform) {
        String id = appIds.get(platform);
        return id == null ? "" : id;
    }
}
