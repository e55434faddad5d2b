package com.ellano.duokai_box.control.models;

import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 盒子中的一个多开应用（包名 + 虚拟用户），首页宫格的一项
 */
@DatabaseTable(tableName = "virtual_app")
public class VirtualAppData {

    @DatabaseField(id = true, columnName = "packageName_UserId")
    private String packageNameUserId;
    @DatabaseField
    private String packageName;
    @DatabaseField
    private int userId;
    @DatabaseField
    private String name;
    @DatabaseField
    private String filePath;
    // 0 可直接打开，否则需登录且为会员
    @DatabaseField
    private int launchLimit;
    @DatabaseField
    private boolean firstOpen = true;

    private Drawable icon;
    private boolean loading;

    public VirtualAppData() {
    }

    public VirtualAppData(String packageName, int userId, String name, String filePath) {
        this.packageNameUserId = packageName + "_" + userId;
        this.packageName = packageName;
        this.userId = userId;
        this.name = name;
        this.filePath = filePath;
        this.launchLimit = userId == 0 ? 0 : 1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getLaunchLimit() {
        return launchLimit;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isFirstOpen() {
        return firstOpen;
    }

    public void setFirstOpen(boolean firstOpen) {
        this.firstOpen = firstOpen;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean canReorder() {
        return true;
    }

    public boolean canLaunch() {
        return !loading;
    }

    public boolean canDelete() {
        return !loading;
    }

    public boolean canCreateShortcut() {
        return !loading;
    }

    @Override
    public String toString() {
        return packageNameUserId + " " + name;
    }
}
