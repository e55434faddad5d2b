/*
 * Common part of every server answer: ret (200 = success) and msg.
 */
package com.ellano.duokai_box.beans;

public class StatusInfo {
    int ret;
    String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
