/*
 * Binder for ChangePhoneActivity. bind fills the title bar, phone field, clear icon and confirm
 * button fields, and routes taps on the icon and the button through debouncing listeners to the
 * activity's onClick. unbind nulls all four fields.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class ChangePhoneActivity$$ViewBinder<T extends ChangePhoneActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        target.titleBar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'editPhone'");
        target.editPhone = finder.castView(view, R.id.edit_phone, "field 'editPhone'");
        view = finder.findRequiredView(source, R.id.iv_del, "field 'ivDel' and method 'onClick'");
        // The view has the id iv_del, but it is stored in the activity's clearPhone field.
        target.clearPhone = finder.castView(view, R.id.iv_del, "field 'ivDel'");
        // The debouncing wrapper drops a quick second tap, so a double press does not send the
        // phone change twice.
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

    /**
     * Clearing these fields keeps the finished activity from holding on to its views.
     */
    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.editPhone = null;
        target.clearPhone = null;
        target.btnOk = null;
    }
}
