/*
 * Drives the home screen's version check and self-upgrade under Robolectric. startHome sets the
 * installed versionCode, can override the Bao.Version answer, and counts the requests it answers
 * in checks. shown and waitForUpdateDialog find dialogs by a view they contain, and clickUntilExit
 * pumps the main looper until System.exit is trapped by a temporary SecurityManager. setUp clears
 * JVM-wide state that outlives each test's application, namely FileProvider roots and
 * LocalBroadcastManager receivers, through reflection on private fields; tearDown removes the
 * version override.
 */
package com.ellano.duokai_box.upgrade;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.download.database.YGDownloadDao;
import com.ellano.duokai_box.download.database.YGDownloadHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The version check at home start and the self-upgrade. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * checkExit throws this, so System.exit unwinds as an exception instead of ending the JVM;
     * clickUntilExit then finds it in the cause chain.
     */
    private static class Exited extends SecurityException {
    }

    private Application app;
    /**
     * Counts Bao.Version requests answered by the override. JUnit creates a new instance for each
     * test, so each test starts from zero.
     */
    private final AtomicInteger checks = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        TestBackend.server();
        app = RuntimeEnvironment.getApplication();
        new File(YGDownloadHelper.VB_DIR_PATH).mkdirs();
        // VB_DIR_PATH is fixed once per JVM, as external storage is on a phone
        ShadowEnvironment.setExternalStorageDirectory(new File(YGDownloadHelper.VB_DIR_PATH).getParentFile().toPath());
        // The roots are cleared after the storage directory is set, so FileProvider rebuilds them
        // against this test's folders.
        forgetFileProviderRoots();
        // LocalBroadcastManager outlives each test's app: drop the download receivers of earlier tests' screens
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        // Both private maps of the shared manager are emptied, so receivers registered by earlier
        // tests' screens receive nothing here.
        for (String name : new String[]{"mReceivers", "mActions"}) {
            Field field = LocalBroadcastManager.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(manager)).clear();
        }
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.server().override("Bao.Version", null);
        forgetFileProviderRoots();
    }

    /** FileProvider keeps its roots once per JVM; each test has its own folders. */
    private static void forgetFileProviderRoots() throws Exception {
        // sCache is a static field, which is why the value is read with get(null).
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The stand-in answers type 1 (optional) to an older versionCode; other types come from answer(). */
    private MainActivity startHome(int versionCode, final String answer) {
        // The shadow's mutable PackageInfo is what the app reads as its own versionCode, so the
        // version check compares against this number.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = versionCode;
        // With a null answer no override is installed and the backend's default reply is used.
        if (answer != null) {
            TestBackend.server().override("Bao.Version", new BackendServer.Service() {
                @Override
                public String answer(Map<String, String> params) {
                    checks.incrementAndGet();
                    return answer;
                }
            });
        }
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Builds the JSON reply body with ret 200, the given type and url, and a fixed remark that
     * waitForUpdateDialog compares in the tests that use it.
     */
    private static String version(int type, String url) {
        return "{\"ret\":200,\"msg\":\"\",\"data\":{\"type\":" + type + ",\"remark\":\"修复问题\",\"url\":\"" + url + "\"}}";
    }

    /**
     * Walks from the newest dialog back and skips dismissed ones, so the topmost showing dialog
     * that contains the view is returned, or null if none does.
     */
    private static Dialog shown(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private static Dialog waitForUpdateDialog(final String remark) {
        // Polls until a showing dialog carries the new-version title, then fetches it again and
        // checks that its message equals the remark.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = shown(R.id.dialog_message);
                return dialog != null && "发现新版本".equals(text(dialog, R.id.dialog_title));
            }
        });
        Dialog dialog = shown(R.id.dialog_message);
        assertEquals(remark, text(dialog, R.id.dialog_message));
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks, then idles the main looper until the app calls System.exit, which is trapped. */
    private static void clickUntilExit(View view) throws Exception {
        // Both checkPermission overrides allow everything, so only exit is intercepted; the call
        // in finally that removes this manager also passes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exited();
            }
        });
        try {
            view.performClick();
            // 1000 rounds of 10 ms real sleep plus 10 ms of looper time, about ten seconds, let
            // background download threads post their work back to the main looper.
            for (int i = 0; i < 1000; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            fail("the app did not exit");
        } catch (RuntimeException e) {
            Throwable t = e;
            while (t != null && !(t instanceof Exited)) {
                t = t.getCause();
            }
            if (t == null) {
                throw e;
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void latestVersionShowsNothing() throws Exception {
        // After exactly one check, 30 more looper rounds give a late dialog time to appear before
        // asserting there is none.
        startHome(7, version(0, ""));
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return checks.get() == 1;
            }
        });
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNull(shown(R.id.dialog_message));
    }

    @Test
    public void acceptingOptionalUpgradeDownloadsShowsProgressInstallsAndExits() throws Exception {
        DownloaderTest.useWifi(app);
        // No override, so the default reply and its remark produce the dialog.
        MainActivity home = startHome(6, null);
        Dialog update = waitForUpdateDialog("发现新版本(7)，修复已知问题，提升稳定性");
        clickUntilExit(update.findViewById(R.id.dialog_ok));
        // The progress dialog is still showing when exit is reached; its total-size text starts
        // with "/".
        Dialog progress = shown(R.id.upgrading_progress);

        assertTrue(text(progress, R.id.upgrading_total_size).startsWith("/"));
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reading the content URI through the resolver works only because FileProvider roots were
        // rebuilt against this test's folders in setUp.
        InputStream apk = app.getContentResolver().openInputStream(install.getData());
        assertEquals("stand-in upgrade package 7", new Scanner(apk).nextLine());
        assertTrue(home.isFinishing());
    }

    @Test
    public void failedUpgradeDownloadToastsAndExits() throws Exception {
        DownloaderTest.useWifi(app);
        // The backend has no missing.apk, so the download fails: a toast is shown, no progress
        // dialog remains, and the app still exits.
        String missing = TestBackend.server().baseUrl().replace("apps/v2/", "files/missing.apk");
        MainActivity home = startHome(7, version(1, missing));
        clickUntilExit(waitForUpdateDialog("修复问题").findViewById(R.id.dialog_ok));
        assertEquals("更新失败，建议退出重新启动", ShadowToast.getTextOfLatestToast());
        assertNull(shown(R.id.upgrading_progress));
        assertTrue(home.isFinishing());
    }

    @Test
    public void optionalUpgradeCancelledOnMobileNetworkKeepsRecordsDao() {
        // useWifi is not called, so OK raises the mobile-data prompt. While it waits, the download
        // configuration has no DAO, and declining sets it back to the YGDownloadDao singleton.
        MainActivity home = startHome(6, null);
        waitForUpdateDialog("发现新版本(7)，修复已知问题，提升稳定性").findViewById(R.id.dialog_ok).performClick();
        assertNull(MyApplication.getDownloadHelper().getConfigure().getDao());
        Dialog ask = shown(R.id.dialog_message);
        assertEquals("否", text(ask, R.id.dialog_cancel));
        ask.findViewById(R.id.dialog_cancel).performClick();
        assertSame(YGDownloadDao.getInstance(), MyApplication.getDownloadHelper().getConfigure().getDao());
        assertNull(shown(R.id.upgrading_progress));
        assertFalse(home.isFinishing());
    }

    @Test
    public void decliningForcedUpgradeExits() throws Exception {
        MainActivity home = startHome(7, version(2, "http://127.0.0.1/none.apk"));
        // Pressing cancel on this update dialog leads to exit as well.
        clickUntilExit(waitForUpdateDialog("修复问题").findViewById(R.id.dialog_cancel));
        assertTrue(home.isFinishing());
    }
}
