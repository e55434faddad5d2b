/*
 * Entry point for home-screen shortcuts that start an app inside VirtualCore. It reads a user id,
 * an optional splash intent URI and the target intent URI from the shortcut intent. If the target
 * is already running it is opened at once; a user id above 0 first asks the server for VIP status;
 * otherwise a launchable package gets a one-second loading layout before launch. Any refused
 * launch opens MainActivity1 instead. launchTargetApp starts the target through VActivityManager
 * or passes it, with the user id, to the splash intent.
 */
package com.ellano.duokai_box.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;
import com.lody.virtual.helper.utils.VLog;
import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.PaymentResultsInfo;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.network.UiNetwork;
import com.ellano.duokai_box.utils.ToastUtil;

import java.net.URISyntaxException;

/**
 * 凭借应用主页快捷方式启动加载动画
 */
public class ShortCutActivity extends BaseActivity {

    /**
     * Parsed from the shortcut's target URI; it is required, and the activity finishes at once
     * when it is null.
     */
    private Intent targetIntent;
    /**
     * Optional, and kept only when its component lies in this app's package.
     */
    private Intent splashIntent;

    /**
     * Created lazily by whichever branch shows the loading layout; onDestroy removes the pending
     * launch through it.
     */
    private Handler handler;
    private Runnable launchRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        if (intent == null) {
            finish();
            return;
        }

        // A missing user id gives 0, which skips the server check and goes to the plain launch
        // branch.
        int userId = intent.getIntExtra("_VA_|_user_id_", 0);

        String splashIntentUri = intent.getStringExtra("_VA_|_splash_");
        String targetIntenturi = intent.getStringExtra("_VA_|_uri_");
        if (splashIntentUri != null) {
            try {
                // A malformed URI is only logged and leaves the intent null; for the target, that
                // ends the activity below.
                splashIntent = Intent.parseUri(splashIntentUri, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (splashIntent != null) {
            // A splash intent that doesn't name a component of this app becomes null, so
            // launchTargetApp falls back to a direct launch.
            splashIntent = restrictToOwnPackage(splashIntent);
        }
        if (targetIntenturi != null) {
            try {
                targetIntent = Intent.parseUri(targetIntenturi, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        VLog.e("shortcut","targetIntent = " + targetIntent);
        if (targetIntent == null) {
            finish();
            return;
        }

        final String packageName2 = targetIntent.getPackage();
        final int userId2 = userId;
        if (VirtualCore.get().isAppRunning(packageName2, userId2)) {
            //应用已启动则直接打开
            finish();
            launchTargetApp(userId2);
        } else if (userId2 > 0) {
            //如果是分身的应用则请求支付结果接口判断该应用是否可以启动
            NetHelper.getVipStatus(new IResponse() {
                public void handlePaymentResults(PaymentResultsInfo info) {
                    if (info != null) {
                        if (info.getData().getCode() == 0
                                && (info.getData().getStatus() == 1 || info.getData().getStatus() == 2)
                                && VirtualCore.get().isPackageLaunchable(packageName2)) {
                            setContentView(R.layout.activity_loading);
                            //延迟启动目标应用以显示loading动画
                            if (handler == null)
                                handler = new Handler();
                            handler.postDelayed(launchRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                    launchTargetApp(userId2);
                                }
                            }, 1000);

                        } else {
                            //否则进入应用列表页
                            finish();
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName("com.ellano.duokai_box", "com.ellano.duokai_box.activity.MainActivity1"));
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            // These flags match a launcher tap, so MainActivity1 opens in this
                            // app's own task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onData(Object data) {
                    handlePaymentResults((PaymentResultsInfo) data);
                }
            }, new UiNetwork(this) {
                // A network failure also closes this screen and opens MainActivity1, after
                // UiNetwork's own failure handling has run.
                @Override
                public void onFailure() {
                    super.onFailure();
                    ShortCutActivity.this.finish();
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(new ComponentName("com.ellano.duokai_box", "com.ellano.duokai_box.activity.MainActivity1"));
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    ShortCutActivity.this.startActivity(intent);
                }
            });
        } else {
            // With user id 0 there is no server check: a launchable package gets the one-second
            // loading screen, and any other package gets a toast and MainActivity1.
            if (VirtualCore.get().isPackageLaunchable(packageName2)) {
                setContentView(R.layout.activity_loading);
                //延迟启动目标应用以显示loading动画
                if (handler == null)
                    handler = new Handler();
                handler.postDelayed(launchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        launchTargetApp(userId2);
                    }
                }, 1000);

            } else {
                //未安装则进入应用列表页重现安装
                finish();
                ToastUtil.showToast(ShortCutActivity.this,"您已卸载了该应用，请重新添加");
                Intent mainIntent = new Intent(Intent.ACTION_MAIN);
                mainIntent.setComponent(new ComponentName("com.ellano.duokai_box", "com.ellano.duokai_box.activity.MainActivity1"));
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(mainIntent);
            }
        }
    }

    /**
     * Returns the intent, changed in place, only when its explicit component belongs to this app's
     * package, otherwise null. It clears any selector so resolution follows the component, and
     * strips the read and write URI grant flags so starting it passes on no URI access.
     */
    private Intent restrictToOwnPackage(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null || !getPackageName().equals(component.getPackageName())) {
            return null;
        }
        // setSelector exists only from ICE_CREAM_SANDWICH_MR1, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        intent.setFlags(intent.getFlags()
                & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        return intent;
    }

    private void launchTargetApp(int userId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // With the selector cleared, the target resolves by its own contents rather than by a
            // selector intent.
            targetIntent.setSelector(null);
        }
        if (splashIntent == null) {
            try {
                // Anything thrown by the virtual launch is only logged; this activity has already
                // been finished.
                VActivityManager.get().startActivity(targetIntent, userId);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        } else {
            // The splash activity receives the target under EXTRA_INTENT and the user id as an int
            // under EXTRA_CC. It is started by the host system, not by VActivityManager.
            splashIntent.putExtra(Intent.EXTRA_INTENT, targetIntent);
            splashIntent.putExtra(Intent.EXTRA_CC, userId);
            startActivity(splashIntent);
        }
    }

    private final VirtualCore.UiCallback uiCallback = new VirtualCore.UiCallback() {
        @Override
        public void onAppOpened(String packageName, int userId) throws RemoteException {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Removing the runnable keeps a launch scheduled 1000 ms earlier from running after the
        // activity is gone.
        if (handler != null) {
            handler.removeCallbacks(launchRunnable);
            handler = null;
        }
        super.onDestroy();
    }
}
