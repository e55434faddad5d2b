package com.ellano.duokai_box.activity;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.customview.DuokaiTitleBar;
import com.ellano.duokai_box.customview.LeftLayout;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
    target.titleBar = (DuokaiTitleBar) finder.castView(view, R.id.titlebar, "field 'titlebar'");
    view = (View) finder.findRequiredView(source, R.id.app_list, "field 'gridAppList'");
    target.appList = (RecyclerView) finder.castView(view, R.id.app_list, "field 'gridAppList'");
    view = (View) finder.findRequiredView(source, R.id.banner_head_llyt, "field 'bannerHeadLlyt'");
    target.bannerHeadLayout = (LinearLayout) finder.castView(view, R.id.banner_head_llyt, "field 'bannerHeadLlyt'");
    view = (View) finder.findRequiredView(source, R.id.banner_llyt, "field 'bannerLlyt'");
    target.bannerLayout = (LinearLayout) finder.castView(view, R.id.banner_llyt, "field 'bannerLlyt'");
    view = (View) finder.findRequiredView(source, R.id.homepage_dlyt, "field 'drawerLayout'");
    target.drawerLayout = (DrawerLayout) finder.castView(view, R.id.homepage_dlyt, "field 'drawerLayout'");
    view = (View) finder.findRequiredView(source, R.id.left_drawer, "field 'leftLayout'");
    target.leftLayout = (LeftLayout) finder.castView(view, R.id.left_drawer, "field 'leftLayout'");
    view = (View) finder.findRequiredView(source, R.id.right_content, "field 'rightLayout'");
    target.rightLayout = (LinearLayout) finder.castView(view, R.id.right_content, "field 'rightLayout'");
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
