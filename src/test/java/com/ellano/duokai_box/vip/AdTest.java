/*
 * Covers the splash screen's ad and the home banner against TestBackend. setUp records each
 * Bao.Advertcount call in reported as its position and status joined by a slash, such as "1/0".
 * splash() grants the three permissions before building EnterActivity, so startup goes straight to
 * loading the ad. Tests then drive time with the main looper's idleFor and read started intents
 * from the shadow activity. tearDown removes the advert, ad-count and VIP-status overrides.
 */
package com.ellano.duokai_box.vip;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.activity.CommonWebActivity;
import com.ellano.duokai_box.activity.EnterActivity;
import com.ellano.duokai_box.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash ad and the home banner. */
@RunWith(RobolectricTestRunner.class)
public class AdTest {

    /**
     * The same array is granted in splash() and passed to onRequestPermissionsResult, where the
     * denied entry is the second one.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};
    private List<String> reported;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        reported = TestBackend.record("Bao.Advertcount", "position", "status");
    }

    @After
    public void tearDown() {
        TestBackend.server().override("Bao.Advertcount", null);
        TestBackend.server().override("Bao.Advert", null);
        TestBackend.server().override("Pay.Vipstatus", null);
    }

    /**
     * Blocks until the group's last child is an ImageView, the view the loaded ad image appears
     * as.
     */
    private static void waitChild(final ViewGroup group) {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return group.getChildCount() > 0 && group.getChildAt(group.getChildCount() - 1) instanceof ImageView;
            }
        });
    }

    private EnterActivity splash() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(EnterActivity.class).setup().get();
    }

    @Test
    public void splashShowsServerAdForFourSecondsThenHome() {
        EnterActivity splash = splash();
        ViewGroup container = (ViewGroup) splash.findViewById(R.id.ad_container);
        waitChild(container);
        assertTrue(reported.contains("1/0"));
        // At 3900 ms no activity has started; another 200 ms passes four seconds and the home
        // screen starts while the splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        splash = splash();
        container = (ViewGroup) splash.findViewById(R.id.ad_container);
        waitChild(container);
        // Clicking the ad opens CommonWebActivity for a result. Five seconds later the splash is
        // still open, and only the cancelled result sends it home.
        container.getChildAt(container.getChildCount() - 1).performClick();
        Intent web = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(splash.isFinishing());
        shadowOf(splash).receiveResult(web, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashGoesStraightHomeWithoutImageOrOnError() {
        TestBackend.server().override("Bao.Advert", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> p) {
                // An empty image URL means no ad view is added and home starts at once.
                return "{\"ret\":200,\"msg\":\"\",\"data\":{\"imgkurl\":\"\",\"linkurl\":\"\"}}";
            }
        });
        EnterActivity splash = splash();
        TestBackend.waitStarted(splash);
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.ad_container)).getChildCount());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        TestBackend.server().override("Bao.Advert", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> p) {
                // An error reply makes the splash finish without waiting.
                return "{\"ret\":500,\"msg\":\"广告服务错误\",\"data\":null}";
            }
        });
        splash = splash();
        TestBackend.waitStarted(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionOpensSettingsAndAdControlsWork() {
        // No permissions are granted, so all three are requested on start.
        EnterActivity splash = Robolectric.buildActivity(EnterActivity.class).setup().get();
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        // One denied result out of three opens this app's details settings through a "package:"
        // URI and finishes the splash.
        splash.onRequestPermissionsResult(1024, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(EnterActivity.class).setup().get();
        // The ad callbacks are called directly: a tick of 4300 ms shows the close view as "4s".
        // The back key is consumed and the ad-count service receives "1/1".
        splash.onADPresent();
        splash.onADTick(4300);
        TextView close = (TextView) splash.findViewById(R.id.ad_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("4s", close.getText().toString());
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        TestBackend.waitFor(reported, "1/1");
    }

    @Test
    public void bannerShowsServerImageUntilVip() {
        // With this VIP status the banner shows an image, reports "2/0", and its click opens
        // CommonWebActivity on a URL containing "ad.html".
        TestBackend.server().override("Pay.Vipstatus", VipTest.vip("普通用户", 0, 1, 2, 0, 6600, 880));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup head = (ViewGroup) home.findViewById(R.id.banner_head_llyt);
        waitChild(head);
        assertEquals(View.VISIBLE, head.getVisibility());
        assertTrue(reported.contains("2/0"));
        head.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0).contains("ad.html"));

        // After the VIP status answer changes and "refresh_data" is broadcast, the test waits for
        // the new level text, and the banner is then hidden.
        TestBackend.server().override("Pay.Vipstatus", VipTest.vip("年费会员", 1, 1, 2, 0, 6600, 880));
        home.sendBroadcast(new Intent("refresh_data"));
        VipTest.waitText(home.getWindow().getDecorView(), R.id.left_vip_level_tv, "年费会员");
        assertEquals(View.GONE, head.getVisibility());
    }
}
