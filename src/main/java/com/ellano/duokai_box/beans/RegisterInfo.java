/*
 * Register answer: the new account's phone and id.
 */
package com.ellano.duokai_box.beans;

public class RegisterInfo extends StatusInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String mobile;
        private int userid;

        public String getMobile() {
            return mobile;
        }

        public int getUserid() {
            return userid;
        }
    }
}
