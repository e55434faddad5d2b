/*
 * Base activity that tints the status bar, tracks every activity except MainActivity in
 * ActivityListUtil, clears the image loader's memory cache on destroy, and reports page start and
 * end to analytics on resume and pause.
 */
package com.ellano.duokai_box;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.utils.ActivityListUtil;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.ImageLoaderUtil;
import com.ellano.duokai_box.utils.ToastUtil;

public class BaseActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Read only inside onCreate, so a subclass must call setStatusBarTint before super.onCreate
     * for it to take effect.
     */
    protected boolean statusBarTint = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (statusBarTint) {
            setStatusBarColor(R.color.colorTitleBg);
        }

        // MainActivity is kept out of the list; the same check in onDestroy keeps adds and removes
        // paired.
        if (!(this instanceof MainActivity)) {
            ActivityListUtil.addActivity(this);
        }

    }

    protected void setStatusBarTint(boolean on) {
        statusBarTint = on;
    }

    protected void setStatusBarColor(int colorRes) {
        AppUtil.setStatusBarColor(this, getResources()
                .getColor(colorRes));
    }

    @Override
    protected void onDestroy() {

        if (!(this instanceof MainActivity)) {
            ActivityListUtil.removeActivity(this);
        }

        // Runs on every activity destroy, not only when the app closes.
        ImageLoaderUtil.clearMemoryCache();

        super.onDestroy();
    }

    /**
     * Empty default so subclasses can pass this as a click listener and override only where
     * needed.
     */
    @Override
    public void onClick(View v) {

    }

    //显示toast
    protected void showToast(String content) {
        ToastUtil.showToast(this, content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runtime class name is used, so each subclass is reported as its own page.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
