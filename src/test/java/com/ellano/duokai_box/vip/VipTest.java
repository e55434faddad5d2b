package com.ellano.duokai_box.vip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.activity.CommonWebActivity;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.activity.PaymentSelectActivity;
import com.ellano.duokai_box.dialog.VIPRechargeDialog;
import com.ellano.duokai_box.utils.SPUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** VIP state on the home screen and the recharge dialog. */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.server();
    }

    @After
    public void tearDown() {
        TestBackend.server().override("Pay.Vipstatus", null);
        TestBackend.server().override("Bao.Datacount", null);
    }

    /** A VIP status answer; only tests may make it answer paid (status 1/2). */
    static BackendServer.Service vip(final String prompt, final int status, final int show, final int position,
                                     final int display, final int pYear, final int pMonth) {
        return new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> p) {
                return "{\"ret\":200,\"msg\":\"\",\"data\":{\"code\":0,\"status\":" + status + ",\"show\":" + show
                        + ",\"position\":" + position + ",\"display\":" + display + ",\"p_year\":" + pYear
                        + ",\"c_year\":\"包年\",\"f_cost\":300,\"p_month\":" + pMonth + ",\"c_month\":\"包月\",\"m_cost\":25,"
                        + "\"prompt\":\"" + prompt + "\",\"privilege\":\"多开$$去广告\"}}";
            }
        };
    }

    static int resOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void waitText(final View root, final int id, final String text) {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    private static int vipCode() {
        return (Integer) SPUtils.get(MyApplication.getAppContext(), "isVipCode", -1);
    }

    @Test
    public void homeFollowsVipStatusAndTipsOnce() {
        TestBackend.server().override("Pay.Vipstatus", vip("普通用户", 0, 0, 1, 1, 6600, 880));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        waitText(root, R.id.left_vip_level_tv, "普通用户");
        TextView title = (TextView) home.findViewById(R.id.titlebar_title);
        assertEquals("多开\n去广告", ((TextView) home.findViewById(R.id.left_vip_explain)).getText().toString());
        assertEquals(R.mipmap.ic_duokai_vip_nor, resOf(title.getCompoundDrawables()[2]));
        assertEquals(R.mipmap.ic_duokai_hy_nor, resOf(((ImageView) home.findViewById(R.id.left_icon_bg)).getDrawable()));
        assertEquals(0, vipCode());
        final android.app.Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof VIPRechargeDialog && tip.isShowing());
        tip.dismiss();

        TestBackend.server().override("Pay.Vipstatus", vip("仍是普通用户", 0, 0, 1, 1, 6600, 880));
        home.sendBroadcast(new Intent("refresh_data"));
        waitText(root, R.id.left_vip_level_tv, "仍是普通用户");
        assertFalse(tip.isShowing());

        TestBackend.server().override("Pay.Vipstatus", vip("年费会员", 1, 0, 1, 1, 6600, 880));
        home.sendBroadcast(new Intent("refresh_data"));
        waitText(root, R.id.left_vip_level_tv, "年费会员");
        assertEquals(R.mipmap.ic_duokai_vip_select, resOf(title.getCompoundDrawables()[2]));
        assertEquals(R.mipmap.ic_duokai_hy, resOf(((ImageView) home.findViewById(R.id.left_icon_bg)).getDrawable()));
        assertEquals(1, vipCode());
        assertSame(tip, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rechargeDialogShowsPricesAndOpensPayment() {
        final List<String> counted = TestBackend.record("Bao.Datacount", "type", "action");
        TestBackend.server().override("Pay.Vipstatus", vip("普通用户", 0, 0, 1, 0, 6800, 990));
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitText(home.getWindow().getDecorView(), R.id.left_vip_level_tv, "普通用户");
        SPUtils.put(MyApplication.getAppContext(), "isVipCode", 1);
        home.findViewById(R.id.left_vip_up_tv).performClick();
        final VIPRechargeDialog dialog = (VIPRechargeDialog) ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        waitText(root, R.id.dialog_vip_forever_price_tv, "￥68");
        assertEquals("￥300", text(root, R.id.dialog_vip_forever_old_price));
        assertEquals("￥9.9", text(root, R.id.dialog_vip_price_tv));
        assertEquals("￥25", text(root, R.id.dialog_vip_old_price_tv));
        assertEquals("包年", text(root, R.id.dialog_vip_forever_tv));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("refresh_data", shadowOf(app).getBroadcastIntents().get(
                shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        assertEquals(0, vipCode());

        root.findViewById(R.id.dialog_vip_forever_btn).performClick();
        Intent pay = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentSelectActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("￥68", pay.getStringExtra("price"));
        assertEquals(3, pay.getIntExtra("type", 0));
        assertEquals("包年", pay.getStringExtra("typestr"));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        root.findViewById(R.id.dialog_month_btn).performClick();
        pay = shadowOf(app).getNextStartedActivity();
        assertEquals("￥9.9", pay.getStringExtra("price"));
        assertEquals(1, pay.getIntExtra("type", 0));
        TestBackend.waitFor(counted, "2/3");
        TestBackend.waitFor(counted, "2/4");

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        root.findViewById(R.id.dialog_qq_service_tv).performClick();
        Intent faq = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), faq.getComponent().getClassName());
        assertTrue(faq.toUri(0).contains("Bao.ServiceAnswer"));

        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        root.findViewById(R.id.dialog_vip_close).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
    }

    @Test
    public void pricesFormatAndFallBackToCacheThenDefaults() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        VIPRechargeDialog dialog = new VIPRechargeDialog(home);
        View root = dialog.getWindow().getDecorView();
        TestBackend.server().override("Pay.Vipstatus", vip("普通用户", 0, 0, 1, 0, 9900, 1250));
        dialog.fetchPrices(0);
        waitText(root, R.id.dialog_vip_forever_price_tv, "￥99");
        assertEquals("￥12.5", text(root, R.id.dialog_vip_price_tv));

        TestBackend.server().override("Pay.Vipstatus", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> p) throws Exception {
                throw new Exception("down");
            }
        });
        VIPRechargeDialog cached = new VIPRechargeDialog(home);
        cached.fetchPrices(0);
        waitText(cached.getWindow().getDecorView(), R.id.dialog_vip_price_tv, "￥12.5");
        assertEquals("￥99", text(cached.getWindow().getDecorView(), R.id.dialog_vip_forever_price_tv));

        SPUtils.put(home, VIPRechargeDialog.PRICE_NUM_KEY, "￥1@@￥2");
        VIPRechargeDialog broken = new VIPRechargeDialog(home);
        ((TextView) broken.findViewById(R.id.dialog_vip_forever_price_tv)).setText("");
        broken.fetchPrices(0);
        waitText(broken.getWindow().getDecorView(), R.id.dialog_vip_forever_price_tv, "￥66");
        assertEquals("￥8.8", text(broken.getWindow().getDecorView(), R.id.dialog_vip_price_tv));
        assertEquals("包年会员", text(broken.getWindow().getDecorView(), R.id.dialog_vip_forever_tv));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
