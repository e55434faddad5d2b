/*
 * Status response carrying one string payload in data.
 */
package com.ellano.duokai_box.beans;

public class LogoutInfo extends StatusInfo {
    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
