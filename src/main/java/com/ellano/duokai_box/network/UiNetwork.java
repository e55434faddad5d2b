package com.ellano.duokai_box.network;

import android.content.Context;

import com.ellano.duokai_box.utils.ToastUtil;

/**
 * 网络状态回调：无网络时不发送请求，连接失败时提示
 */
public class UiNetwork {
    final Context context;

    public UiNetwork(Context context) {
        this.context = context;
    }

    public void onNetworkUnavailable() {
        ToastUtil.showToast(context, "无网络或者网络不可用,请连接网络");
    }

    public void onFailure() {
        ToastUtil.showToast(context, "网络连接失败，请稍后重试");
    }
}
