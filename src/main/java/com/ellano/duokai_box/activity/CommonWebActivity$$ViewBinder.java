/*
 * Fills CommonWebActivity's six view fields from the inflated layout when ButterKnife.bind is
 * called, and clears them on unbind. Each field takes two steps. findRequiredView looks the id up
 * and fails with an error naming the field if the id is missing. castView then converts the view
 * to the field's type, failing if the layout holds a different widget type there.
 */
package com.ellano.duokai_box.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.customview.ProgressWebView;

public class CommonWebActivity$$ViewBinder<T extends CommonWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
        target.titleBar = (LinearLayout) finder.castView(view, R.id.titlebar, "field 'titleBar'");
        view = (View) finder.findRequiredView(source, R.id.titlebar_title, "field 'titleView'");
        target.titleView = (TextView) finder.castView(view, R.id.titlebar_title, "field 'titleView'");
        view = (View) finder.findRequiredView(source, R.id.titlebar_back, "field 'titleBackView'");
        target.titleBackView = (ImageView) finder.castView(view, R.id.titlebar_back, "field 'titleBackView'");
        view = (View) finder.findRequiredView(source, R.id.titlebar_refresh, "field 'titleRefresh'");
        target.titleRefresh = (ImageView) finder.castView(view, R.id.titlebar_refresh, "field 'titleRefresh'");
        view = (View) finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = (ProgressWebView) finder.castView(view, R.id.webView, "field 'webView'");
        view = (View) finder.findRequiredView(source, R.id.search_service, "field 'servicer'");
        target.servicer = (LinearLayout) finder.castView(view, R.id.search_service, "field 'servicer'");
    }

    @Override
    public void unbind(T target) {
        // Reached through ButterKnife.unbind in onDestroy. Afterwards every field is null, so
        // nothing may use the views once the activity is destroyed.
        target.titleBar = null;
        target.titleView = null;
        target.titleBackView = null;
        target.titleRefresh = null;
        target.webView = null;
        target.servicer = null;
    }
}
