/*
 * Connects ForgetActivity's six view fields to the layout and wires the eye, code and modify views
 * to the activity's single onClick, which tells them apart by view id. Each view is looked up with
 * findRequiredView, which fails with the quoted description if the id is absent, and is then cast
 * to its field's type. The click listeners are DebouncingOnClickListener instances, so a second
 * tap arriving before the first is handled is dropped. This stops a quick double tap from
 * submitting twice.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class ForgetActivity$$ViewBinder<T extends ForgetActivity> implements ButterKnife.ViewBinder<T> { @Override
public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phoneEdit = finder.castView(view, R.id.phone, "field 'phone'");
        view = finder.findRequiredView(source, R.id.password, "field 'password'");
        target.passwordEdit = finder.castView(view, R.id.password, "field 'password'");
        view = finder.findRequiredView(source, R.id.eye, "field 'eye' and method 'onClick'");
        target.eyeView = finder.castView(view, R.id.eye, "field 'eye'");
        // The listener goes on the found view, which is the same object just stored in
        // target.eyeView.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.captcha, "field 'captcha'");
        target.captchaEdit = finder.castView(view, R.id.captcha, "field 'captcha'");
        view = finder.findRequiredView(source, R.id.getcaptcha, "field 'getcaptcha' and method 'onClick'");
        target.captchaButton = finder.castView(view, R.id.getcaptcha, "field 'getcaptcha'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = finder.findRequiredView(source, R.id.ac_forget_modify, "field 'acForgetModify' and method 'onClick'");
        target.modifyButton = finder.castView(view, R.id.ac_forget_modify, "field 'acForgetModify'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        }

@Override
public void unbind(T target) {
        // Only the fields are cleared; the click listeners stay on the views.
        target.phoneEdit = null;
        target.passwordEdit = null;
        target.eyeView = null;
        target.captchaEdit = null;
        target.captchaButton = null;
        target.modifyButton = null;
        }
        }
