/*
 * Holds the authorization result of a Sina Weibo login as private fields copied from the SDK's
 * string map, with one getter and setter per field. The helper builds one from the auth map and
 * reads only the access token, expiry and union id. Profile data such as nickname and avatar is
 * taken from a later map instead and never stored here.
 */
package login;

import java.util.Map;

public class SinaInfo {

    private String unionId;
    private String userIcon;
    private String appPackage;
    private String userName;
    private String expiresIn;
    private String refreshToken;
    private String transaction;
    private String accessToken;
    public SinaInfo() {
    }

    /**
     * Missing keys leave their fields null. The keys mix plain names, an intent-extra style name
     * and underscore-prefixed names, each read exactly as written.
     */
    public SinaInfo(Map<String, String> map) {
        unionId = map.get("unionid");
        userIcon = map.get("com.sina.weibo.intent.extra.USER_ICON");
        appPackage = map.get("_weibo_appPackage");
        userName = map.get("userName");
        expiresIn = map.get("expires_in");
        refreshToken = map.get("refresh_token");
        transaction = map.get("_weibo_transaction");
        accessToken = map.get("access_token");
    }

    /**
     * The helper passes this value on as the login's open id.
     */
    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Kept as the raw string from the map; nothing here parses it into a number.
     */
    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
