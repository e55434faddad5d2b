/*
 * Binder for ChangePasswordActivity. bind looks up the title bar, three password fields, a clear
 * icon for each field and the confirm button, then casts each into the matching activity field. It
 * attaches a debouncing listener to each of the three icons and to the button, and every listener
 * forwards to the activity's one onClick. unbind nulls all eight fields.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.titlebar, "field 'titlebar'");
        target.titleBar = finder.castView(view, R.id.titlebar, "field 'titlebar'");
        view = finder.findRequiredView(source, R.id.edit_oldpw, "field 'editOldpw'");
        // The description strings use the layout's own names, which differ from the activity field
        // names, and they appear only in the error raised when a view is missing.
        target.oldPassword = finder.castView(view, R.id.edit_oldpw, "field 'editOldpw'");
        view = finder.findRequiredView(source, R.id.iv_del_oldpw, "field 'ivDelOldpw' and method 'onClick'");
        target.clearOldPassword = finder.castView(view, R.id.iv_del_oldpw, "field 'ivDelOldpw'");
        // Drops a repeat tap that comes before the previous one is done. The view id stays on v,
        // which is how onClick picks the field to clear.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_newpw, "field 'editNewpw'");
        target.newPassword = finder.castView(view, R.id.edit_newpw, "field 'editNewpw'");
        view = finder.findRequiredView(source, R.id.iv_del_newpw, "field 'ivDelNewpw' and method 'onClick'");
        target.clearNewPassword = finder.castView(view, R.id.iv_del_newpw, "field 'ivDelNewpw'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.edit_newpw2, "field 'editNewpw2'");
        target.confirmPassword = finder.castView(view, R.id.edit_newpw2, "field 'editNewpw2'");
        view = finder.findRequiredView(source, R.id.iv_del_newpw2, "field 'ivDelNewpw2' and method 'onClick'");
        target.clearConfirmPassword = finder.castView(view, R.id.iv_del_newpw2, "field 'ivDelNewpw2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The confirm button follows the same path as the icons. onClick separates it from them by
        // its id.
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
     * Nulling every bound field lets the views be collected once the activity releases its
     * bindings.
     */
    @Override
    public void unbind(T target) {
        target.titleBar = null;
        target.oldPassword = null;
        target.clearOldPassword = null;
        target.newPassword = null;
        target.clearNewPassword = null;
        target.confirmPassword = null;
        target.clearConfirmPassword = null;
        target.btnOk = null;
    }
}
