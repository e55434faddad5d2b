/*
 * Stand-in for the GDT (Tencent ads) banner view (BannerView). There is no ad network here: an
 * empty view whose loadAD() answers "no ad" to the listener on the main thread, unless the banner
 * was destroyed before the answer came.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public static final int ERROR_NO_AD = 5004;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerADListener listener;
    private boolean destroyed;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onNoAD(ERROR_NO_AD);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
