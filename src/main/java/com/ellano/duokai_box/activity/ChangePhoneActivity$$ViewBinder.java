package com.ellano.duokai_box.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.customview.LeftTitleBar;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        target.titleBar = (LeftTitleBar) finder.castView(view, R.id.titlebar, "field 'titlebar'");
        view = (View) finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
        target.editPhone = (EditText) finder.castView(view, R.id.edit_phone, "field 'editPhone'");
        view = (View) finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onClick'");
        target.clearPhone = (ImageView) finder.castView(view, R.id.iv_del, "field 'ivDel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
        target.btnOk = (Button) finder.castView(view, R.id.btn_ok, "field 'btnOk'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.editPhone = null;
        target.clearPhone = null;
        target.btnOk = null;
    }
}
