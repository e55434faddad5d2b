/*
 * Holds total and free as plain public longs, with no checks.
 */
package com.ellano.duokai_box.beans;

public class SDCardInfo {
    public long total;
    public long free;
}
