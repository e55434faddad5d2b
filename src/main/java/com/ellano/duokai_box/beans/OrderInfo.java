/*
 * Payment order answer: orderString for Alipay, url for the web pay page, and the signed order
 * fields the pay page takes.
 */
package com.ellano.duokai_box.beans;

public class OrderInfo extends StatusInfo {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String orderString;
        private String url;
        private String appId;
        private int userId;
        private String goodsName;
        private int goodsId;
        private String goodsDesc;
        private int amount;
        private String spid;
        private String returnUrl;
        private String notifyUrl;
        private String ext;
        private String sign;

        public String getOrderString() {
            return orderString;
        }

        public String getUrl() {
            return url;
        }

        public String getAppId() {
            return appId;
        }

        public int getUserId() {
            return userId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsDesc() {
            return goodsDesc;
        }

        public int getAmount() {
            return amount;
        }

        public String getSpid() {
            return spid;
        }

        public String getReturnUrl() {
            return returnUrl;
        }

        public String getNotifyUrl() {
            return notifyUrl;
        }

        public String getExt() {
            return ext;
        }

        public String getSign() {
            return sign;
        }
    }
}
