/*
 * Version check answer: type 0 latest, 1 optional upgrade, 2 forced upgrade.
 */
package com.ellano.duokai_box.beans;

public class LastestVersionInfo extends StatusInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int type;
        private String remark;
        private String url;

        public int getType() {
            return type;
        }

        public String getRemark() {
            return remark;
        }

        public String getUrl() {
            return url;
        }
    }
}
