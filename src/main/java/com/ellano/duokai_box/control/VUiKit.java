package com.ellano.duokai_box.control;

import org.jdeferred.android.AndroidDeferredManager;

/**
 * 后台执行、主线程回调
 */
public class VUiKit {
    private static final AndroidDeferredManager deferredManager = new AndroidDeferredManager();

    public static AndroidDeferredManager getDeferredManager() {
        return deferredManager;
    }
}
