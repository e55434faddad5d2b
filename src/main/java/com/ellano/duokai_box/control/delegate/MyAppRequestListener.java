package com.ellano.duokai_box.control.delegate;

import android.content.Context;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.remote.InstallResult;
import com.ellano.duokai_box.utils.ToastUtil;

/**
 * 多开应用请求安装 apk 时，装进盒子
 */
public class MyAppRequestListener implements VirtualCore.AppRequestListener {

    private final Context context;

    public MyAppRequestListener(Context context) {
        this.context = context;
    }

    @Override
    public void onRequestInstall(String path) {
        InstallResult result = VirtualCore.get().installPackage(path, 34);
        if (result.isSuccess) {
            ToastUtil.showToast(context, "已安装到多开盒子");
        } else {
            ToastUtil.showToast(context, "安装失败：" + result.error);
        }
    }
}
