/*
 * The app's own ad for one position: image url and link url.
 */
package com.ellano.duokai_box.beans;

public class AdInfo extends StatusInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String imgkurl;
        private String linkurl;

        public String getImgkurl() {
            return imgkurl;
        }

        public String getLinkurl() {
            return linkurl;
        }
    }
}
