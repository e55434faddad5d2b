/*
 * Lets the user pay for a product with Alipay or WeChat. start passes the price, type and label as
 * extras. onCreate shows the label and price and makes Alipay the default choice. The chosen
 * method is kept as a Boolean tag on each row, and clicks toggle it. Submit asks the server for a
 * signed order for the chosen method and type. An Alipay order string is paid on a background
 * thread, and the result goes to messageHandler on the main thread; a WeChat order opens its URL
 * in PaymentWebActivity.
 */
package com.ellano.duokai_box.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.beans.OrderInfo;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.ToastUtil;

import java.util.Map;

public class PaymentSelectActivity extends BaseActivity {

    @Bind(R.id.titlebar_refresh) ImageView mRightIv;
    @Bind(R.id.titlebar_title) TextView mTitleTv;

    @Bind(R.id.pay_product_type_tv) TextView mProductTypeTv;
    @Bind(R.id.pay_product_price_tv) TextView mProductPriceTv;

    @Bind(R.id.pay_weixin_llyt) LinearLayout mWeixinPaySelect;
    @Bind(R.id.pay_zhifubao_llyt) LinearLayout mZhifubaoPaySelect;
    @Bind(R.id.pay_zhifubao_select_iv) ImageView mZhifubaoSelectIv;
    @Bind(R.id.pay_weixin_select_iv) ImageView mWeixinSelectIv;

    /**
     * price and typeStr are only displayed, while type is sent with the order request.
     */
    public static void start(Context context, String price ,int type, String typeStr) {
        Intent intent = new Intent(context, PaymentSelectActivity.class);
        intent.putExtra("price",price);
        intent.putExtra("type",type);
        intent.putExtra("typestr",typeStr);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_select);
        ButterKnife.bind(this);

        //默认支付宝支付
        mZhifubaoPaySelect.setTag(true);
        // The tags have to be set here, because requestPayment unboxes the Alipay row's tag and a
        // null tag would throw. The check icons are left as the layout defines them.
        mWeixinPaySelect.setTag(false);

        mRightIv.setVisibility(View.INVISIBLE);
        mTitleTv.setText("支付");

        // Appending "" turns a missing extra into the text "null" instead of passing null to
        // setText.
        mProductTypeTv.setText(getIntent().getStringExtra("typestr")+"");
        mProductPriceTv.setText(getIntent().getStringExtra("price")+"");
    }

    @Override
    @OnClick({
            R.id.titlebar_back,
            R.id.pay_weixin_llyt,
            R.id.pay_zhifubao_llyt,
            R.id.pay_submit_btn
    })
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_back:
                finish();
                break;

            case R.id.pay_zhifubao_llyt:
                // Only the Alipay row's tag is read later; the WeChat tag always holds the
                // opposite value.
                mZhifubaoPaySelect.setTag(true);
                mWeixinPaySelect.setTag(false);
                mZhifubaoSelectIv.setImageResource(R.mipmap.ic_zhifu_select);
                mWeixinSelectIv.setImageResource(R.mipmap.ic_zhifu_nor);
                break;

            case R.id.pay_weixin_llyt:
                mZhifubaoPaySelect.setTag(false);
                mWeixinPaySelect.setTag(true);
                mZhifubaoSelectIv.setImageResource(R.mipmap.ic_zhifu_nor);
                mWeixinSelectIv.setImageResource(R.mipmap.ic_zhifu_select);
                break;

            case R.id.pay_submit_btn:
                requestPayment();
                break;

            default:break;
        }
    }

    private void requestPayment(){

        // The choice is read once and stored in a final, so the callback and the payment thread
        // use the method chosen at submit time even if the user toggles afterward.
        final boolean isAlipay = (boolean)mZhifubaoPaySelect.getTag();

        // The method name picks the server endpoint. The type extra defaults to 0 when absent.
        NetHelper.sendSignedRequest(PaymentSelectActivity.this,
                isAlipay ? "Pay.Alipayorder" : "Pay.Wechatorder",
                getIntent().getIntExtra("type",0),
                new IResponse() {
                    @Override public void onData(Object data) {
                        onOrderInfo((OrderInfo) data);
                    }

                    public void onOrderInfo(final OrderInfo orderInfo) {
                        // A null order or null order data ends here with no message.
                        if(orderInfo!=null && orderInfo.getData()!=null){

                            if(isAlipay){
                                //支付宝
                                final String orderString = orderInfo.getData().getOrderString();
                                // An empty order string skips payment without feedback.
                                if(!TextUtils.isEmpty(orderString)){
                                    Runnable payRunnable = new Runnable() {
                                        // payV2 blocks until the Alipay flow ends, so it runs on a
                                        // new thread. Passing true asks the SDK to show its
                                        // loading view.
                                        @Override public void run(){
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(PaymentSelectActivity.this);
                                            // 调用支付接口，获取支付结果
                                            Map<String, String> result = alipay.payV2(orderString, true);

                                            // The result map goes through messageHandler because
                                            // the toast and the broadcast have to run on the main
                                            // thread.
                                            Message msg = new Message();
                                            msg.what = 1;
                                            msg.obj = result;
                                            messageHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                }

                            }else {
                                // For WeChat the server returns a URL, which opens in a web screen
                                // titled with the payment label.
                                PaymentWebActivity.start(PaymentSelectActivity.this,"支付",orderInfo.getData().getUrl());
                            }

                        }
                    }
                });
    }

    /**
     * The Handler is created when the activity is built on the main thread, so handleMessage runs
     * there. It reads msg.obj as the map that payV2 returned.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> result = (Map<String, String>) msg.obj;
            String resultInfo = result.get("resultStatus");
            // Only resultStatus "9000" counts as success; any other or missing status shows the
            // failure toast. On success a "refresh_data" broadcast tells receivers to reload, and
            // the activity stays open.
            if (TextUtils.equals(resultInfo, "9000")) {
                ToastUtil.showToast(PaymentSelectActivity.this, "支付成功");
                //支付成功 刷新数据
                Intent intent = new Intent();
                intent.setAction("refresh_data");
                sendBroadcast(intent);
            } else {
                ToastUtil.showToast(PaymentSelectActivity.this, "支付失败");
            }
        }
    };
}
