/*
 * Avatar upload answer: the url the uploaded picture is served at.
 */
package com.ellano.duokai_box.beans;

public class AvatarInfo extends StatusInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
