package com.ellano.duokai_box.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.customview.LeftCenterTitleBar;

public class AddAppActivity$$ViewBinder<T extends AddAppActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        target.titleBar = (LeftCenterTitleBar) finder.castView(view, R.id.titlebar, "field 'titlebar'");
        view = (View) finder.findRequiredView(source, R.id.container, "field 'container'");
        target.container = (FrameLayout) finder.castView(view, R.id.container, "field 'container'");
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.container = null;
    }
}
