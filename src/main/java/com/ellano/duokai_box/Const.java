/*
 * Shared constants for the app: preference keys, the app limit, an intent extra key, social and ad
 * identifiers, the shortcut activity's class name and broadcast action names.
 */
package com.ellano.duokai_box;

import com.ellano.duokai_box.activity.ShortCutActivity;

public class Const {

    public static final int DEFAULT_TYPE = 1;

    public static final String VIP_CODE_KEY = "isVipCode";
    public static final String FIRST_LAUNCH_KEY = "First launch new Version";
    public static final String ADD_APP_GUIDE_KEY = "Should show add app guide";

    public static final int APP_LIMIT = 5;

    public static final String APP_INFO_LIST_EXTRA = "va.extra.APP_INFO_LIST";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String AD_APP_ID_1 = "YOUR_AD_ID_1";
    public static final String AD_APP_ID_2 = "YOUR_AD_ID_2";
    public static final String AD_APP_ID_3 = "YOUR_AD_ID_3";
    public static final String AD_APP_ID_4 = "YOUR_AD_ID_4";


    private static final int DEFAULT_FLAG = 0;

    /**
     * Not final; it is built from ShortCutActivity's class name when Const is initialized.
     */
    public static String SHORTCUT_ACTIVITY_NAME = ShortCutActivity.class.getName();

    /**
     * Action strings for broadcasts sent and received within the app.
     */
    public static class BroadCaseConst {
        public static final String LOGIN_CODE_ACTION = "login_code";
        public static final String MODIFY_USER_INFO_ACTION = "modify_user_info";  //修改用户信息的广播
    }
}
