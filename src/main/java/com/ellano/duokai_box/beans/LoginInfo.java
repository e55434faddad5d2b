/*
 * Login answer: the account and its access token.
 */
package com.ellano.duokai_box.beans;

public class LoginInfo extends StatusInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int userid;
        private String token;
        private String mobile;
        private String nickname;
        private String avatar;

        public int getUserid() {
            return userid;
        }

        public String getToken() {
            return token;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
