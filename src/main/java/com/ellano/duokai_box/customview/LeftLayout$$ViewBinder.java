/*
 * Binds LeftLayout's views by id. The bind method looks up each required view in source and casts
 * it into the matching package-private field of the target. On the user layout and the VIP upgrade
 * views it installs debounced listeners that call onLoginClick and onVipUpClick. The unbind method
 * clears the seven view fields.
 */
package com.ellano.duokai_box.customview;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class LeftLayout$$ViewBinder<T extends LeftLayout> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the id is absent, so every bound
        // id must exist in the inflated layout.
        target.iconView = finder.castView(finder.findRequiredView(source, R.id.left_icon, "field 'mIconIv'"), R.id.left_icon, "field 'mIconIv'");
        target.iconBgView = finder.castView(finder.findRequiredView(source, R.id.left_icon_bg, "field 'mIconBg'"), R.id.left_icon_bg, "field 'mIconBg'");
        target.nameView = finder.castView(finder.findRequiredView(source, R.id.left_name, "field 'mNameTv'"), R.id.left_name, "field 'mNameTv'");
        // The same looked-up view becomes both the field and the click source; the view variable
        // is reused for the next such pair.
        View view = finder.findRequiredView(source, R.id.left_user_llyt, "field 'mUserllyt' and method 'onUserLogin'");
        target.userLayout = finder.castView(view,  R.id.left_user_llyt, "field 'mUserllyt'");
        // DebouncingOnClickListener ignores a click that follows another too quickly, so a rapid
        // double tap does not run the handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLoginClick();
            }
        });
        view = finder.findRequiredView(source, R.id.left_vip_up_tv, "field 'mVipUpTv' and method 'onLeftVipUpClick'");
        target.vipUpView = finder.castView(view, R.id.left_vip_up_tv, "field 'mVipUpTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVipUpClick();
            }
        });
        target.vipLevelView = finder.castView(finder.findRequiredView(source, R.id.left_vip_level_tv, "field 'mVipLevelTv'"), R.id.left_vip_level_tv, "field 'mVipLevelTv'");
        target.vipExplainView = finder.castView(finder.findRequiredView(source, R.id.left_vip_explain, "field 'mVipExplainTv'"), R.id.left_vip_explain, "field 'mVipExplainTv'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared; the click listeners installed by bind remain on the views.
        target.iconView = null;
        target.iconBgView = null;
        target.nameView = null;
        target.userLayout = null;
        target.vipUpView = null;
        target.vipLevelView = null;
        target.vipExplainView = null;
    }
}
