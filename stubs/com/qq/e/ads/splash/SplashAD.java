/*
 * Stand-in for the GDT (Tencent ads) splash ad (SplashAD). There is no ad network here: like the
 * SDK, creating it starts a fetch, and the fetch answers "no ad" to the listener on the main thread.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAD {
    public static final int ERROR_NO_AD = 5004;

    public SplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId,
                    final SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(ERROR_NO_AD);
                }
            }
        });
    }
}
