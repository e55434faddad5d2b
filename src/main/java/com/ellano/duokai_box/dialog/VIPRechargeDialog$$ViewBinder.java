/*
 * Connects each view field of VIPRechargeDialog to its view in the dialog's layout and sends
 * clicks on four of those views to the dialog's single onClick method. bind runs once, when the
 * dialog's constructor calls ButterKnife.bind(this). For each field it looks the view up by
 * resource id and casts it to the field's type. unbind sets the same fields back to null. Nothing
 * in the shown code calls unbind.
 */
package com.ellano.duokai_box.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

/**
 * ButterKnife finds this binder from the target class name plus the $$ViewBinder suffix, and
 * passes the dialog itself as both target and source.
 */
public class VIPRechargeDialog$$ViewBinder<T extends VIPRechargeDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not in the inflated layout; the quoted text only names
    // the field, and any click method, for that error message.
    view = finder.findRequiredView(source, R.id.dialog_llyt, "field 'dialogLlyt'");
    target.dialogLlyt = finder.castView(view, R.id.dialog_llyt, "field 'dialogLlyt'");
    // The looked-up view is both stored in the field and given a listener, so both must happen
    // before view is reassigned to the next lookup.
    view = finder.findRequiredView(source, R.id.dialog_vip_close, "field 'mClose_ibn' and method 'onClick'");
    target.mClose_ibn = finder.castView(view, R.id.dialog_vip_close, "field 'mClose_ibn'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_vip_forever_price_tv, "field 'mPrice_Forever_tv'");
    target.mPrice_Forever_tv = finder.castView(view, R.id.dialog_vip_forever_price_tv, "field 'mPrice_Forever_tv'");
    view = finder.findRequiredView(source, R.id.dialog_vip_forever_old_price, "field 'mPrice_old_Forever_tv'");
    target.mPrice_old_Forever_tv = finder.castView(view, R.id.dialog_vip_forever_old_price, "field 'mPrice_old_Forever_tv'");
    view = finder.findRequiredView(source, R.id.dialog_vip_price_tv, "field 'mPrice_month_tv'");
    target.mPrice_month_tv = finder.castView(view, R.id.dialog_vip_price_tv, "field 'mPrice_month_tv'");
    view = finder.findRequiredView(source, R.id.dialog_vip_old_price_tv, "field 'mPrice_old_month_tv'");
    target.mPrice_old_month_tv = finder.castView(view, R.id.dialog_vip_old_price_tv, "field 'mPrice_old_month_tv'");
    view = finder.findRequiredView(source, R.id.dialog_vip_forever_btn, "field 'mForeverBtn' and method 'onClick'");
    target.mForeverBtn = finder.castView(view, R.id.dialog_vip_forever_btn, "field 'mForeverBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_month_btn, "field 'mMonthBtn' and method 'onClick'");
    target.mMonthBtn = finder.castView(view, R.id.dialog_month_btn, "field 'mMonthBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.dialog_vip_forever_tv, "field 'mForeverContentTv'");
    target.mForeverContentTv = finder.castView(view, R.id.dialog_vip_forever_tv, "field 'mForeverContentTv'");
    view = finder.findRequiredView(source, R.id.dialog_vip_tv, "field 'mMonthContentTv'");
    target.mMonthContentTv = finder.castView(view, R.id.dialog_vip_tv, "field 'mMonthContentTv'");
    view = finder.findRequiredView(source, R.id.dialog_qq_service_tv, "field 'mQQServiceTv' and method 'onClick'");
    target.mQQServiceTv = finder.castView(view, R.id.dialog_qq_service_tv, "field 'mQQServiceTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // All eleven fields set in bind are cleared here; the click listeners stay on the views.
    target.dialogLlyt = null;
    target.mClose_ibn = null;
    target.mPrice_Forever_tv = null;
    target.mPrice_old_Forever_tv = null;
    target.mPrice_month_tv = null;
    target.mPrice_old_month_tv = null;
    target.mForeverBtn = null;
    target.mMonthBtn = null;
    target.mForeverContentTv = null;
    target.mMonthContentTv = null;
    target.mQQServiceTv = null;
  }
}
