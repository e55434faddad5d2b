/*
 * Holds a QQ login in two stages: the map-taking constructor copies the authorization result
 * (tokens, open id, expiry), and parseVipInfo later fills the profile fields from a second,
 * profile map. Fields are public and read directly by the login helper, and any key missing from a
 * map leaves its field null.
 */
package login;

import java.util.Map;

public class QqInfo {

    public String authTime;
    public String uid;
    public String accessToken;
    public int ret;
    public String payToken;
    public String pf;
    public String sendInstall;
    public String pageType;
    public String appId;
    public String expiresIn;
    public String openId;
    public String pfKey;


    public String yellowVipLevel;
    public boolean yellowVip;
    public String vip;
    public String level;
    public String province;


    public String gender;
    public String screenName;        //用户名/昵称
    public String msg;
    public String profileImageUrl;   //头像
    public String city;              //城市


    public boolean valid;
    public QqInfo() {
    }

    /**
     * Each key is read with Map.get, so a missing key gives null. "ret" is the exception:
     * Integer.valueOf throws NumberFormatException when it is absent or not a decimal integer, so
     * "0" gives 0 but null fails.
     */
    public QqInfo(Map<String, String> map) {
        authTime = map.get("auth_time");
        uid = map.get("uid");
        ret = Integer.valueOf(map.get("ret"));
        payToken = map.get("pay_token");
        pf = map.get("pf");
        sendInstall = map.get("sendinstall");
        pageType = map.get("page_type");
        appId = map.get("appid");
        expiresIn = map.get("expires_in");
        openId = map.get("openid");
        pfKey = map.get("pfkey");
        accessToken = map.get("access_token");
    }


    /**
     * Boolean.valueOf is true only for "true" in any letter case, so null or "1" gives false.
     */
    public void parseVipInfo(Map<String, String> map) {
        // overwritten below by "is_yellow_vip"
        yellowVip = Boolean.valueOf(map.get("is_yellow_year_vip"));
        vip = map.get("vip");
        level = map.get("level");
        province = map.get("province");
        yellowVipLevel = map.get("yellow_vip_level");
        yellowVip = Boolean.valueOf(map.get("is_yellow_vip"));
        gender = map.get("gender");
        screenName = map.get("screen_name");
        msg = map.get("msg");
        profileImageUrl = map.get("profile_image_url");
        city = map.get("city");
    }
}
