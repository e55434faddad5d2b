/*
 * A home-screen title bar. The avatar on the left toggles a start-side navigation drawer, and the
 * share area forwards clicks to a settable listener and shows version and build info on long
 * press. A title click runs a login-state check that may open a VIP recharge dialog. Views are
 * looked up in inflateView, which BaseTitleBar's constructor calls before this constructor's body,
 * so the fields are ready once construction returns. The recharge dialog is created on first use
 * and then reused, and LeftLayout can also open it through showRechargeDialog.
 */
package com.ellano.duokai_box.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.LogoutInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.dialog.VIPRechargeDialog;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.network.UiNetwork;
import com.ellano.duokai_box.utils.AppUtil;
import com.ellano.duokai_box.utils.ImageLoaderUtil;
import com.ellano.duokai_box.utils.ToastUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class DuokaiTitleBar extends BaseTitleBar {

    private CircleImageView avatarView;
    private ImageView iconBgView;
    private LinearLayout shareView;
    /**
     * This listener is read at click time, so it can be set or replaced after construction; while
     * it is null, share clicks do nothing.
     */
    private OnClickListener shareClickListener;
    private VIPRechargeDialog rechargeDialog;

    public DuokaiTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateView(Context context) {
        // Attaching the layout to this bar lets the findViewById calls below, and the title lookup
        // in BaseTitleBar, find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.titlebar_duokai, this, true);
        avatarView = (CircleImageView) findViewById(R.id.titlebar_back);
        iconBgView = (ImageView) findViewById(R.id.title_icon_bg);
        shareView = (LinearLayout) findViewById(R.id.titlebar_share);
        shareView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareClickListener != null)
                    shareClickListener.onClick(v);
            }
        });
        //长按显示版本号等信息
        shareView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String message = AppUtil.getVersionName(context) + "\n" + MyApplication.getBuildInfo();
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                // Returning true consumes the long press, so the share click listener is not also
                // run.
                return true;
            }
        });
        refreshAvatar();
    }

    public void setLeftViewState(boolean isVip) {
        if (isVip)
            iconBgView.setImageResource(R.mipmap.ic_duokai_hy);
        else
            iconBgView.setImageResource(R.mipmap.ic_duokai_hy_nor);
    }

    public void setBackShow(boolean show) {
        // INVISIBLE rather than GONE keeps the avatar's space, so the rest of the bar does not
        // shift.
        avatarView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void refreshAvatar() {
        if (avatarView != null) {
            if (User.getInstance().isLogin()) {
                // When logged in, the user's icon URL is loaded with ic_headpic passed as the
                // default image; when logged out, ic_headpic is shown directly.
                ImageLoaderUtil.displayImage(User.getInstance().getIconUrl(), avatarView, R.mipmap.ic_headpic);
            } else {
                avatarView.setImageResource(R.mipmap.ic_headpic);
            }
        }
    }


    public void setTitletCompoundDrawable(int resId) {
        if (titleView != null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // The drawable is placed to the right of the title text, replacing any compound
            // drawables already set.
            titleView.setCompoundDrawables(null, null, drawable, null);
        }
    }

    public void setOnShareClickListener(OnClickListener shareClickListener) {
        this.shareClickListener = shareClickListener;
    }

    public void setLeftClick(final DrawerLayout drawerLayout) {
        if (avatarView != null) {
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawerLayout.isDrawerOpen(GravityCompat.START))
                        drawerLayout.closeDrawer(GravityCompat.START);
                    else
                        drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    public void setTitleClickListener() {
        if (titleView != null) {
            titleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    logout();
                }
            });
        }
    }

    public void logout() {
        // The code returned by this call, not the response passed to the callback, decides whether
        // the recharge dialog opens: any non-zero value opens it.
        final int code = NetHelper.checkLoginState(context, new IResponse() {
            @Override
            public void onData(Object t) {
                onLogoutResult((LogoutInfo) t);
            }

            public void onLogoutResult(LogoutInfo logoutInfo) {
                // A data value of exactly "true" shows nothing. Anything else is split on the
                // full-width colon and only the last piece is shown, so "A：B" shows "B", and text
                // without that colon is shown whole.
                if (logoutInfo != null && !logoutInfo.getData().equals("true")) {
                    String[] msgArray = TextUtils.split(logoutInfo.getData(), "：");
                    String msg = msgArray[msgArray.length - 1];
                    ToastUtil.showToast(context, msg);
                }
            }
        }, new UiNetwork(getContext()) {
        });

        if (code != 0) {
            showRechargeDialog();
        }
    }

    public void showRechargeDialog() {
        if (rechargeDialog == null) {
            rechargeDialog = new VIPRechargeDialog(context);
        }
        rechargeDialog.show();
        // The dialog is shown before its layout is read below; fetchPrices receives the title's y
        // position.
        rechargeDialog.fetchPrices(titleView.getY());
        if (rechargeDialog.getDialogLayout() != null) {
            // 缩放动画

            ScaleAnimation animation = new ScaleAnimation(0.1f,
                    1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.ABSOLUTE, -(rechargeDialog.getDialogLayout().getY() - titleView.getY()));
            animation.setDuration(500);
            rechargeDialog.getDialogLayout().setAnimation(animation);
        }
    }
}
