/*
 * Wraps the Umeng social share SDK to send a web link with an image from one Activity to QQ, Sina,
 * WeChat or WeChat Moments. Each share method builds a UMWeb from the url and hands it to a
 * ShareAction, along with the callback returned by getListener. That callback is the listener
 * given to setListener, or else a built-in one that shows a toast for each outcome and passes the
 * optional dialog to SocializeUtils helpers. The host Activity must forward its activity results
 * through handleActivityResult so the SDK receives what the platform app returns.
 */
package share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.SocializeUtils;

public class UMShare {
    private Activity activity;
    private Dialog dialog;

    private UMShareListener listener;

    /**
     * Built-in callback: each outcome shows a toast naming the platform, and the dialog is
     * null-checked because setDialog is optional.
     */
    private UMShareListener defaultListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (dialog != null)
                SocializeUtils.b(dialog);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.c("plat", "platform" + platform);
            // Compares by enum name, so a WeChat favorite gets a "favorited" toast and every other
            // platform gets a "shared" toast.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activity, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
            if (dialog != null)
                SocializeUtils.a(dialog);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(activity, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.c("throw", "throw:" + t.getMessage());
            }
            if (dialog != null)
                SocializeUtils.a(dialog);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(activity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
            if (dialog != null)
                SocializeUtils.a(dialog);
        }
    };

    /**
     * The default listener reads this field when each callback fires, so a dialog set after a
     * share starts still affects its later callbacks.
     */
    public void setDialog(Dialog mDialog) {
        dialog = mDialog;
    }

    /**
     * Calls dismiss on the dialog directly, apart from the SocializeUtils calls made in the
     * callbacks.
     */
    public void dismissDialog() {
        if (dialog != null)
            dialog.dismiss();
    }

    public UMShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passing null brings the built-in listener back, because getListener falls back to it.
     */
    public void setListener(UMShareListener listener) {
        this.listener = listener;
    }

    // Uses the externally set listener if present, otherwise the built-in one
    private UMShareListener getListener() {
        return listener != null ? listener: defaultListener;
    }

    /**
     * Parameters are ordered (title, url, desc), as in shareToWeixin, and the title is also sent
     * as the share text.
     */
    public void shareToQQ(String title, String url, String desc, UMImage image) {
        UMWeb web = new UMWeb(url);
        web.b(desc);
        web.a(title);
        web.a(image);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(getListener())
                .withText(title)
                .withMedia(web)
                .share();
    }

    /**
     * Parameters are ordered (title, desc, url), and the desc becomes the share text. Title and
     * desc go to the opposite UMWeb setters from shareToQQ.
     */
    public void shareToSina(String title, String desc, String url, UMImage image) {
        UMWeb web = new UMWeb(url);
        web.b(title);
        web.a(desc);
        web.a(image);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(getListener())
                .withText(desc)
                .withMedia(web)
                .share();
    }

    public void shareToWeixin(String title, String url, String desc, UMImage image) {
        UMWeb web = new UMWeb(url);
        web.b(desc);
        web.a(title);
        web.a(image);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(getListener())
                .withText(title)
                .withMedia(web)
                .share();
    }

    /**
     * Uses the same parameter order and field mapping as shareToSina.
     */
    public void shareToWeixinCircle(String title, String desc, String url, UMImage image) {
        UMWeb web = new UMWeb(url);
        web.b(title);
        web.a(desc);
        web.a(image);
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(getListener())
                .withText(desc)
                .withMedia(web)
                .share();
    }

    /**
     * Must be called from the host Activity's onActivityResult, or the listener may never be told
     * how the share ended.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        Log.c("result", "onActivityResult");
    }

}
