// Stand-in for the app-virtualisation engine's install result (com.lody.virtual.remote.InstallResult).
package com.lody.virtual.remote;

public class InstallResult {
    public boolean isSuccess;
    public boolean isUpdate;
    public String packageName;
    public String error;
}
