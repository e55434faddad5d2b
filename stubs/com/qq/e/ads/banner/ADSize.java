/*
 * Stand-in for the GDT (Tencent ads) banner size (ADSize).
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
