/*
 * Binds EnterActivity's ad container and skip label from the layout and nulls them on unbind. The
 * quoted descriptions appear only in the error raised when an id is missing or has the wrong type,
 * so they need not match the field names.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;

public class EnterActivity$$ViewBinder<T extends EnterActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ad_container, "field 'container'");
        target.adContainer = finder.castView(view, R.id.ad_container, "field 'container'");
        view = finder.findRequiredView(source, R.id.ad_close, "field 'ad_Close'");
        target.adCloseView = finder.castView(view, R.id.ad_close, "field 'ad_Close'");
    }

    @Override
    public void unbind(T target) {
        target.adContainer = null;
        target.adCloseView = null;
    }
}
