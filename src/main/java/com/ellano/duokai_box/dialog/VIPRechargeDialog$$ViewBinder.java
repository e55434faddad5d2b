package com.ellano.duokai_box.dialog;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

/**
 * Binder for VIPRechargeDialog. It looks up each view by its id from the dialog's layout, casts it
 * to the field's type and wires the four clickable views to onClick.
 */
public class VIPRechargeDialog$$ViewBinder<T extends VIPRechargeDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the layout. The description string names
    // the field, and the method too where there is one, for that error message.
    view = (View) finder.findRequiredView(source, R.id.dialog_llyt, "field 'dialogLlyt'");
    target.dialogLlyt = (LinearLayout) finder.castView(view, R.id.dialog_llyt, "field 'dialogLlyt'");
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_close, "field 'mClose_ibn' and method 'onClick'");
    target.mClose_ibn = (ImageButton) finder.castView(view, R.id.dialog_vip_close, "field 'mClose_ibn'");
    // DebouncingOnClickListener drops clicks that arrive while another click is still being
    // handled. This keeps a fast double tap from creating two orders.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_forever_price_tv, "field 'mPrice_Forever_tv'");
    target.mPrice_Forever_tv = (TextView) finder.castView(view, R.id.dialog_vip_forever_price_tv, "field 'mPrice_Forever_tv'");
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_forever_old_price, "field 'mPrice_old_Forever_tv'");
    target.mPrice_old_Forever_tv = (TextView) finder.castView(view, R.id.dialog_vip_forever_old_price, "field 'mPrice_old_Forever_tv'");
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_price_tv, "field 'mPrice_month_tv'");
    target.mPrice_month_tv = (TextView) finder.castView(view, R.id.dialog_vip_price_tv, "field 'mPrice_month_tv'");
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_old_price_tv, "field 'mPrice_old_month_tv'");
    target.mPrice_old_month_tv = (TextView) finder.castView(view, R.id.dialog_vip_old_price_tv, "field 'mPrice_old_month_tv'");
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_forever_btn, "field 'mForeverBtn' and method 'onClick'");
    target.mForeverBtn = (TextView) finder.castView(view, R.id.dialog_vip_forever_btn, "field 'mForeverBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.dialog_month_btn, "field 'mMonthBtn' and method 'onClick'");
    target.mMonthBtn = (TextView) finder.castView(view, R.id.dialog_month_btn, "field 'mMonthBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_forever_tv, "field 'mForeverContentTv'");
    target.mForeverContentTv = (TextView) finder.castView(view, R.id.dialog_vip_forever_tv, "field 'mForeverContentTv'");
    view = (View) finder.findRequiredView(source, R.id.dialog_vip_tv, "field 'mMonthContentTv'");
    target.mMonthContentTv = (TextView) finder.castView(view, R.id.dialog_vip_tv, "field 'mMonthContentTv'");
    view = (View) finder.findRequiredView(source, R.id.dialog_qq_service_tv, "field 'mQQServiceTv' and method 'onClick'");
    target.mQQServiceTv = (TextView) finder.castView(view, R.id.dialog_qq_service_tv, "field 'mQQServiceTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the view fields are cleared. The click listeners stay on the views, and setPrices then
   * skips the cleared fields because of its null checks.
   */
  @Override
  public void unbind(T target) {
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
