/*
 * Wires RegisterActivity's phone, password and captcha inputs, the password-visibility eye, the
 * get-captcha text and the register button from the layout. It routes clicks on the last three to
 * the activity's single onClick, which tells them apart by view id.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // Each findRequiredView throws, naming its description, when the id is absent, so all six
    // views must be in the layout set before ButterKnife.bind.
    View view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phoneEditText'");
    target.phoneEditText = finder.castView(view, R.id.phone, "field 'phoneEditText'");
    view = finder.findRequiredView(source, R.id.password, "field 'pwdEditText'");
    target.pwdEditText = finder.castView(view, R.id.password, "field 'pwdEditText'");
    // The description names both the field and the method because this one view supplies the field
    // and also the click target.
    view = finder.findRequiredView(source, R.id.eye, "field 'eyeImageView' and method 'onClick'");
    target.eyeImageView = finder.castView(view, R.id.eye, "field 'eyeImageView'");
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
    // main-thread pass, so a quick double tap reaches onClick once. target is final so the
    // listener can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.captcha, "field 'captchaEditText'");
    target.captchaEditText = finder.castView(view, R.id.captcha, "field 'captchaEditText'");
    view = finder.findRequiredView(source, R.id.getcaptcha, "field 'getcaptchaTextView' and method 'onClick'");
    target.getCaptchaTextView = finder.castView(view, R.id.getcaptcha, "field 'getcaptchaTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ac_register_register, "field 'registerButton' and method 'onClick'");
    target.registerButton = finder.castView(view, R.id.ac_register_register, "field 'registerButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the six fields are nulled here; the click listeners set in bind stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.phoneEditText = null;
    target.pwdEditText = null;
    target.eyeImageView = null;
    target.captchaEditText = null;
    target.getCaptchaTextView = null;
    target.registerButton = null;
  }
}
