/*
 * Carries the platform-independent result of a login: token, open id and expiry as strings, the
 * display profile, and the platform as Type. The helper fills one per successful login through the
 * setters and hands it to the login listener. The nested enums pair each constant with a value, a
 * short string for Type and an integer code for Gender.
 */
package login;

/**
 * 登录信息
 */
public class UMLoginInfo {

    /**
     * getValue gives each platform's short code, so QQ gives "qq"; DEVICE is not set by the
     * helper's login flows.
     */
    public enum Type {
        WEIXIN("wx"),
        QQ("qq"),
        SINA("sina"),
        DEVICE("device");
        final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private String accessToken;
    private String openId;
    /**
     * Stored as the platform's raw string, not converted to a number or date.
     */
    private String expiresIn;
    private String nickname;
    private Type type;
    private String avatarUrl;
    private Gender gender;
    private String message;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
       this.gender = gender;
    }
    /**
     * Only two constants exist, so the helper maps every gender other than "男" to FOWLE; getCode
     * gives 1 for MALE and 2 for FOWLE.
     */
    public enum Gender{
        MALE(1),FOWLE(2);
        final int code;

        Gender(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getOpenId() {
        return openId;
    }

    public String getNickname() {
        return nickname;
    }
}
