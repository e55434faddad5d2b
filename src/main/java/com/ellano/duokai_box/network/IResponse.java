package com.ellano.duokai_box.network;

import android.text.TextUtils;
import android.util.Log;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.utils.ToastUtil;

/**
 * 网络请求结果回调，在主线程调用
 */
public abstract class IResponse<T> {

    public abstract void onData(T data);

    /**
     * 服务器返回错误(ret != 200)或请求失败时调用，默认提示错误信息
     */
    public void onError(int code, String msg) {
        Log.w("NetHelper", "error " + code + ": " + msg);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(MyApplication.getAppContext(), msg);
        }
    }
}
