/*
 * Runs the launch splash: it shows a third-party splash ad, falls back to an ad fetched from the
 * app's own server when none is available, and then opens MainActivity. On Android 6.0 and later
 * it first checks three runtime permissions and loads the ad only once all are granted; otherwise
 * it sends the user to the app's settings page. The splash SDK reports back through the
 * SplashADListener callbacks. The canJump flag, together with onPause and onResume, makes the
 * jump to MainActivity happen only while the screen is in the foreground.
 */
package com.ellano.duokai_box.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.AdInfo;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterActivity extends BaseActivity implements SplashADListener {

    @Bind(R.id.ad_container)
    ViewGroup adContainer;
    @Bind(R.id.ad_close)
    TextView adCloseView;
    private SplashAD splashAD;
    /**
     * True while the activity is resumed and false after onPause.
     * jumpToMain treats true as permission to leave now.
     */
    private boolean canJump = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTint(false);
        super.onCreate(savedInstanceState);
        setStatusBarColor(R.color.transparent);
        setContentView(R.layout.ac_splash);
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 兼容Android 6.0及以上动态权限的情况
            checkPermissionsThenLoad();
        } else {
            // Below API 23, permissions are granted at install time, so the ad is loaded straight
            // away.
            loadSplashAd(this, adContainer, adCloseView,"YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 5000);
        }
    }

    private void loadSplashAd(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
    }

    /**
     * 权限检查判断，支持Android 6.0权限机制
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionsThenLoad() {
        // Collects only the permissions not yet granted. If the list ends up empty the ad loads at
        // once; otherwise they are requested together under code 1024 and the answer arrives in
        // onRequestPermissionsResult.
        List<String> needRequestPermissonList = new ArrayList<String>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            needRequestPermissonList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (needRequestPermissonList.size() == 0) {// 权限都已经有了，那么直接调用广点通SDK
            loadSplashAd(this, adContainer, adCloseView,"YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 5000);
        } else { // 否则，申请权限
            String[] temp = new String[needRequestPermissonList.size()];
            needRequestPermissonList.toArray(temp);
            requestPermissions(temp, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any outcome other than code 1024 with every permission granted opens the settings page
        // and closes the splash. A single refusal among the three is enough.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            loadSplashAd(this, adContainer, adCloseView,"YOUR_GDT_APP_ID", "YOUR_SPLASH_POS_ID", this, 5000);
        } else  {// 如果用户没有授权，跳转到应用设置页
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }

    /**
     * Also returns true for an empty array, since the loop then never finds a PERMISSION_DENIED
     * entry.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        boolean hasAllGranted = true;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                hasAllGranted = false;
                break;
            }
        }
        return hasAllGranted;
    }

    /**
     * Leaving can take two calls, because the first call may only set the flag. Example: the ad is
     * clicked and another app opens, onPause sets canJump false, and onADDismissed then sets it
     * true. The next onResume sees true and finally starts MainActivity. If the screen is already
     * resumed, the flag is true and the first call leaves at once.
     */
    private void jumpToMain() {
        if (canJump) {
            MainActivity.start(EnterActivity.this);
            finish();
        } else {
            canJump = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (canJump) {
            jumpToMain();
        }
        // Set after the check, so the first onResume (flag still false) does not leave. A later
        // resume does leave if jumpToMain has armed the flag meanwhile.
        canJump = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onADDismissed() {
        jumpToMain();
    }

    @Override
    public void onNoAD(int errorCode) {
        // The splash SDK had no ad, so the count is reported with 0 here (onADPresent reports 1),
        // and then the app's own ad is requested.
        NetHelper.reportAdStatus(1, 0);
        NetHelper.getAdInfo(1, new IResponse<AdInfo>() {
            @Override
            public void onData(final AdInfo data) {
                // The fallback ad is shown only when the image URL is non-empty. Otherwise, or on
                // a network error, the splash closes straight to MainActivity.
                if (data != null && !TextUtils.isEmpty(data.getData().getImgkurl())) {
                    ImageView imageView = new ImageView(EnterActivity.this);
                    ImageLoaderUtil.displayImage(data.getData().getImgkurl(), imageView, R.mipmap.ic_refresh);
                    adContainer.addView(imageView);

                    final Handler handler = new Handler();
                    final Runnable hideRunnable = new Runnable() {
                            @Override
                            public void run() {
                                finish();
                                MainActivity.start(EnterActivity.this);
                        }
                    };
                    // The image stays for 4000 ms before moving on. Tapping it cancels that timer
                    // and opens the link through startPageForResult with code 111, so the return
                    // from that page is handled in onActivityResult.
                    handler.postDelayed(hideRunnable, 4000);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handler.removeCallbacks(hideRunnable);
                            CommonWebActivity.startPageForResult(EnterActivity.this, "", data.getData().getLinkurl(), true);
                        }
                    });
                } else {
                    finish();
                    MainActivity.start(EnterActivity.this);
                }
            }

            @Override
            public void onError(int code, String message) {
                finish();
                MainActivity.start(EnterActivity.this);
            }
        });
    }

    @Override
    public void onADPresent() {
        adCloseView.setVisibility(View.VISIBLE);
        NetHelper.reportAdStatus(1, 1);
    }

    @Override
    public void onADClicked() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {
        // The value is divided by 1000 as milliseconds, and integer division truncates, e.g. 4300
        // becomes "4s".
        adCloseView.setText(millisUntilFinished / 1000 + "s");
    }

    /**
     * 禁用掉Back键和Home键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so Back cannot skip the splash.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the code startPageForResult uses for the fallback ad's link page. Whatever the
        // result code, closing that page ends the splash.
        if (requestCode == 111) {
            finish();
            MainActivity.start(EnterActivity.this);
        }
    }
}
