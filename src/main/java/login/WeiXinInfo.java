/*
 * Collects a WeChat login in two steps: the constructor copies the authorization values (open id,
 * union id, tokens, expiration), and parseProfile then adds profile fields from the later profile
 * map. Each step sets only its own fields, and missing keys leave fields null.
 */
package login;

import java.util.Map;

public class WeiXinInfo {
    public String openId;
    public String unionId;
    public String accessToken;
    public String refreshToken;
    public String expiration;
    public String screenName;            //用户名/昵称
    public String gender;
    public String city;              //城市
    public String name;
    public String country;
    public String message;
    public String province;
    public String iconUrl;
    public WeiXinInfo() {
    }

    /**
     * Only auth keys are read here; the profile fields stay null until parseProfile runs.
     */
    public WeiXinInfo(Map<String, String> map) {
        openId = map.get("openid");
        unionId = map.get("unionid");
        accessToken = map.get("access_token");
        refreshToken = map.get("refreshtoken");
        expiration = map.get("expiration");
    }

    public void parseProfile(Map<String, String> map) {
        gender = map.get("gender");
        screenName = map.get("screen_name");
        message = map.get("msg");
        city = map.get("city");
        province = map.get("province");
        name = map.get("name");
        country = map.get("country");
        gender = map.get("gender");
        iconUrl = map.get("iconurl");
    }
}
