/*
 * Binds MainActivity's seven view fields to views in its layout: bind looks up each id in the
 * source through the Finder and casts the view to the field's type, and unbind sets the same
 * fields back to null so the activity stops holding the views. ButterKnife.bind(this) in onCreate
 * and ButterKnife.unbind(this) in onDestroy drive these two calls.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when an id is absent from the layout, and the quoted field
    // description names it in the error, so removing any of these ids from the layout breaks bind.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = finder.findRequiredView(source, R.id.app_list, "field 'gridAppList'");
    target.appList = finder.castView(view, R.id.app_list, "field 'gridAppList'");
    view = finder.findRequiredView(source, R.id.banner_head_llyt, "field 'bannerHeadLlyt'");
    target.bannerHeadLayout = finder.castView(view, R.id.banner_head_llyt, "field 'bannerHeadLlyt'");
    view = finder.findRequiredView(source, R.id.banner_llyt, "field 'bannerLlyt'");
    target.bannerLayout = finder.castView(view, R.id.banner_llyt, "field 'bannerLlyt'");
    view = finder.findRequiredView(source, R.id.homepage_dlyt, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.homepage_dlyt, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.left_drawer, "field 'leftLayout'");
    target.leftLayout = finder.castView(view, R.id.left_drawer, "field 'leftLayout'");
    view = finder.findRequiredView(source, R.id.right_content, "field 'rightLayout'");
    target.rightLayout = finder.castView(view, R.id.right_content, "field 'rightLayout'");
  }

  @Override
  public void unbind(T target) {
    target.titleBar = null;
    target.appList = null;
    target.bannerHeadLayout = null;
    target.bannerLayout = null;
    target.drawerLayout = null;
    target.leftLayout = null;
    target.rightLayout = null;
  }
}
