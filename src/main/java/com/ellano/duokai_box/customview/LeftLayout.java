/*
 * A navigation drawer panel showing the user's avatar and name, VIP level, privilege text and an
 * upgrade entry. The constructor inflates homepage_leftmenu into itself, binds the annotated
 * fields through ButterKnife, and fills the user section from the User singleton. A click on the
 * user area opens the identity or login screen. A click on the upgrade entry toggles the drawer
 * and opens the title bar's recharge dialog; those steps need setDrawerAndTitleBar to have been
 * called beforehand and are skipped otherwise.
 */
package com.ellano.duokai_box.customview;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.activity.LoginActivity;
import com.ellano.duokai_box.activity.MyIdentityActivity;
import com.ellano.duokai_box.beans.PaymentResultsInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.utils.ImageLoaderUtil;

import de.hdodenhof.circleimageview.CircleImageView;

public class LeftLayout extends LinearLayout {

    /**
     * These fields are package-private so the generated binder in this package can assign them.
     */
    @Bind(R.id.left_icon)
    CircleImageView iconView;
    @Bind(R.id.left_icon_bg)
    ImageView iconBgView;
    @Bind(R.id.left_name)
    TextView nameView;
    @Bind(R.id.left_user_llyt)
    LinearLayout userLayout;
    @Bind(R.id.left_vip_up_tv)
    TextView vipUpView;
    @Bind(R.id.left_vip_level_tv)
    TextView vipLevelView;
    @Bind(R.id.left_vip_explain)
    TextView vipExplainView;
    private DrawerLayout drawerLayout;
    private DuokaiTitleBar titleBar;
    private Context context;

    public LeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.homepage_leftmenu, this, true);
        // Binding must come before refreshUser, which writes to iconView and nameView.
        ButterKnife.bind(this);
        refreshUser();
    }

    public void setVipStatus(PaymentResultsInfo vip) {
        // Concatenating with an empty string turns any prompt value into text; a null prompt shows
        // as "null".
        vipLevelView.setText("" + vip.getData().getPrompt());

        if (vip.getData().getPrivilege() != null) {
            String explain = vip.getData().getPrivilege();
            if (explain.contains("$$")) {
                // "$$" marks line breaks, so "A$$B" is shown as two lines, A and B.
                explain = explain.replace("$$", "\n");
            }
            vipExplainView.setText(explain);
        }

        // Status 2 makes the upgrade entry unclickable and removes its drawables; any other status
        // makes it clickable again.
        if (vip.getData().getStatus() == 2) {
            vipUpView.setClickable(false);
            vipUpView.setCompoundDrawables(null, null, null, null);// 清除所有图片
        } else {
            vipUpView.setClickable(true);
        }
    }


    public void setLeftLayoutState(boolean isVip) {
        if (isVip)
            iconBgView.setImageResource(R.mipmap.ic_duokai_hy);
        else
            iconBgView.setImageResource(R.mipmap.ic_duokai_hy_nor);
    }

    public void refreshUser() {
        if (User.getInstance().isLogin()) {
            ImageLoaderUtil.displayImage(User.getInstance().getIconUrl(), iconView, R.mipmap.btn_me_head_default);
            nameView.setText(User.getInstance().getNickname());
        } else {
            iconView.setImageResource(R.mipmap.btn_me_head_default);
            // When logged out, the panel shows the default head image and a login prompt.
            nameView.setText("点击登陆");
        }
    }

    public void setDrawerAndTitleBar(DrawerLayout drawerLayout, DuokaiTitleBar duokaiTitleBar) {
        this.drawerLayout = drawerLayout;
        this.titleBar = duokaiTitleBar;
    }

    @OnClick(R.id.left_user_llyt)
    public void onLoginClick() {
        if (User.getInstance().isLogin()) {
            MyIdentityActivity.start(context);
        } else {
            LoginActivity.start(context, null);
        }
    }

    @OnClick(R.id.left_vip_up_tv)
    public void onVipUpClick() {
        // The entry sits inside the drawer, so toggling normally closes the drawer before the
        // dialog opens.
        toggleDrawer();
        if (titleBar != null)
            titleBar.showRechargeDialog();
    }

    private synchronized void toggleDrawer() {
        if (drawerLayout != null) {
            if (drawerLayout.isDrawerOpen(GravityCompat.START))
                drawerLayout.closeDrawer(GravityCompat.START);
            else
                drawerLayout.openDrawer(GravityCompat.START);
        }
    }
}
