/*
 * Keeps the signed-in user as one process-wide instance that is also mapped to tbl_user by
 * ORMLite. Login data from the server is copied in through setLoginInfo, a stored row can replace
 * the instance through setUser, and recycleUser deletes the row and clears the fields. isLogin and
 * isRefresh have no column mapping, so they are in-memory state; the refresh flag is raised on
 * logout and read back through isNeedRefresh.
 */
package com.ellano.duokai_box.beans.database;

import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.beans.LoginInfo;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.Configure;
import com.ellano.duokai_box.utils.PhoneStateUtil;

import java.util.Random;

import login.UMLoginInfo;

@DatabaseTable(tableName = "tbl_user")
public class User {
    private static volatile User instance;

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock keep
     * racing threads from creating two instances.
     */
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) {
                    instance = new User();
                }
            }
        }
        return instance;
    }

    public enum Type {
        mobile, qq, sina, device, weixin
    }

    /**
     * 用户ID 为0时未登录
     */
    @DatabaseField(columnName = "userid", id = true)
    private int userId = 0;

    /**
     * 电话号码
     */
    @DatabaseField(columnName = "mobile")
    private String mobile;

    /**
     * 用户访问令牌
     */
    @DatabaseField(columnName = "token")
    private String token = "";

    /**
     * 用户昵称
     */
    @DatabaseField(columnName = "nickname")
    private String nickname;


    /**
     * 用户图标
     */
    @DatabaseField(columnName = "iconurl")
    private String iconUrl;


    /**
     * 是否登陆状态
     */
    private boolean isLogin = false;

    /**
     * 登陆类型
     */
    @DatabaseField(columnName = "type")
    private int type;

    private boolean isRefresh = false;

    @DatabaseField(columnName = "logintime")
    private String logintime;

    private User() {
    }

    /**
     * The mobile is assigned before setNickname runs, so an empty nickname can fall back to the
     * new mobile number.
     */
    public void setLoginInfo(LoginInfo.Data userData) {
        this.userId = userData.getUserid();
        this.token = userData.getToken();
        this.mobile = userData.getMobile();
        this.setNickname(userData.getNickname());
        this.iconUrl = userData.getAvatar();
        this.isLogin = true;
    }


    /**
     * 恢复内存实例
     */
    public void setUser(User user) {
        // Replaces the shared instance itself, so later getInstance calls return the passed
        // object; isLogin is set because it is not read from the table.
        instance = user;
        instance.isLogin = true;
    }


    /**
     * 退出登录
     */
    public void recycleUser() {
        UserDao.getInstance().deleteUser(this);
        // In a test environment the row is still deleted but the in-memory fields are kept.
        if (!MyApplication.isTestEnvironment()) {
            this.userId = 0;
            this.token = null;
            this.mobile = null;
            this.iconUrl = null;
            this.isLogin = false;
            this.nickname = "点击登录";
        }
        // Flags the current shared instance, which may be a different object from this one if
        // setUser replaced it.
        getInstance().setIsNeedRefresh(true);
    }

    public void deviceLogin() {
        // 以设备ID登录
        if (Configure.isDeviceLoginEnabled()) {
            // The device ID serves as open id, token, message and expiry, and its first six
            // characters form the nickname, so it must be at least six characters long.
            String deviceId = PhoneStateUtil.getDeviceId(MyApplication.getAppContext());
            UMLoginInfo info = new UMLoginInfo();
            info.setType(UMLoginInfo.Type.DEVICE);
            info.setOpenId(deviceId);
            info.setAccessToken(deviceId);
            info.setMessage(deviceId);
            info.setExpiresIn(deviceId);
            // A time-seeded Random picks either gender with equal odds.
            info.setGender(new Random(System.currentTimeMillis()).nextBoolean() ? UMLoginInfo.Gender.FOWLE : UMLoginInfo.Gender.MALE);
            info.setNickname("手机用户" + deviceId.substring(0, 6));
            NetHelper.oauthLogin(MyApplication.getAppContext(), info, new IResponse<LoginInfo>() {
                @Override
                public void onData(LoginInfo data) {
                    Log.d("服务", "手机用户登录成功");
                }
            });
        }
    }

    public boolean isNeedRefresh() {
        return this.isRefresh;
    }

    public void setIsNeedRefresh(boolean isNeedRefresh) {
        this.isRefresh = isNeedRefresh;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        // Fallback order: given name, then mobile, then "玩家"; null and empty strings both trigger
        // the next step.
        if (this.nickname == null || this.nickname.isEmpty()) this.nickname = mobile;
        if (this.nickname == null || this.nickname.isEmpty()) this.nickname = "玩家";
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public String getLogintime() {
        return logintime;
    }

    public void setLogintime(String logintime) {
        this.logintime = logintime;
    }

    public void setIsLogin(boolean login) {
        this.isLogin = login;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
