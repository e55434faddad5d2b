/*
 * Stand-in for the Alipay SDK's PayTask (billing). No payment can be made here: payV2 reads the
 * order string and always answers unpaid, "4000" (order not paid), with a memo saying why. It
 * never answers "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String UNPAID = "4000";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", UNPAID);
        result.put("memo", TextUtils.isEmpty(orderInfo) ? "订单信息为空" : "支付服务不可用，订单未支付");
        result.put("result", "");
        return result;
    }
}
