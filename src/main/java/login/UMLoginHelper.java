/*
 * Drives third-party login through UMShareAPI: login() starts authorization for a platform and
 * wraps the auth map in the matching QqInfo, SinaInfo or WeiXinInfo. A second getPlatformInfo call
 * then fetches the profile, and a UMLoginInfo combining both is delivered to OnLoginUIListener.
 * Errors and cancels at either stage go to the same listener methods. An optional Dialog is passed
 * to SocializeUtils around the authorization step. Listener and dialog are read when callbacks
 * fire, so they should be set before login().
 */
package login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

/**
 * 第三方登录帮助类
 */
public class UMLoginHelper {

    /**
     * Optional; each dialog use below checks for null first, so leaving it unset just skips those
     * calls.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Does nothing when no dialog was set.
     */
    public void dismissDialog(){
        if (dialog != null)
            dialog.dismiss();
    }
    private Activity activity;
    private Dialog dialog;
    /**
     * Obtained once from the activity in the constructor and reused for every auth, profile and
     * delete call.
     */
    private UMShareAPI shareApi;
    private OnLoginUIListener loginListener;
    private OnLogoutUIListener logoutListener;

    public UMLoginHelper(Activity activity) {
        this.activity = activity;
        shareApi = UMShareAPI.get(activity);
    }
    /**删除微信认证
     */
    public void removeWeixinOauth(){
        // The four callbacks are empty, so the outcome of removing the authorization is neither
        // reported nor retried.
        if (shareApi != null){
            shareApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {

                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {

                }
            });
        }
    }

    /**
     * onLoginError and onLoginCancel can come from either the authorization or the profile fetch,
     * so the listener cannot tell the two stages apart.
     */
    public interface OnLoginUIListener {
        void onLoginSuccess(UMLoginInfo info);

        void onLoginError();

        void onLoginCancel();
    }

    public interface OnLogoutUIListener {
        void onLogoutStart();

        void onLogoutCancel();

        void onLogoutError();
    }

    public void setLoginUIListener(OnLoginUIListener listener) {
        this.loginListener = listener;
    }

    public void setLogoutUIListener(OnLogoutUIListener listener) {
        this.logoutListener = listener;
    }

    /**
     * Exposes the shared instance so callers can make other SDK calls bound to the same activity.
     */
    public UMShareAPI getShareApi() {
        return shareApi;
    }

    /**
     * Passes the host activity's result to the SDK, which needs it to finish authorizations that
     * return through an activity result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only QQ, SINA and WEIXIN lead to a profile fetch and a success callback; for any other
     * platform a completed authorization reaches no listener.
     */
    public void login(final SHARE_MEDIA platform) {
        shareApi.doOauthVerify(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                if (dialog != null)
                    SocializeUtils.b(dialog);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                if (dialog != null)
                    SocializeUtils.a(dialog);
                // Each branch hands the auth map to the matching info class and starts the profile
                // request; the final result arrives later through that request's callback, not
                // from here.
                if (platform == SHARE_MEDIA.QQ) {
                    handleQqInfo(new QqInfo(data));
                } else if (platform == SHARE_MEDIA.SINA) {
                    handleSinaInfo(new SinaInfo(data));
                } else if (platform == SHARE_MEDIA.WEIXIN) {
                    handleWeiXinInfo(new WeiXinInfo(data));
                }
                // Runs right after the profile request is started, before its result comes back.
                if (dialog != null)
                    SocializeUtils.a(dialog);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                if (dialog != null)
                    SocializeUtils.a(dialog);
                if (loginListener != null) {
                    loginListener.onLoginError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                if (dialog != null)
                    SocializeUtils.a(dialog);
                if (loginListener != null)
                    loginListener.onLoginCancel();
            }
        });
    }

    /**
     * Like removeWeixinOauth but for any platform; its results are ignored.
     */
    private void deleteOauth(SHARE_MEDIA media) {
        shareApi.deleteOauth(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        });
    }


    private void handleQqInfo(final QqInfo qqInfo) {
        shareApi.getPlatformInfo(activity, SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // The profile is parsed only when a listener exists, so without one the profile
                // map is dropped.
                if (loginListener != null) {
                    qqInfo.parseVipInfo(map);
                    UMLoginInfo info = new UMLoginInfo();
                    info.setAccessToken(qqInfo.accessToken);
                    info.setOpenId(qqInfo.openId);
                    info.setExpiresIn(qqInfo.expiresIn);
                    info.setNickname(qqInfo.screenName);
                    info.setType(UMLoginInfo.Type.QQ);
                    info.setAvatarUrl(qqInfo.profileImageUrl);
                    // Any gender text other than "男" in any letter case maps to FOWLE; for example
                    // "女" gives FOWLE.
                    info.setGender(qqInfo.gender.equalsIgnoreCase("男") ? UMLoginInfo.Gender.MALE : UMLoginInfo.Gender.FOWLE);
                    info.setMessage(qqInfo.msg);
                    loginListener.onLoginSuccess(info);
                }


            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (loginListener != null) {
                    loginListener.onLoginError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
            }
        });
    }

    private void handleSinaInfo(final SinaInfo sinaInfo) {
        shareApi.getPlatformInfo(activity, SHARE_MEDIA.SINA, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // only the keys are logged; the values may hold tokens
                for (Map.Entry<String, String> data : map.entrySet()) {
                    Log.e("123456", data.getKey() + "\n");
                }
                if (loginListener != null) {
                    UMLoginInfo info = new UMLoginInfo();
                    info.setAccessToken(sinaInfo.getAccessToken());
                    info.setExpiresIn(sinaInfo.getExpiresIn());
                    info.setOpenId(sinaInfo.getUnionId());
                    // Nickname, avatar, gender and message come straight from the profile map,
                    // while token, expiry and union id come from the earlier auth map held in
                    // sinaInfo.
                    info.setNickname(map.get("screen_name"));
                    info.setType(UMLoginInfo.Type.SINA);
                    info.setAvatarUrl(map.get("iconurl"));
                    // Calling equals on the literal means a missing gender gives FOWLE rather than
                    // failing; only an exact "男" gives MALE.
                    info.setGender("男".equals(map.get("gender")) ? UMLoginInfo.Gender.MALE : UMLoginInfo.Gender.FOWLE);
                    info.setMessage(map.get("msg"));
                    loginListener.onLoginSuccess(info);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (loginListener != null) {
                    loginListener.onLoginError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
            }
        });
    }

    private void handleWeiXinInfo(final WeiXinInfo weiXinInfo) {
        shareApi.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                if (loginListener != null) {
                    // Fills the profile fields of the same WeiXinInfo that already holds the auth
                    // values, so one object supplies every field below.
                    weiXinInfo.parseProfile(map);
                    UMLoginInfo info = new UMLoginInfo();
                    info.setAccessToken(weiXinInfo.accessToken);
                    // The auth map's "expiration" value is passed on as expiresIn.
                    info.setExpiresIn(weiXinInfo.expiration);
                    info.setOpenId(weiXinInfo.openId);
                    info.setNickname(weiXinInfo.screenName);
                    info.setType(UMLoginInfo.Type.WEIXIN);
                    info.setGender(weiXinInfo.gender.equalsIgnoreCase("男") ? UMLoginInfo.Gender.MALE : UMLoginInfo.Gender.FOWLE);
                    info.setMessage(weiXinInfo.message);
                    info.setAvatarUrl(weiXinInfo.iconUrl);
                    loginListener.onLoginSuccess(info);
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                if (loginListener != null) {
                    loginListener.onLoginError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                if (loginListener != null) {
                    loginListener.onLoginCancel();
                }
            }
        });
    }
}
