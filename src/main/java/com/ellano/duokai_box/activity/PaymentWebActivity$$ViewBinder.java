/*
 * Binds the payment screen's title bar, title text, back button, WebView and refresh button from
 * the layout into a PaymentWebActivity's fields, and clears those fields again on unbind.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;

public class PaymentWebActivity$$ViewBinder<T extends PaymentWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted description, when the id is missing, so all five
    // views must exist in the layout the activity sets first.
    view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.titlebar_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titlebar_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.titlebar_back, "field 'titleBackView'");
    target.titleBackView = finder.castView(view, R.id.titlebar_back, "field 'titleBackView'");
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
    view = finder.findRequiredView(source, R.id.titlebar_refresh, "field 'titleRefresh'");
    // The quoted description only appears in that error message, so it need not match the field
    // name.
    target.titleRefreshView = finder.castView(view, R.id.titlebar_refresh, "field 'titleRefresh'");
  }

  @Override
  public void unbind(T target) {
    // PaymentWebActivity reaches this through ButterKnife.unbind in onDestroy, after which none of
    // these fields may be used.
    target.titleBar = null;
    target.titleView = null;
    target.titleBackView = null;
    target.webView = null;
    target.titleRefreshView = null;
  }
}
