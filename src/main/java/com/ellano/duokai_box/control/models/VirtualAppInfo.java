package com.ellano.duokai_box.control.models;

import android.graphics.drawable.Drawable;

/**
 * 添加应用列表中的一项
 */
public class VirtualAppInfo {
    public String packageName;
    public String path;
    public boolean fastOpen;
    public Drawable icon;
    public CharSequence name;

    public VirtualAppInfo(String packageName, String path, boolean fastOpen, Drawable icon, CharSequence name) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
        this.icon = icon;
        this.name = name;
    }
}
