/*
 * Runs the home screen: a three-column grid of virtual apps, a left drawer, a title bar and two
 * banner ad slots. A presenter set through setPresenter adds, deletes, reloads and launches apps,
 * and the HomeView methods near the end apply its results to the adapter and the database.
 * Membership status fetched from the network sets the title icon, the drawer state and whether
 * banners show. It also decides whether apps with a nonzero launch limit may open, and its raw
 * status is cached in SPUtils under "isVipCode". Broadcast receivers and a timer fetch that status
 * again, and onDestroy unregisters the receivers and cancels the timer set up in onCreate.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.lody.virtual.client.core.VirtualCore;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.ellano.duokai_box.AppUpgrade;
import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.Const;
import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.adapter.BaseGridViewAdapter;
import com.ellano.duokai_box.adapter.LaunchGridListAdapter;
import com.ellano.duokai_box.beans.AdInfo;
import com.ellano.duokai_box.beans.LogoutInfo;
import com.ellano.duokai_box.beans.PaymentResultsInfo;
import com.ellano.duokai_box.beans.database.VirtualAppDao;
import com.ellano.duokai_box.control.models.AppInfoLite;
import com.ellano.duokai_box.control.models.VirtualAppData;
import com.ellano.duokai_box.control.repo.HomeContract;
import com.ellano.duokai_box.control.repo.HomePresenterImpl;
import com.ellano.duokai_box.customview.DuokaiTitleBar;
import com.ellano.duokai_box.customview.LeftLayout;
import com.ellano.duokai_box.dialog.DialogHelper;
import com.ellano.duokai_box.dialog.InputBoxDialog;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.network.UiNetwork;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.ImageLoaderUtil;
import com.ellano.duokai_box.utils.LogUtil;
import com.ellano.duokai_box.utils.NetStateUtil;
import com.ellano.duokai_box.utils.SPUtils;
import com.ellano.duokai_box.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import share.UMShare;

public class MainActivity extends BaseActivity implements HomeContract.HomeView {

    @Bind(R.id.titlebar)
    DuokaiTitleBar titleBar;
    @Bind(R.id.app_list)
    RecyclerView appList;
    @Bind(R.id.left_drawer)
    LeftLayout leftLayout;
    @Bind(R.id.right_content)
    LinearLayout rightLayout;
    @Bind(R.id.homepage_dlyt)
    DrawerLayout drawerLayout;
    @Bind(R.id.banner_llyt)
    LinearLayout bannerLayout;
    @Bind(R.id.banner_head_llyt)
    LinearLayout bannerHeadLayout;
    /**
     * Assigned only by setPresenter; every app action below goes through it, so it must be set
     * before the grid or an activity result uses it.
     */
    private HomeContract.HomePresenter presenter;
    private LaunchGridListAdapter adapter;
    private GridLayoutManager layoutManager;
    private UMShare share;
    private TimerTask refreshTask;
    /**
     * Created once per instance; a cancelled Timer rejects new tasks, so scheduleRefresh must not
     * run after onDestroy has cancelled it.
     */
    private final Timer timer = new Timer();
    private Handler handler;
    private RefreshDataReceiver refreshReceiver;
    private InstallerReceiver installerReceiver;
    private AppUpgrade appUpgrade;
    /**
     * Null while no banner ad exists; loadBanner builds one only when this is null, and the member
     * paths and onDestroy destroy it and reset it to null so a later loadBanner can build a new
     * one.
     */
    private BannerView bannerView; // 腾讯广告
    /**
     * Lets the recharge prompt in loadVipStatus appear at most once per activity instance, however
     * often the status is fetched again.
     */
    private boolean showVipTip = true;
    /**
     * Lets the successful-ad report in onADReceiv be sent once per activity instance, even if the
     * banner calls back again after a refresh.
     */
    private boolean reportPending = true;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 5 is the one onAppClick uses to open AddAppActivity; each app in the
        // returned list is passed to the presenter to add. A result with any other code, or one
        // that is not OK, is forwarded to the share helper instead.
        if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
            ArrayList<AppInfoLite> appList = data.getParcelableArrayListExtra(Const.APP_INFO_LIST_EXTRA);
            if (appList == null) {
                return;
            }
            for (AppInfoLite info : appList) {
                presenter.addApp(info);
            }
        } else {
            share.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Keeps the status bar colour in step with the drawer and moves the right-hand content
        // while the drawer slides.
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            // Holds the last settled state, so a drag can tell which way it is heading.
            private boolean drawerClosed = true;

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                layoutRightContent();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setStatusBarColor(R.color.systembar);
                drawerClosed = false;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                setStatusBarColor(R.color.colorTitleBg);
                drawerClosed = true;
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                // While dragging, the bar takes the colour of the state the drag leads to: from
                // closed it shows the open colour, from open the closed one. At idle it is reset
                // from the real drawer state, which also covers a drag released without opening or
                // closing.
                if (newState == DrawerLayout.STATE_DRAGGING) {
                    if (drawerClosed) {
                        setStatusBarColor(R.color.systembar);
                    } else {
                        setStatusBarColor(R.color.colorTitleBg);
                    }
                } else if (newState == DrawerLayout.STATE_IDLE) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        setStatusBarColor(R.color.systembar);
                    } else {
                        setStatusBarColor(R.color.colorTitleBg);
                    }
                }
            }
        });
        // Created before initViews because the share click listener and onActivityResult both use
        // it.
        share = new UMShare(this);
        initViews();
        initAppList();
        leftLayout.setDrawerAndTitleBar(drawerLayout, titleBar);
        new HomePresenterImpl(this).start();
        registerRefreshReceiver();
        scheduleRefresh();
        // Must be assigned in onCreate, because onDestroy reads its download receiver to
        // unregister it.
        appUpgrade = new AppUpgrade(this);
        MyApplication.getDownloadHelper().registerReceiver(appUpgrade.getDownloadReceiver());
        appUpgrade.checkVersion(null);
    }

    private void initViews() {
        loadVipStatus();
        titleBar.setTitleClickListener();
        titleBar.setLeftClick(drawerLayout);
        titleBar.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showShareDialog(MainActivity.this, share, -1, -1, null);
            }
        });
    }

    /**
     * Fetches membership status and applies it to the whole screen. Only code 0 is read as a valid
     * answer; status 1 or 2 then means member, which removes any banner, while other statuses load
     * or remove the banner as the show flag says and may prompt for recharge. For any non-null
     * reply the title bar, drawer, cached status and adapter are updated; a nonzero code leaves
     * isVip false, so the screen shows the non-member state.
     */
    private void loadVipStatus() {
        NetHelper.getVipStatus(new IResponse<PaymentResultsInfo>() {
            @Override
            public void onData(PaymentResultsInfo data) {
                adapter.loadVipState();
                boolean isVip = false;
                if (data != null) {
                    if (data.getData().getCode() == 0) {
                        if (data.getData().getStatus() == 1 || data.getData().getStatus() == 2) {
                            isVip = true;
                            titleBar.setTitletCompoundDrawable(R.mipmap.ic_duokai_vip_select);
                            if (bannerView != null) {
                                bannerView.destroy();
                                bannerView = null;
                                // Position 2 is the top slot, bannerHeadLayout; any other value is
                                // the lower bannerLayout. For example, a member reply with
                                // position 2 hides only the top slot.
                                if (data.getData().getPosition() == 2) {
                                    bannerHeadLayout.setVisibility(View.GONE);
                                } else {
                                    bannerLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Show flag 1 loads a banner into the slot named by position;
                            // loadBanner does nothing when a banner already exists.
                            if (data.getData().getShow() == 1) {
                                loadBanner(data.getData().getPosition());
                            } else {
                                if (bannerView != null) {
                                    bannerView.destroy();
                                    bannerView = null;
                                    if (data.getData().getPosition() == 2) {
                                        bannerHeadLayout.setVisibility(View.GONE);
                                    } else {
                                        bannerLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                            titleBar.setTitletCompoundDrawable(R.mipmap.ic_duokai_vip_nor);
                            if (showVipTip && data.getData().getDisplay() == 1) {
                                titleBar.showRechargeDialog(); // 仅提示一次升级会员
                                showVipTip = false;
                            }
                        }
                    }
                    titleBar.setLeftViewState(isVip);
                    leftLayout.setLeftLayoutState(isVip);
                    leftLayout.setVipStatus(data);
                    // Cached for the shortcut check in the long-press menu, which reads it with a
                    // default of 0 and treats 0 as non-member.
                    SPUtils.put(MyApplication.getAppContext(), "isVipCode", data.getData().getStatus());
                    adapter.loadVipState();
                }
            }
        }, new UiNetwork(getActivity()) {
            @Override
            public void onNetworkUnavailable() {
                ToastUtil.showToast(MainActivity.this, "无网络或者网络不可用,请连接网络");
            }
        });
    }

    /**
     * Three vertical columns. Clicks arrive as Object and are cast to VirtualAppData, so the
     * adapter must hold only that type.
     */
    private void initAppList() {
        adapter = new LaunchGridListAdapter(this);
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        appList.setLayoutManager(layoutManager);
        appList.setHasFixedSize(true);
        appList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseGridViewAdapter.OnItemClickListener() {
            @Override
            public void onItemLongClick(Object object, int position) {
                onAppLongClick((VirtualAppData) object, position);
            }

            @Override
            public void onItemClick(Object object, int position) {
                onAppClick((VirtualAppData) object, position);
            }

            // The add-app entry is recognised by its label together with a null package name, and
            // opens AddAppActivity with request code 5, which onActivityResult matches.
            public void onAppClick(VirtualAppData object, int position) {
                if (object == null && position == 0) {
                    return;
                }
                if (object.getName().equals("添加应用") && object.getPackageName() == null) {
                    Intent intent = new Intent(MainActivity.this, AddAppActivity.class);
                    startActivityForResult(intent, 5);
                } else {
                    // For an entry whose name equals its package name, the entry is deleted and
                    // added again from the installed copy, whose path comes from the unhooked
                    // package manager. If that lookup throws, nothing is added back; the tapped
                    // entry is then opened as below.
                    if (object == null || object.getName().equals(object.getPackageName())) {
                        presenter.deleteApp(object);
                        adapter.remove(object);
                        PackageManager packageManager = VirtualCore.get().getUnHookPackageManager();
                        try {
                            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(object.getPackageName(), 0);
                            String path = applicationInfo.sourceDir;
                            AppInfoLite appInfoLite = new AppInfoLite(object.getPackageName(), path, true);
                            presenter.addApp(appInfoLite);
                        } catch (Throwable e) {
                            // ignore
                        }
                    }
                    // An entry flagged as loading is not opened; the tap has no further effect.
                    if (!object.isLoading()) {
                        openApp(object);
                    }
                }
            }

            // The add-app entry and entries with no name get no menu. Menu ids 0, 1 and 2 follow
            // the order of menuItems: delete, add to home screen, rename.
            public void onAppLongClick(final VirtualAppData object, final int position) {
                if (object == null || object.getName() == null ||
                        (object.getName().equals("添加应用") && object.getPackageName() == null)) {
                    return;
                }
                String[] menuItems = {"删除多开", "添加到桌面", "修改名称"};
                final ActionSheetDialog dialog = new ActionSheetDialog(MainActivity.this, menuItems, null);
                dialog.a(false);
                dialog.f(ContextCompat.getColor(MainActivity.this, R.color.colorTheme)).b(300).show();
                dialog.setOnOperItemClickL(new OnOperItemClickL() {
                    @Override
                    public void onOperItemClick(AdapterView<?> parent, View view, int menuPosition, long id) {
                        if (id == 0) {
                            // Deletion asks for confirmation first. On confirm it removes the app
                            // from the presenter and the adapter, deletes the file at its stored
                            // path when that is a regular file, deletes the database row, and
                            // closes the menu.
                            DialogHelper.showConfirmDialog(MainActivity.this, "删除将清空相关数据", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    presenter.deleteApp(object);
                                    adapter.remove(object);
                                    File file = new File(object.getFilePath());
                                    if (file.isFile()) {
                                        file.delete();
                                    }
                                    VirtualAppDao.getInstance().delete(object);
                                    dialog.dismiss();
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                        } else if (id == 1) {
                            // Reads the status cached by loadVipStatus or verifyVipStatus rather
                            // than asking the server; only 1 or 2 allow a shortcut, and anything
                            // else opens the recharge prompt.
                            int vipCode = (Integer) SPUtils.get(MyApplication.getAppContext(), "isVipCode", 0);
                            boolean isVipOrPro = vipCode == 1 || vipCode == 2;
                            if (isVipOrPro) {
                                presenter.createShortcut(object);
                                ToastUtil.showToast(MainActivity.this, "已添加到桌面");
                            } else {
                                titleBar.showRechargeDialog();
                            }
                            dialog.dismiss();
                        } else if (id == 2) {
                            // The menu closes before the input box opens. On submit the new name
                            // is saved to the database and also written into the adapter item at
                            // the long-pressed position, so the grid shows it after
                            // notifyDataSetChanged.
                            dialog.dismiss();
                            final InputBoxDialog inputBoxDialog = new InputBoxDialog(MainActivity.this, "修改应用名称", object.getName());
                            inputBoxDialog.setOnSubmitClick(new InputBoxDialog.ISubmitOnClick() {
                                @Override
                                public void onSubmit(String text) {
                                    object.setName(text);
                                    VirtualAppDao.getInstance().createOrUpdate(object);
                                    adapter.getData().get(position).setName(text);
                                    adapter.notifyDataSetChanged();
                                    inputBoxDialog.dismiss();
                                }
                            });
                            inputBoxDialog.show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Lays the right content out from the drawer's right edge across one full display width, so it
     * moves along with the drawer. For example, a drawer edge at 300 px on a 1080 x 1920 display
     * gives layout(300, 0, 1380, 1920).
     */
    private void layoutRightContent() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        rightLayout.layout(leftLayout.getRight(), 0, leftLayout.getRight() + display.getWidth(), display.getHeight());
    }

    /**
     * Registers both receivers that onDestroy unregisters, so it must run exactly once per
     * instance, as it does from onCreate.
     */
    public void registerRefreshReceiver() {
        refreshReceiver = new RefreshDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_data");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);// 监听网络发生变化的意图
        intentFilter.addAction(Const.BroadCaseConst.LOGIN_CODE_ACTION);
        intentFilter.addAction(Const.BroadCaseConst.MODIFY_USER_INFO_ACTION);
        registerReceiver(refreshReceiver, intentFilter);
        installerReceiver = new InstallerReceiver();
        IntentFilter installerFilter = new IntentFilter();
        installerFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        installerFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        installerFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // Package broadcasts carry a package: data URI, so the filter matches them only when this
        // scheme is added.
        installerFilter.addDataScheme("package");
        registerReceiver(installerReceiver, installerFilter);
    }

    /**
     * Calls loadVipStatus every four hours after a first wait of two hours: 2*60*60*1000 =
     * 7,200,000 ms delay and 14,400,000 ms period. The timer thread only sends a message; the
     * Handler, built with the looper of the thread running onCreate, does the UI work there. Both
     * null checks stop a second call from scheduling a duplicate task.
     */
    private void scheduleRefresh() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    loadVipStatus();
                    super.handleMessage(msg);
                }
            };
        }
        if (refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            timer.schedule(refreshTask, 2 * 60 * 60 * 1000, 4 * 60 * 60 * 1000);
        }
    }

    /**
     * Builds and loads a banner only when none exists, adding it to the top slot for position 2
     * and the lower slot otherwise. The slot becomes visible only when an ad arrives. If none
     * arrives, both slots are hidden, the failure is reported and loadAdImage tries an image ad
     * for the same position.
     */
    private void loadBanner(final int position) {
        if (bannerView == null) {
            String posId;
            if (position == 2) { // position 2代表顶部广告位
                posId = "YOUR_TOP_BANNER_POS_ID"; // 广告位ID
            } else {
                posId = "YOUR_BANNER_POS_ID";
            }
            bannerView = new BannerView(this, ADSize.BANNER, "YOUR_GDT_APP_ID", posId);
            bannerView.setRefresh(30);
            bannerView.setADListener(new BannerADListener() {

                @Override
                public void onNoAD(int errorCode) {
                    bannerLayout.setVisibility(View.GONE);
                    bannerHeadLayout.setVisibility(View.GONE);
                    NetHelper.reportAdStatus(2, 0);
                    loadAdImage(position);
                }

                @Override
                public void onADReceiv() {
                    if (position == 2) {
                        bannerHeadLayout.setVisibility(View.VISIBLE);
                    } else {
                        bannerLayout.setVisibility(View.VISIBLE);
                    }
                    if (reportPending) {
                        NetHelper.reportAdStatus(2, 1);
                        reportPending = false;
                    }
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClosed() {

                }

                @Override
                public void onADClicked() {
                }

                @Override
                public void onADLeftApplication() {

                }

                @Override
                public void onADOpenOverlay() {

                }

                @Override
                public void onADCloseOverlay() {

                }
            });
            // The banner is added while its slot may still be hidden; onADReceiv makes the slot
            // visible once an ad arrives.
            if (position == 2) {
                bannerHeadLayout.addView(bannerView);
            } else {
                bannerLayout.addView(bannerView);
            }
            bannerView.loadAD();
        }
    }

    /**
     * Fetches an image ad after the banner reports no ad. When the image URL is non-empty it
     * replaces everything in the chosen slot, including the banner view added there, with an
     * ImageView that opens the link in CommonWebActivity on tap. A null reply or an empty URL
     * leaves both slots hidden, as onNoAD set them.
     */
    private void loadAdImage(final int position) {
        NetHelper.getAdInfo(2, new IResponse<AdInfo>() {
            @Override
            public void onData(final AdInfo data) {
                if (data != null && !TextUtils.isEmpty(data.getData().getImgkurl())) {
                    ImageView adImage = new ImageView(MainActivity.this);
                    ImageLoaderUtil.displayImage(data.getData().getImgkurl(), adImage, R.mipmap.ic_refresh);
                    if (position == 2) {
                        bannerHeadLayout.removeAllViews();
                        bannerHeadLayout.setVisibility(View.VISIBLE);
                        bannerHeadLayout.addView(adImage);
                    } else {
                        bannerLayout.removeAllViews();
                        bannerLayout.setVisibility(View.VISIBLE);
                        bannerLayout.addView(adImage);
                    }

                    adImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) { // 点击跳转
                            CommonWebActivity.startPage(MainActivity.this, "", data.getData().getLinkurl(), true);
                        }
                    });
                }
            }
        });
    }

    /**
     * An app with launch limit 0 opens at once. Otherwise the login state is checked: a reply of
     * "true" moves on to the membership check, and any other reply is split on the full-width
     * colon with its last part shown, so "a：b" shows "b" and text without that colon is shown
     * whole. A return code of 2 from checkLoginState also goes straight to the membership check,
     * apart from the callback.
     */
    private void openApp(final VirtualAppData appData) {
        if (appData.getLaunchLimit() == 0) {
            this.presenter.launchApp(appData);
            return;
        }
        int code = NetHelper.checkLoginState(MainActivity.this, new IResponse<LogoutInfo>() {
            @Override
            public void onData(LogoutInfo data) {
                if (data != null) {
                    String msg = data.getData();
                    if (msg.equals("true")) {
                        verifyVipStatus(appData);
                    } else {
                        String[] split = TextUtils.split(msg, "：");
                        ToastUtil.showToast(MainActivity.this, split[split.length - 1]);
                    }
                }
            }
        }, new UiNetwork(getActivity()) {
            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
            }
        });
        if (code == 2) {
            verifyVipStatus(appData);
        }
    }

    /**
     * Asks the server again instead of trusting the cached status, and launches only for code 0
     * with status 1 or 2; any other status with code 0 shows the recharge prompt. The status is
     * cached and the grid refreshed for any non-null reply.
     */
    private void verifyVipStatus(final VirtualAppData appData) {
        NetHelper.getVipStatus(new IResponse<PaymentResultsInfo>() {
            @Override
            public void onData(PaymentResultsInfo data) {
                if (data != null) {
                    if (data.getData().getCode() == 0) {
                        if (data.getData().getStatus() == 1 || data.getData().getStatus() == 2) {
                            titleBar.setTitletCompoundDrawable(R.mipmap.ic_duokai_vip_select);
                            presenter.launchApp(appData);
                        } else {
                            titleBar.setTitletCompoundDrawable(R.mipmap.ic_duokai_vip_nor);
                            titleBar.showRechargeDialog();
                        }
                    }
                    SPUtils.put(MyApplication.getAppContext(), "isVipCode", data.getData().getStatus());
                    adapter.notifyDataSetChanged();
                }
            }
        }, new UiNetwork(getActivity()) {
            @Override
            public void onNetworkUnavailable() {
                ToastUtil.showToast(MainActivity.this, "无网络或者网络不可用,请连接网络");
            }
        });
    }

    /**
     * Returns an empty string when the archive cannot be parsed; AppUtil.handleApk is called with
     * the path in both cases.
     */
    public String getPackageNameFromApk(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        String packageName = "";
        if (info != null) {
            packageName = info.packageName;
        }
        AppUtil.handleApk(this, apkPath);
        return packageName;
    }

    /**
     * Closes any share dialog still open when the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (share != null) {
            share.dismissDialog();
        }
    }

    /**
     * Undoes what onCreate set up: both receivers and the download receiver are unregistered, the
     * views are unbound, the refresh timer is cancelled and the handler dropped, and any banner is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterRefreshReceiver();
        unregisterReceiver(installerReceiver);
        ButterKnife.unbind(this);
        timer.cancel();
        handler = null;
        MyApplication.getDownloadHelper().unregisterReceiver(appUpgrade.getDownloadReceiver());
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    public void unregisterRefreshReceiver() {
        this.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void loadError(Throwable e) {
        // On a load failure the grid is given an empty list instead of being left as it was.
        this.adapter.setData(new ArrayList<VirtualAppData>());
        e.printStackTrace();
    }

    @Override
    public void refreshAppItem(VirtualAppData data) {
        LogUtil.i("duokai", "refresh" + data.toString());
    }

    @Override
    public void removeAppItem(VirtualAppData data) {
        this.adapter.remove(data);
    }

    @Override
    public void addAppItem(VirtualAppData data) {
        // Each added app is also saved with createOrUpdate, and the list is made visible in case
        // it was hidden.
        this.adapter.add(data);
        VirtualAppDao.getInstance().createOrUpdate(data);
        appList.setVisibility(View.VISIBLE);
    }

    @Override
    public void loadFinish(List<VirtualAppData> apps) {
        adapter.setData(apps);
        appList.setVisibility(View.VISIBLE);
    }

    /**
     * Gives the presenter, UiNetwork and NetStateUtil this activity as their context.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Back goes to the home screen instead of finishing, so this activity, its receivers and its
     * timer stay alive. Other keys, and a back event that is not ACTION_DOWN, get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles the four actions added in registerRefreshReceiver. Login refreshes the avatar, the
     * user and the status; a profile change refreshes only the avatar and the user. Whatever the
     * first three branches miss is the connectivity change: with a network the member icon is
     * reset to the non-member one until loadVipStatus answers, and without one a toast asks for a
     * connection.
     */
    public class RefreshDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_data")) {
                titleBar.setTitletCompoundDrawable(R.mipmap.ic_duokai_vip_nor);
                loadVipStatus();
            } else if (intent.getAction().equals(Const.BroadCaseConst.LOGIN_CODE_ACTION)) {
                titleBar.refreshAvatar();
                leftLayout.refreshUser();
                loadVipStatus();
            } else if (intent.getAction().equals(Const.BroadCaseConst.MODIFY_USER_INFO_ACTION)) {
                titleBar.refreshAvatar();
                leftLayout.refreshUser();
            } else if (NetStateUtil.isNetworkAvailable(getActivity())) {
                titleBar.setTitletCompoundDrawable(R.mipmap.ic_duokai_vip_nor);
                loadVipStatus();
            } else {
                ToastUtil.showToast(MainActivity.this, "无网络或者网络不可用,请连接网络");
            }
        }
    }

    /**
     * Any package being added, removed or replaced reloads the app list; the null check covers a
     * broadcast that arrives before a presenter is set.
     */
    public class InstallerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter != null) {
                presenter.reloadApps();
            }
        }
    }
}
