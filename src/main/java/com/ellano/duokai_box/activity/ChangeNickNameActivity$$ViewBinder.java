/*
 * Binder for ChangeNickNameActivity. bind assigns the nickname field, the clear icon and the
 * confirm button to the activity's fields, and wires the icon and the button to the activity's
 * single onClick. unbind nulls the three fields so they do not hold views after the activity is
 * gone.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class ChangeNickNameActivity$$ViewBinder<T extends ChangeNickNameActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.edit_nickname, "field 'editNickname'");
        target.editNickname = finder.castView(view, R.id.edit_nickname, "field 'editNickname'");
        // Each description names both the field and the method so a missing view is reported with
        // every use that depends on it.
        view = finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onClick'");
        target.ivDel = finder.castView(view, R.id.iv_del, "field 'ivDel'");
        // The debouncing listener drops a repeat tap that arrives before the previous one is done,
        // so a quick double press makes only one onClick call. The icon and the button both reach
        // the same onClick, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
        target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.editNickname = null;
        target.ivDel = null;
        target.btnOk = null;
    }
}
