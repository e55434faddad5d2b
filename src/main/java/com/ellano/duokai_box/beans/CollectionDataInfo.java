/*
 * Status response whose payload is a single string held in data.
 */
package com.ellano.duokai_box.beans;

public class CollectionDataInfo extends StatusInfo {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
