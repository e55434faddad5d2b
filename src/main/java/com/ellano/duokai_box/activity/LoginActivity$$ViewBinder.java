/*
 * Connects LoginActivity's views to its fields and routes their taps to its onClick. bind looks up
 * each view by id in source and casts it into the matching field of target. For the seven
 * clickable views it also attaches a listener that forwards to target.onClick. unbind sets all
 * nine fields back to null. The views can only be found once the layout is set, and LoginActivity
 * calls ButterKnife.bind right after setContentView.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

@SuppressWarnings("unchecked")
public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted description when the id is missing
    // from the layout, so every id here must exist in ac_login.
    view = finder.findRequiredView(source, R.id.phone, "field 'acLoginPhone'");
    target.phoneEdit = finder.castView(view, R.id.phone, "field 'acLoginPhone'");
    view = finder.findRequiredView(source, R.id.password, "field 'acLoginPwd'");
    target.passwordEdit = finder.castView(view, R.id.password, "field 'acLoginPwd'");
    view = finder.findRequiredView(source, R.id.eye, "field 'acLoginEye' and method 'onClick'");
    target.eyeIcon = finder.castView(view, R.id.eye, "field 'acLoginEye'");
    // The debouncing listener drops rapid repeat taps, then passes the view to onClick, which
    // switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ac_login_login, "field 'acLoginLogin' and method 'onClick'");
    target.loginButton = finder.castView(view, R.id.ac_login_login, "field 'acLoginLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ac_login_register, "field 'acLoginRegister' and method 'onClick'");
    target.registerText = finder.castView(view, R.id.ac_login_register, "field 'acLoginRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ac_login_forget, "field 'acLoginForget' and method 'onClick'");
    target.forgetText = finder.castView(view, R.id.ac_login_forget, "field 'acLoginForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ac_login_qq, "field 'acLoginQQ' and method 'onClick'");
    target.qqLayout = finder.castView(view, R.id.ac_login_qq, "field 'acLoginQQ'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ac_login_sina, "field 'acLoginSina' and method 'onClick'");
    target.sinaLayout = finder.castView(view, R.id.ac_login_sina, "field 'acLoginSina'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ac_login_wx, "field 'acLoginWX' and method 'onClick'");
    target.wxLayout = finder.castView(view, R.id.ac_login_wx, "field 'acLoginWX'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the view references. LoginActivity calls unbind in onDestroy, so
    // the fields must not be used after that.
    target.phoneEdit = null;
    target.passwordEdit = null;
    target.eyeIcon = null;
    target.loginButton = null;
    target.registerText = null;
    target.forgetText = null;
    target.qqLayout = null;
    target.sinaLayout = null;
    target.wxLayout = null;
  }
}
