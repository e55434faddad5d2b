/*
 * Robolectric tests of MainActivity's title bar (avatar, title and share icon), the share dialog
 * and CommonWebActivity. setUp builds home and idles the main looper so work posted during startup
 * has run before a test clicks. tearDown passes null for the User.Check override, turns activity
 * checking back off after the web test turns it on, and calls recycleUser on the User singleton
 * because one test sets login fields on it.
 */
package com.ellano.duokai_box.title;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.activity.CommonWebActivity;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.beans.database.User;
import com.ellano.duokai_box.dialog.VIPRechargeDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home title bar, the share dialog and the common web page. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    private MainActivity home;

    @Before
    public void setUp() {
        TestBackend.server();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        TestBackend.server().override("User.Check", null);
        // With checking on, Robolectric throws when no activity resolves an intent; the web test
        // enables it for the contact button.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        User.getInstance().recycleUser();
    }

    /**
     * Toasts from backend answers appear later, so this polls until the latest toast text is
     * exactly the expected one.
     */
    private static void waitForToast(final String text) {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * No frame loop drives the drawer animation here, so each poll calls computeScroll to move it
     * on; closing waits for isDrawerVisible to turn false, since the drawer stops counting as open
     * as soon as it starts to close.
     */
    @Test
    public void avatarTogglesDrawerAndTitleChecksSession() {
        ImageView avatar = (ImageView) home.findViewById(R.id.titlebar_back);
        assertEquals(R.mipmap.ic_headpic, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        final DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.homepage_dlyt);
        avatar.performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                drawer.computeScroll();
                return drawer.isDrawerOpen(GravityCompat.START);
            }
        });
        avatar.performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                drawer.computeScroll();
                return !drawer.isDrawerVisible(GravityCompat.START);
            }
        });

        // not logged in: the check is not sent, the recharge dialog opens
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            shown.dismiss();
        }
        home.findViewById(R.id.titlebar_title).performClick();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertTrue(recharge instanceof VIPRechargeDialog && recharge.isShowing());
        recharge.dismiss();

        // logged in but the server no longer accepts the session: its reason is toasted
        TestBackend.server().override("User.Check", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> params) {
                return "{\"ret\":200,\"msg\":\"\",\"data\":\"false：您的账号已在其他设备登录\"}";
            }
        });
        User.getInstance().setIsLogin(true);
        User.getInstance().setUserId(10001);
        User.getInstance().setToken("token");
        home.findViewById(R.id.titlebar_title).performClick();
        waitForToast("您的账号已在其他设备登录");
        // On the logged-in path the recharge dialog stays closed.
        assertFalse(recharge.isShowing());
    }

    @Test
    public void longPressOnShareShowsVersionAndBuild() {
        home.findViewById(R.id.titlebar_share).performLongClick();
        String text = ShadowToast.getTextOfLatestToast();
        // The toast must be "1.4.0", a newline and a non-empty rest.
        assertTrue(text, text.startsWith("1.4.0\n") && text.length() > "1.4.0\n".length());
    }

    @Test
    public void shareDialogSharesToEachPlatform() {
        // Parallel arrays: button i must produce the toast of platform i; the dialog is opened
        // again each round because a click closes it.
        int[] items = {R.id.share_qq, R.id.share_weixin, R.id.share_weixin_circle, R.id.share_sina};
        String[] platforms = {"QQ", "WEIXIN", "WEIXIN_CIRCLE", "SINA"};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.titlebar_share).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(items[i]).performClick();
            assertFalse(dialog.isShowing());
            waitForToast(platforms[i] + " 分享成功啦");
        }
    }

    private CommonWebActivity openWeb(Intent intent) {
        return Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
    }

    @Test
    public void webPageLoadsUrlOrHtmlAndAboutShowsContact() {
        // A URL on the test backend with a service query, loaded because the page is started with
        // its last argument true.
        String url = TestBackend.server().baseUrl() + "?service=Bao.ServiceAnswer";
        CommonWebActivity.startPage(home, "常见问题", url, true);
        CommonWebActivity page = openWeb(shadowOf(home).getNextStartedActivity());
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        assertEquals(url, web.getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.search_service).getVisibility());

        // back walks the page history first, then closes
        web.pushEntryToHistory(url);
        web.pushEntryToHistory(url + "&page=2");
        page.onBackPressed();
        assertEquals(url, ((android.webkit.WebView) page.findViewById(R.id.webView)).getOriginalUrl());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());

        // Started with its last argument false, the page loads the string as HTML data rather than
        // as a URL.
        CommonWebActivity.startPage(home, "", "<p>你好</p>", false);
        page = openWeb(shadowOf(home).getNextStartedActivity());
        assertEquals("<p>你好</p>",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        // The about page shows the contact button and hides refresh; with activity checking on and
        // no matching app registered, the click must end in the "未找到QQ" toast.
        CommonWebActivity.startAboutPage(home, "关于我们", "<p>多开盒子</p>", false);
        page = openWeb(shadowOf(home).getNextStartedActivity());
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_service).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.titlebar_refresh).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.findViewById(R.id.search_service).performClick();
        assertEquals("未找到QQ", ShadowToast.getTextOfLatestToast());
    }
}
