/*
 * Drives the start screens under Robolectric against the one backend that TestBackend keeps per
 * JVM. It checks the launcher alias, the intent each screen hands to the next, and how the guide
 * behaves on a second start and on a swipe past its last page. Screens.show snapshots every screen
 * along the way. TestBackend.waitFor idles the main looper until asynchronous results, such as the
 * device report or the home content, appear.
 */
package com.ellano.duokai_box;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.ellano.duokai_box.activity.EnterActivity;
import com.ellano.duokai_box.activity.GuideActivity;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.utils.PhoneStateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: launcher -> guide -> splash -> home. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAppTest {

    /**
     * Fetched fresh in setUp because Robolectric gives each test its own application.
     */
    private Application app;

    @Before
    public void setUp() {
        // Called first so the duokai.server property is set before any screen makes a request.
        TestBackend.server();
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen runs, so checks for these permissions succeed without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        // Undoes the Bao.Deviceinfo override that record installs, so the override does not carry
        // into later tests that share the same server.
        TestBackend.server().override("Bao.Deviceinfo", null);
    }

    /**
     * The launcher entry must be an activity alias whose short name is .activity.MainActivity1 and
     * whose target is GuideActivity. Both asserts fail if the manifest changes either one.
     */
    private Intent launcherIntent() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(launch.getComponent(), 0);
        assertEquals(".activity.MainActivity1", launch.getComponent().getShortClassName());
        assertEquals(GuideActivity.class.getName(), info.targetActivity);
        return launch;
    }

    @Test
    public void launcherWalksGuideSplashToHome() throws Exception {
        // Records the deviceid parameter of every device report, so the test can wait for the
        // report that carries this device's id.
        final List<String> reports = TestBackend.record("Bao.Deviceinfo", "deviceid");
        final GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has exactly three pages, and each is shown without animation and snapshotted.
        assertEquals(3, pager.getAdapter().getCount());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            Screens.show(guide, "1-guide-" + (page + 1));
        }
        // The report arrives asynchronously, and waiting for the id from PhoneStateUtil proves the
        // report carried this device's identifier.
        TestBackend.waitFor(reports, PhoneStateUtil.getDeviceId(app));
        // The guide button must lead to EnterActivity, which is read from the next started intent
        // and then built by hand.
        guide.findViewById(R.id.guide_btn).performClick();
        Intent toSplash = shadowOf(guide).getNextStartedActivity();
        assertEquals(EnterActivity.class.getName(), toSplash.getComponent().getClassName());

        EnterActivity splash = Robolectric.buildActivity(EnterActivity.class, toSplash).setup().get();
        Screens.show(splash, "2-splash");
        // The splash starts the home screen on its own rather than at once, so the looper is idled
        // until the next intent appears.
        TestBackend.waitStarted(splash);
        Intent toHome = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());

        final MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
        // Home content fills in asynchronously, so each check retakes the snapshot until the 添加应用
        // label is among the collected texts.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return Screens.show(home, "3-home").contains("添加应用");
            }
        });
    }

    @Test
    public void guidePassesStraightThroughOnTheNextStart() throws Exception {
        // The first launch sets the guide up once. On the second launch GuideActivity finishes
        // right away and starts EnterActivity.
        Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup();
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(EnterActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void oneSwipePastTheLastGuidePageStartsTheSplashOnce() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launcherIntent()).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);
        Screens.show(guide, "1-guide-swipe");
        // Drags from x 600 down to x 150 in steps of 50. The drag starts with ACTION_DOWN, moves
        // left past the last page and never sends ACTION_UP.
        for (int x = 600; x > 100; x -= 50) {
            pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, x == 600 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, 600, 0));
        }
        assertEquals(EnterActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The queue is then empty, so the splash was started only once even though many move
        // events crossed the edge.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
