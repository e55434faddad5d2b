/*
 * Shows a VIP purchase dialog with a forever (yearly) price and a monthly price, and starts
 * payment for the chosen plan. fetchPrices asks the server for the VIP status and prices, formats
 * amounts in fen as yuan, caches them in shared preferences and writes them through setPrices.
 * When the request fails or returns no data, showCachedPrices redraws from that cache, or from
 * fixed values. The buttons open the payment-select or help pages, or play a shrink animation and
 * then dismiss. createOrder requests an order with the stored token, opens the payment web page
 * for it, and then dismisses the dialog.
 */
package com.ellano.duokai_box.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.activity.CommonWebActivity;
import com.ellano.duokai_box.activity.PaymentSelectActivity;
import com.ellano.duokai_box.activity.PaymentWebActivity;
import com.ellano.duokai_box.beans.OrderInfo;
import com.ellano.duokai_box.beans.PaymentResultsInfo;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.network.NetParams;
import com.ellano.duokai_box.network.RequestUtil;
import com.ellano.duokai_box.network.UiNetwork;
import com.ellano.duokai_box.utils.DensityUtil;
import com.ellano.duokai_box.utils.SPUtils;

public class VIPRechargeDialog extends Dialog implements View.OnClickListener {

    /**
     * PRICE_NUM_KEY holds four prices joined by "@@", in the order forever, forever old, month,
     * month old; VIP_CHOOSE_KEY holds the two plan texts joined by "##".
     */
    public static final String PRICE_NUM_KEY = "price_num";
    public static final String VIP_CHOOSE_KEY = "vip_choose";

    @Bind(R.id.dialog_llyt)
    LinearLayout dialogLlyt;
    @Bind(R.id.dialog_vip_close)
    ImageButton mClose_ibn;
    @Bind(R.id.dialog_vip_forever_price_tv)
    TextView mPrice_Forever_tv;
    @Bind(R.id.dialog_vip_forever_old_price)
    TextView mPrice_old_Forever_tv;
    @Bind(R.id.dialog_vip_price_tv)
    TextView mPrice_month_tv;
    @Bind(R.id.dialog_vip_old_price_tv)
    TextView mPrice_old_month_tv;
    @Bind(R.id.dialog_vip_forever_btn)
    TextView mForeverBtn;
    @Bind(R.id.dialog_month_btn)
    TextView mMonthBtn;
    @Bind(R.id.dialog_vip_forever_tv)
    TextView mForeverContentTv;
    @Bind(R.id.dialog_vip_tv)
    TextView mMonthContentTv;
    @Bind(R.id.dialog_qq_service_tv)
    TextView mQQServiceTv;

    /**
     * Set only by fetchPrices and used as the close animation's target height, so it stays 0 if
     * fetchPrices was never called.
     */
    float yOffset;
    private Context context;
    private String foreverPrice, monthPrice, foreverContent, monthContent;
    /**
     * Read once in the constructor and reused by createOrder, so a later change of the
     * application's token is not seen by this dialog.
     */
    private String token;


    public VIPRechargeDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        this.context = context;
        // The layout is set before ButterKnife.bind because binding looks the views up in the
        // dialog's content. The strike-through flag is ORed into the existing paint flags, so the
        // other flags stay set.
        setContentView(R.layout.dialog_vip_recharge);
        ButterKnife.bind(this);
        mPrice_old_Forever_tv.getPaint().setFlags(mPrice_old_Forever_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        mPrice_old_month_tv.getPaint().setFlags(mPrice_old_month_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        token = MyApplication.getToken();
    }

    /**
     * Writes each text only if its view field is non-null. It then stores the current price and
     * plan text, which onClick later passes to the payment screen; until the first call those
     * fields are null.
     */
    public void setPrices(String foreverPrice, String foreverOldPrice, String monthPrice, String monthOldPrice,
                          String foreverContent, String monthContent) {
        if (mPrice_Forever_tv != null) {
            mPrice_Forever_tv.setText(foreverPrice);
        }
        if (mPrice_old_Forever_tv != null) {
            mPrice_old_Forever_tv.setText(foreverOldPrice);
        }
        if (mPrice_month_tv != null) {
            mPrice_month_tv.setText(monthPrice);
        }
        if (mPrice_old_month_tv != null) {
            mPrice_old_month_tv.setText(monthOldPrice);
        }
        if (mForeverContentTv != null) {
            // String concatenation turns a null plan text into the literal text "null" rather than
            // throwing.
            mForeverContentTv.setText("" + foreverContent);
        }
        if (mMonthContentTv != null) {
            mMonthContentTv.setText("" + monthContent);
        }

        this.foreverPrice = foreverPrice;
        this.foreverContent = foreverContent;
        this.monthPrice = monthPrice;
        this.monthContent = monthContent;
    }

    public LinearLayout getDialogLayout() {
        return dialogLlyt;
    }

    public void fetchPrices(final float yOffset) {
        this.yOffset = yOffset;

        // The last known VIP status is read before the request, defaulting to 0, so the response
        // can be compared with it.
        final int vipCode = (int) SPUtils.get(MyApplication.getAppContext(), "isVipCode", 0);
        //获取充值结果
        NetHelper.getVipStatus(new IResponse() {
            @Override
            public void onData(Object data) {
                PaymentResultsInfo resultsInfo = (PaymentResultsInfo) data;
                if (resultsInfo != null) {
                    // When the server status differs from the cached one, a "refresh_data"
                    // broadcast goes out and the new status is stored, so other screens update
                    // once per change.
                    if (vipCode != resultsInfo.getData().getStatus()) {
                        Intent intent = new Intent();
                        intent.setAction("refresh_data");
                        getContext().sendBroadcast(intent);
                        SPUtils.put(MyApplication.getAppContext(), "isVipCode", resultsInfo.getData().getStatus());
                    }

                    String foreverPrice;
                    String monthPrice;
                    String foreverOldPrice;
                    String monthOldPrice;
                    // Amounts are in hundredths: a multiple of 100 such as 6600 takes the first
                    // branch and shows as ￥66, while 880 takes the second and float division shows
                    // ￥8.8.
                    if (resultsInfo.getData().getP_year() % 100 == 0) {
                        foreverPrice = "￥" + resultsInfo.getData().getP_year() / 100;
                    } else {
                        foreverPrice = "￥" + resultsInfo.getData().getP_year() / 100f;
                    }

                    if (resultsInfo.getData().getP_month() % 100 == 0) {
                        monthPrice = "￥" + resultsInfo.getData().getP_month() / 100;
                    } else {
                        monthPrice = "￥" + resultsInfo.getData().getP_month() / 100f;
                    }

                    // The old prices are shown as the server sends them, with no division by 100.
                    foreverOldPrice = "￥" + resultsInfo.getData().getF_cost();
                    monthOldPrice = "￥" + resultsInfo.getData().getM_cost();

                    String foreverContent = resultsInfo.getData().getC_year();
                    String monthContent = resultsInfo.getData().getC_month();

                    //保存价格
                    SPUtils.put(getContext(), PRICE_NUM_KEY, foreverPrice + "@@" + foreverOldPrice + "@@" + monthPrice + "@@" + monthOldPrice);
                    SPUtils.put(getContext(), VIP_CHOOSE_KEY, foreverContent + "##" + monthContent);

                    // The strings were cached just above, before display, so a later failed
                    // request can redraw these same values through showCachedPrices.
                    setPrices(foreverPrice, foreverOldPrice, monthPrice, monthOldPrice, foreverContent, monthContent);
                } else {
                    showCachedPrices();
                }
            }
        }, new UiNetwork(context) {
            @Override
            public void onFailure() {
                //使用保存的数据
                showCachedPrices();
                // The cached prices are drawn before the base failure handling runs.
                super.onFailure();
            }
        });
    }

    /**
     * Splits the cached strings and passes the parts to setPrices. If either entry is empty, or an
     * index is missing, the fixed fallback prices are used instead. For example, "￥66@@￥300@@￥8.8"
     * has only three parts, so index 3 throws and the fallback is used.
     */
    private void showCachedPrices() {
        String priceNum = (String) SPUtils.get(getContext(), PRICE_NUM_KEY, "");
        String vipChoose = (String) SPUtils.get(getContext(), VIP_CHOOSE_KEY, "");

        if (!TextUtils.isEmpty(priceNum) && !TextUtils.isEmpty(vipChoose)) {
            String[] priceNumArray = priceNum.split("@@");
            String[] vipArray = vipChoose.split("##");
            if (priceNumArray != null && priceNum.length() > 0) {
                try {
                    setPrices(priceNumArray[0], priceNumArray[1], priceNumArray[2], priceNumArray[3],
                            vipArray[0], vipArray[1]);
                } catch (Exception e) {
                    // Reached when either split array is too short, for example when a plan text
                    // was stored without "##".
                    setPrices("￥66", "￥300", "￥8.8", "￥25", "包年会员", "包月会员");
                }
            } else {
                setPrices("￥66", "￥300", "￥8.8", "￥25", "包年会员", "包月会员");
            }
        } else {
            setPrices("￥66", "￥300", "￥8.8", "￥25", "包年会员", "包月会员");
        }
    }

    @OnClick({R.id.dialog_vip_close, R.id.dialog_vip_forever_btn, R.id.dialog_month_btn, R.id.dialog_qq_service_tv})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_vip_close:
                // The pivot is at the horizontal centre, and vertically at -(getY() - yOffset +
                // 15dp) in the layout's own coordinates, which is yOffset - 15dp in its parent.
                // For example, with getY()=400, yOffset=100 and 15dp=45px, the pivot is at -345,
                // or parent y 55.
                final ScaleAnimation animation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF,
                        0.5f, Animation.ABSOLUTE, -(dialogLlyt.getY() - yOffset + DensityUtil.dip2px(context, 15)));
                animation.setDuration(500);

                dialogLlyt.startAnimation(animation);
                // The dialog is dismissed only when the 500 ms shrink finishes, so the animation
                // stays visible until then.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        dismiss();
                    }
                });
                break;
            case R.id.dialog_vip_forever_btn:
                // The price and text stored by the last setPrices call are passed on; before any
                // call they are null.
                PaymentSelectActivity.start(getContext(), foreverPrice, 3, foreverContent);
                NetHelper.addDataCount(2, 3, "");
                break;
            case R.id.dialog_month_btn:
                PaymentSelectActivity.start(getContext(), monthPrice, 1, monthContent);
                NetHelper.addDataCount(2, 4, "");
                break;
            case R.id.dialog_qq_service_tv:
                // Opens the help page in a web screen, at the server base URL with the service
                // answer query appended.
                CommonWebActivity.startPage(getContext(), "常见问题", NetHelper.getBaseUrl() + "?service=Bao.ServiceAnswer", true);
                break;
        }
    }

    /**
     * Requests an order for payType using the token read at construction. The order's fields
     * become query parameters of the payment page URL, which opens in PaymentWebActivity.
     */
    public void createOrder(int payType) {
        //网络请求
        NetHelper.createPayment(context, payType, token, new IResponse() {
            @Override
            public void onData(Object data) {
                OrderInfo orderInfo = (OrderInfo) data;
                if (orderInfo != null) {
                    NetParams params = new NetParams();
                    params.put("appId", orderInfo.getData().getAppId());
                    params.put("userId", orderInfo.getData().getUserId());
                    params.put("goodsName", orderInfo.getData().getGoodsName());
                    params.put("goodsId", orderInfo.getData().getGoodsId());
                    params.put("goodsDesc", orderInfo.getData().getGoodsDesc());
                    params.put("amount", orderInfo.getData().getAmount());
                    params.put("spid", orderInfo.getData().getSpid());
                    params.put("returnUrl", orderInfo.getData().getReturnUrl());
                    params.put("notifyUrl", orderInfo.getData().getNotifyUrl());
                    params.put("ext", orderInfo.getData().getExt());
                    params.put("sign", orderInfo.getData().getSign());

                    String url = RequestUtil.buildUrl("https://pay.example/External/pay.html", params);
                    PaymentWebActivity.start(getContext(), "支付", url);
                }
                // The dialog is dismissed whether or not an order arrived, so a null result closes
                // it without opening the payment page.
                dismiss();
            }
        }, new UiNetwork(getContext()) {
            @Override
            public void onFailure() {
                super.onFailure();
                // The outer instance is named because inside this anonymous UiNetwork subclass a
                // bare dismiss() would not refer to the dialog.
                VIPRechargeDialog.this.dismiss();
            }
        });
    }
}
