/*
 * Stand-in for the Umeng social SDK's ShareAction. No share service can be reached here: share()
 * checks that there is something to share, logs it and reports success (or an error when empty)
 * to the callback on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private String text;
    private UMWeb media;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void share() {
        final UMShareListener listener = callback;
        final SHARE_MEDIA target = platform;
        final boolean empty = TextUtils.isEmpty(text) && (media == null || TextUtils.isEmpty(media.getUrl()));
        if (listener != null) {
            listener.onStart(target);
        }
        Log.c("ShareAction", target + ": " + text + " " + media);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (target == null || empty) {
                    listener.onError(target, new IllegalArgumentException("nothing to share"));
                } else {
                    listener.onResult(target);
                }
            }
        });
    }
}
