/*
 * Fills CommonWebActivity's six view fields from the inflated layout when ButterKnife.bind is
 * called, and clears them on unbind. Each field takes two steps. findRequiredView looks the id up
 * and fails with an error naming the field if the id is missing. castView then converts the view
 * to the field's type, failing if the layout holds a different widget type there.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;

public class CommonWebActivity$$ViewBinder<T extends CommonWebActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.titlebar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.titlebar_title, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.titlebar_title, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.titlebar_back, "field 'titleBackView'");
        target.titleBackView = finder.castView(view, R.id.titlebar_back, "field 'titleBackView'");
        view = finder.findRequiredView(source, R.id.titlebar_refresh, "field 'titleRefresh'");
        target.titleRefresh = finder.castView(view, R.id.titlebar_refresh, "field 'titleRefresh'");
        view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
        target.webView = finder.castView(view, R.id.webView, "field 'webView'");
        view = finder.findRequiredView(source, R.id.search_service, "field 'servicer'");
        target.servicer = finder.castView(view, R.id.search_service, "field 'servicer'");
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
