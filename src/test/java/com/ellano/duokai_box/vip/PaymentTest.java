/*
 * Tests choosing a payment in PaymentSelectActivity and the PaymentWebActivity page against
 * TestBackend. The first test logs in through NetHelper.oauthLogin and waits until User reports a
 * login, so the payment requests run for that user. tearDown recycles the user so later tests
 * start logged out. refreshBroadcast scans every broadcast the shadow application has recorded for
 * "refresh_data", and openPage builds the pay page for the backend's Pay.Page URL.
 */
package com.ellano.duokai_box.vip;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.activity.PaymentSelectActivity;
import com.ellano.duokai_box.activity.PaymentWebActivity;
import com.ellano.duokai_box.beans.LoginInfo;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.network.IResponse;
import com.ellano.duokai_box.network.NetHelper;
import com.ellano.duokai_box.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.Callable;

import login.UMLoginInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a payment and the pay web page. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private Application app;

    @Before
    public void setUp() {
        TestBackend.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        User.getInstance().recycleUser();
    }

    private boolean refreshBroadcast() {
        // The shadow keeps every broadcast sent during the test, so once this returns true it
        // stays true for the rest of that test.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("refresh_data".equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void alipayAnswersUnpaidAndWechatOpensOrderPage() {
        // An OAuth login with fixed open id and nickname; the empty callback is enough because the
        // test polls User instead.
        UMLoginInfo qq = new UMLoginInfo();
        qq.setType(UMLoginInfo.Type.QQ);
        qq.setOpenId("pay-test");
        qq.setNickname("付款测试");
        NetHelper.oauthLogin(app, qq, new IResponse<LoginInfo>() {
            @Override
            public void onData(LoginInfo data) {
            }
        });
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return User.getInstance().isLogin();
            }
        });
        // isVipCode starts at 0 and is checked again after the unpaid answer, showing that the
        // failed payment leaves it unchanged.
        SPUtils.put(app, "isVipCode", 0);
        Intent intent = new Intent(app, PaymentSelectActivity.class)
                .putExtra("price", "￥66").putExtra("type", 3).putExtra("typestr", "包年");
        final PaymentSelectActivity pay = Robolectric.buildActivity(PaymentSelectActivity.class, intent).setup().get();
        assertEquals("￥66", ((TextView) pay.findViewById(R.id.pay_product_price_tv)).getText().toString());
        assertEquals("包年", ((TextView) pay.findViewById(R.id.pay_product_type_tv)).getText().toString());
        // A true tag marks the pay_zhifubao row as selected when the screen opens.
        assertEquals(true, pay.findViewById(R.id.pay_zhifubao_llyt).getTag());

        pay.findViewById(R.id.pay_weixin_llyt).performClick();
        // Selecting a row swaps the select and nor icons, compared by resource id; the looper is
        // idled between clicks so posted work runs.
        assertEquals(R.mipmap.ic_zhifu_select, VipTest.resOf(((ImageView) pay.findViewById(R.id.pay_weixin_select_iv)).getDrawable()));
        assertEquals(R.mipmap.ic_zhifu_nor, VipTest.resOf(((ImageView) pay.findViewById(R.id.pay_zhifubao_select_iv)).getDrawable()));
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.pay_zhifubao_llyt).performClick();
        assertEquals(R.mipmap.ic_zhifu_select, VipTest.resOf(((ImageView) pay.findViewById(R.id.pay_zhifubao_select_iv)).getDrawable()));
        shadowOf(Looper.getMainLooper()).idle();

        // With the pay_zhifubao row selected, the backend answers unpaid: a toast appears and no
        // "refresh_data" broadcast is sent.
        pay.findViewById(R.id.pay_submit_btn).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "支付失败".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(refreshBroadcast());
        assertEquals(0, SPUtils.get(MyApplication.getAppContext(), "isVipCode", -1));

        pay.findViewById(R.id.pay_weixin_llyt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the pay_weixin row selected, submit opens PaymentWebActivity on a URL naming the
        // Pay.Page service.
        pay.findViewById(R.id.pay_submit_btn).performClick();
        TestBackend.waitStarted(pay);
        Intent web = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaymentWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains("service=Pay.Page"));
    }

    private PaymentWebActivity openPage() {
        Intent intent = new Intent(app, PaymentWebActivity.class)
                .putExtra("title", "支付").putExtra("url", TestBackend.server().baseUrl() + "?service=Pay.Page");
        return Robolectric.buildActivity(PaymentWebActivity.class, intent).setup().get();
    }

    @Test
    public void payPageLoadsWithRefererAndJsCallClosesIt() {
        PaymentWebActivity page = openPage();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webView));
        assertTrue(web.getLastLoadedUrl().contains("service=Pay.Page"));
        // The page is loaded with a fixed Referer header.
        assertEquals("http://www.payment-portal.example/", web.getLastAdditionalHttpHeaders().get("Referer"));

        ((PaymentWebActivity.JavaScriptInterface) web.getJavascriptInterface("JsInterface")).checkPayOrderState();
        assertTrue(refreshBroadcast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertFalse(page.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(page.isFinishing());
    }

    @Test
    public void appLinksOpenTheirAppOrCloseWhenNoneAndBackRefreshes() {
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so a
        // scheme without a handler counts as no app installed.
        shadowOf(app).checkActivities(true);
        PaymentWebActivity page = openPage();
        WebView webView = (WebView) page.findViewById(R.id.webView);
        // Backing out before any app link finishes the page without a refresh broadcast.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertFalse(refreshBroadcast());

        page = openPage();
        webView = (WebView) page.findViewById(R.id.webView);
        // Ordinary http links stay in the WebView.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/pay"));
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.PayActivity");
        // Registering an activity with a VIEW filter for the "weixin" scheme gives that link a
        // handler, so it is overridden and started.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("weixin");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "weixin://wap/pay?id=1"));
        assertEquals("weixin", shadowOf(page).getNextStartedActivity().getData().getScheme());
        // Back after an app link was opened sends "refresh_data".
        page.onBackPressed();
        assertTrue(refreshBroadcast());

        page = openPage();
        webView = (WebView) page.findViewById(R.id.webView);
        // No activity handles "alipays", so the link is not overridden, the toast asserted below
        // is shown and the page finishes.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "alipays://platformapi/pay"));
        assertEquals("未安装微信，请先安装后再支付", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
