/*
 * Binder that ButterKnife finds by the activity's class name plus $$ViewBinder: bind looks up the
 * title bar and container views in the source and casts them into the activity's fields, and
 * unbind sets both fields back to null.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;

public class AddAppActivity$$ViewBinder<T extends AddAppActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the layout has no view with this
        // id, so a renamed id shows up when the screen opens rather than as a later null.
        view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        target.titleBar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
        view = finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = finder.castView(view, R.id.container, "field 'container'");
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.container = null;
    }
}
