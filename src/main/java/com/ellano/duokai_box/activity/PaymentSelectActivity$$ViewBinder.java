/*
 * Connects PaymentSelectActivity's layout views to its fields and its click handler. bind stores
 * eight views in fields and puts a debouncing listener on the two payment rows. The back and
 * submit buttons also get listeners but are not kept in fields. Every listener forwards to
 * target.onClick, so all four clickable ids must be handled there, and unbind clears only the
 * eight fields.
 */
package com.ellano.duokai_box.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ellano.duokai_box.R;

public class PaymentSelectActivity$$ViewBinder<T extends PaymentSelectActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source)
  {
    // findRequiredView throws, naming the quoted field, when an id is absent. The layout therefore
    // has to include the title bar views as well as the payment views.
    target.mRightIv = finder.castView(finder.findRequiredView(source, R.id.titlebar_refresh, "field 'mRightIv'"), R.id.titlebar_refresh, "field 'mRightIv'");
    target.mTitleTv = finder.castView(finder.findRequiredView(source, R.id.titlebar_title, "field 'mTitleTv'"), R.id.titlebar_title, "field 'mTitleTv'");
    target.mProductTypeTv = finder.castView(finder.findRequiredView(source, R.id.pay_product_type_tv, "field 'mProductTypeTv'"), R.id.pay_product_type_tv, "field 'mProductTypeTv'");
    target.mProductPriceTv = finder.castView(finder.findRequiredView(source, R.id.pay_product_price_tv, "field 'mProductPriceTv'"), R.id.pay_product_price_tv, "field 'mProductPriceTv'");
    View weixinView = finder.findRequiredView(source, R.id.pay_weixin_llyt, "field 'mWeixinPaySelect' and method 'onClick'");
    target.mWeixinPaySelect = finder.castView(weixinView, R.id.pay_weixin_llyt, "field 'mWeixinPaySelect'");
    // Debouncing keeps a quick double tap from toggling the selection twice in one dispatch.
    weixinView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    View zhifubaoView = finder.findRequiredView(source, R.id.pay_zhifubao_llyt, "field 'mZhifubaoPaySelect' and method 'onClick'");
    target.mZhifubaoPaySelect = finder.castView(zhifubaoView, R.id.pay_zhifubao_llyt, "field 'mZhifubaoPaySelect'");
    zhifubaoView.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    target.mZhifubaoSelectIv = finder.castView(finder.findRequiredView(source, R.id.pay_zhifubao_select_iv, "field 'mZhifubaoSelectIv'"), R.id.pay_zhifubao_select_iv, "field 'mZhifubaoSelectIv'");
    target.mWeixinSelectIv = finder.castView(finder.findRequiredView(source, R.id.pay_weixin_select_iv, "field 'mWeixinSelectIv'"), R.id.pay_weixin_select_iv, "field 'mWeixinSelectIv'");
    ((View)finder.findRequiredView(source, R.id.titlebar_back, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      // The back button is looked up only to attach this listener. No field holds it, so unbind
      // has nothing to clear for it; the same goes for the submit button below.
      @Override
      public void doClick(View v)
      {
        target.onClick(v);
      }
    });
    ((View)finder.findRequiredView(source, R.id.pay_submit_btn, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick(View v)
      {
        // A submit tap reaches onClick and then requestPayment, and debouncing keeps a double tap
        // from sending two order requests at once.
        target.onClick(v);
      }
    });
  }
  
  @Override
  public void unbind(T target)
  {
    // Listeners stay attached; only the field references are dropped.
    target.mRightIv = null;
    target.mTitleTv = null;
    target.mProductTypeTv = null;
    target.mProductPriceTv = null;
    target.mWeixinPaySelect = null;
    target.mZhifubaoPaySelect = null;
    target.mZhifubaoSelectIv = null;
    target.mWeixinSelectIv = null;
  }
}
