/*
 * Robolectric tests that drive the box's home grid, add screen, long-press sheet, desktop
 * shortcuts, first-run presets and engine hooks through their real views, then check the grid
 * adapter's data, VirtualCore, VirtualAppDao and the intents that were started. setUp makes sure
 * the shared test backend exists and registers one launchable host app backed by an empty temp apk
 * file. home() builds MainActivity and waits for the asynchronous grid, tile() lays the window out
 * so view holders exist, and addThroughScreens and actionSheet click through the same screens a
 * user would. tearDown passes null for the two service overrides these tests set, so a paid or
 * recorded answer does not carry into later tests.
 */
package com.ellano.duokai_box.box;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.activity.AddAppActivity;
import com.ellano.duokai_box.activity.MainActivity;
import com.ellano.duokai_box.activity.ShortCutActivity;
import com.ellano.duokai_box.adapter.LaunchGridListAdapter;
import com.ellano.duokai_box.beans.database.VirtualAppDao;
import com.ellano.duokai_box.control.models.VirtualAppData;
import com.ellano.duokai_box.dialog.VIPRechargeDialog;
import com.ellano.duokai_box.utils.SPUtils;
import com.lody.virtual.client.core.VirtualCore;
import com.lody.virtual.client.ipc.VActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The box's grid, add, open, long-press actions, shortcuts, preset install and engine hooks. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    /**
     * Package names of the fake host apps, which are registered with the shadow package manager
     * and never really built.
     */
    private static final String CHAT = "com.example.chat";
    private static final String GAME = "com.example.game";

    /**
     * Gives each test fresh files for the fake apks, deleted after the test, so a file removed by
     * one test never affects another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * Path of the chat host apk; the delete case expects this very file to be gone afterwards.
     */
    private String chatApk;

    @Before
    public void setUp() throws Exception {
        // The returned server is not kept; the call only makes sure TestBackend has set it up
        // before any screen sends requests.
        TestBackend.server();
        app = RuntimeEnvironment.getApplication();
        chatApk = hostApp(CHAT, "聊天");
    }

    @After
    public void tearDown() {
        TestBackend.server().override("Pay.Vipstatus", null);
        TestBackend.server().override("Bao.Opencount", null);
    }

    /**
     * Registers a host package whose label is label and whose sourceDir is an empty temp file,
     * plus a ".Main" activity with a MAIN/LAUNCHER filter so the app counts as launchable and
     * getLaunchIntentForPackage resolves it. The returned path is what the tests hand to
     * VirtualCore.installPackage.
     */
    private String hostApp(String pkg, String label) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        // The open and shortcut cases expect launches to target exactly this component.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        return apk.getPath();
    }

    /**
     * Makes Pay.Vipstatus report status 1, the paid answer under which the shortcut item pins
     * instead of opening the recharge dialog.
     */
    private void vipPaid() {
        TestBackend.server().override("Pay.Vipstatus", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> params) {
                return "{\"ret\":200,\"msg\":\"\",\"data\":{\"code\":0,\"status\":1,\"position\":1,\"show\":0,\"display\":0}}";
            }
        });
    }

    /**
     * The grid fills asynchronously, so this waits until the add tile is in the data before any
     * test reads or clicks tiles.
     */
    private MainActivity home() {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tiles(home).contains("添加应用");
            }
        });
        return home;
    }

    private static List<VirtualAppData> grid(MainActivity home) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.app_list);
        return ((LaunchGridListAdapter) list.getAdapter()).getData();
    }

    /**
     * Renders each tile as its name, adding "#userId" only for users above 0; for example the
     * second copy of the chat app reads "聊天#1" while user 0 shows the bare name.
     */
    private static List<String> tiles(MainActivity home) {
        List<String> names = new ArrayList<String>();
        for (VirtualAppData data : grid(home)) {
            names.add(data.getUserId() > 0 ? data.getName() + "#" + data.getUserId() : data.getName());
        }
        return names;
    }

    /**
     * Robolectric does not lay views out on its own; measuring and laying out the decor view at
     * exactly 720x1280 makes the RecyclerView bind holders, without which
     * findViewHolderForAdapterPosition returns null and the itemView access throws.
     */
    private static View tile(MainActivity home, int position) {
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return ((RecyclerView) home.findViewById(R.id.app_list)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The add tile opens AddAppActivity; the host app named label is picked there and returned to home. */
    private void addThroughScreens(final MainActivity home, String label) {
        // The add tile is always last, so before - 1 is its position; after a successful add the
        // size is before + 1 and the new copy sits at before - 1, just ahead of the add tile.
        final int before = grid(home).size();
        tile(home, before - 1).performClick();
        // Home starts the add screen for a result; the same intent is later passed to
        // receiveResult so the result matches that request.
        Intent toAdd = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(AddAppActivity.class.getName(), toAdd.getComponent().getClassName());
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class, toAdd).setup().get();
        final GridView list = (GridView) add.findViewById(R.id.app_list);
        // The host app list loads asynchronously; the wait ends only once the grid is visible and
        // has rows, and the loading overlay must then be gone.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(View.GONE, add.findViewById(R.id.loadingRoot).getVisibility());
        // getView with a null convertView inflates a fresh row each time; the add button is
        // clicked on the rows whose name equals label.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.item_app_name)).getText().toString())) {
                row.findViewById(R.id.tv_add).performClick();
            }
        }
        // Picking finishes the add screen, and its result is delivered to home by hand because the
        // two activities were built separately.
        assertTrue(add.isFinishing());
        shadowOf(home).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The new tile first appears in a loading state; the wait ends once the grid has grown by
        // one and that tile has finished loading.
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<VirtualAppData> data = grid(home);
                return data.size() == before + 1 && !data.get(before - 1).isLoading();
            }
        });
    }

    /**
     * Long-presses a tile and clicks entry item of the sheet's list; the tests use 0 for delete
     * (then confirmed with dialog_ok), 1 for the desktop shortcut and 2 for rename.
     */
    private static Dialog actionSheet(MainActivity home, int position, int item) {
        tile(home, position).performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = find(sheet.getWindow().getDecorView(), ListView.class);
        items.performItemClick(null, item, items.getAdapter().getItemId(item));
        return sheet;
    }

    /**
     * Depth-first search returning the first view of the given type in child order, or null when
     * the tree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True only while the newest dialog is the VIP recharge dialog and still showing, so a
     * dismissed one does not count.
     */
    private static boolean rechargeShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof VIPRechargeDialog && dialog.isShowing();
    }

    /**
     * Pops the application's queue of started intents; null once the queue is empty.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Empties the started-activity queue so later checks see only intents caused by the action
     * under test.
     */
    private void drainStarted() {
        while (nextStarted() != null) {
        }
    }

    @Test
    public void gridLoadsSavedClonesAndReloadsOnHostPackageChanges() throws Exception {
        // A saved record with its own name shows under that name instead of the host label, and
        // its tile gets an icon.
        VirtualCore.get().installPackage(chatApk, 34);
        VirtualAppData saved = new VirtualAppData(CHAT, 0, "工作聊天", chatApk);
        VirtualAppDao.getInstance().createOrUpdate(saved);
        final MainActivity home = home();
        assertEquals("[工作聊天, 添加应用]", tiles(home).toString());
        assertTrue(grid(home).get(0).getIcon() != null);

        String gameApk = hostApp(GAME, "游戏");
        VirtualCore.get().installPackage(gameApk, 34);
        // The package-added broadcast makes home reload, which should bring the grid to three
        // tiles with the new game copy included.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GAME)));
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tiles(home).size() == 3;
            }
        });
        // a later add still ends with the add tile, without repeating the reloaded ones
        addThroughScreens(home, "游戏");
        // The game already has user 0, so adding it through the screens gives "游戏#1", with no
        // duplicate of the reloaded tiles.
        assertEquals("[工作聊天, 游戏, 游戏#1, 添加应用]", tiles(home).toString());
    }

    @Test
    public void addTilePicksAHostAppAndInstallsTheCloneAsNextUser() throws Exception {
        hostApp(GAME, "游戏");
        // Collects the package parameter of each Bao.Opencount request; the later wait passes once
        // GAME has been reported.
        final List<String> opened = TestBackend.record("Bao.Opencount", "package");
        MainActivity home = home();
        addThroughScreens(home, "聊天");
        addThroughScreens(home, "聊天");
        addThroughScreens(home, "游戏");
        assertEquals("[聊天, 聊天#1, 游戏, 添加应用]", tiles(home).toString());
        // Two chat adds give users 0 and 1, and the record key is the package plus "_" and the
        // user id.
        assertEquals("[0, 1]", VirtualCore.get().getUsers(CHAT).toString());
        assertEquals("聊天", VirtualAppDao.getInstance().quary(CHAT + "_1").getName());
        TestBackend.waitFor(opened, GAME);

        // delete the second copy, and the next add takes its user again
        actionSheet(home, 1, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        addThroughScreens(home, "聊天");
        assertEquals("[聊天, 游戏, 聊天#1, 添加应用]", tiles(home).toString());
    }

    @Test
    public void addListShowsHostAppsButNotThisApp() throws Exception {
        AddAppActivity add = Robolectric.buildActivity(AddAppActivity.class).setup().get();
        final GridView list = (GridView) add.findViewById(R.id.app_list);
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("聊天", ((TextView) row.findViewById(R.id.item_app_name)).getText().toString());
    }

    @Test
    public void openLaunchesAFreeCopyAndSendsALimitedOneToTheVipGate() throws Exception {
        MainActivity home = home();
        addThroughScreens(home, "聊天");
        addThroughScreens(home, "聊天");
        // The adds may queue started intents of their own, which are cleared so the next poll
        // reflects the tile click alone.
        drainStarted();

        tile(home, 0).performClick();
        Intent launched = nextStarted();
        assertEquals(new ComponentName(CHAT, CHAT + ".Main"), launched.getComponent());
        assertEquals(0, launched.getIntExtra(VirtualCore.EXTRA_USER_ID, -1));

        tile(home, 1).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rechargeShown();
            }
        });
        assertNull(nextStarted());
        assertFalse(VirtualCore.get().isAppRunning(CHAT, 1));
    }

    @Test
    public void aTileNamedByItsPackageIsReAddedFromTheHostThenOpened() throws Exception {
        VirtualCore.get().installPackage(chatApk, 34);
        VirtualAppDao.getInstance().createOrUpdate(new VirtualAppData(CHAT, 0, CHAT, chatApk));
        final MainActivity home = home();
        tile(home, 0).performClick();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tiles(home).toString().equals("[聊天, 添加应用]") && shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        assertEquals("聊天", VirtualAppDao.getInstance().quary(CHAT + "_0").getName());
        // then it opens
        assertEquals(CHAT, nextStarted().getComponent().getPackageName());
    }

    @Test
    public void longPressDeletesRenamesAndGatesTheShortcut() throws Exception {
        MainActivity home = home();
        addThroughScreens(home, "聊天");
        addThroughScreens(home, "聊天");
        drainStarted();

        // a long press released opens the sheet alone, not the copy too
        View first = tile(home, 0);
        long down = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        first.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class));
        assertNull(nextStarted());

        // Renaming copy 0 to "小号" must change both its tile and its saved record.
        actionSheet(home, 0, 2);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input)).setText("小号");
        input.findViewById(R.id.dialog_ok).performClick();
        assertEquals("[小号, 聊天#1, 添加应用]", tiles(home).toString());
        assertEquals("小号", VirtualAppDao.getInstance().quary(CHAT + "_0").getName());

        // The shortcut item on unpaid copy 1 opens the recharge dialog and pins nothing.
        actionSheet(home, 1, 1);
        assertTrue(rechargeShown());
        assertTrue(app.getSystemService(ShortcutManager.class).getPinnedShortcuts().isEmpty());

        // Deleting copy 0 removes its tile, its user 0 install, its saved record and the chatApk
        // file itself.
        actionSheet(home, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals("[聊天#1, 添加应用]", tiles(home).toString());
        assertFalse(VirtualCore.get().isAppInstalledAsUser(0, CHAT));
        assertNull(VirtualAppDao.getInstance().quary(CHAT + "_0"));
        assertFalse(new File(chatApk).exists());
    }

    @Test
    public void paidUserGetsADesktopShortcutToShortCutActivity() throws Exception {
        vipPaid();
        MainActivity home = home();
        addThroughScreens(home, "聊天");
        addThroughScreens(home, "聊天");
        actionSheet(home, 1, 1);
        assertEquals("已添加到桌面", ShadowToast.getTextOfLatestToast());
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("聊天", pinned.get(0).getShortLabel().toString());
        Intent shortcut = pinned.get(0).getIntent();
        assertEquals(ShortCutActivity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals(1, shortcut.getIntExtra("_VA_|_user_id_", -1));
        assertEquals(CHAT, Intent.parseUri(shortcut.getStringExtra("_VA_|_uri_"), 0).getPackage());
    }

    /**
     * Builds the same intent shape the pinned shortcut carries: the host launch intent as a uri
     * string and the copy's user id.
     */
    private Intent shortcut(int userId) {
        Intent target = app.getPackageManager().getLaunchIntentForPackage(CHAT).setPackage(CHAT);
        return new Intent(app, ShortCutActivity.class)
                .putExtra("_VA_|_uri_", target.toUri(0)).putExtra("_VA_|_user_id_", userId);
    }

    /**
     * The expected home component name ends in MainActivity1, not the MainActivity class used
     * elsewhere in these tests.
     */
    private void assertGoesHome() {
        Intent home = nextStarted();
        assertEquals("com.ellano.duokai_box.activity.MainActivity1", home.getComponent().getClassName());
    }

    @Test
    public void shortcutLaunchesRunsGatesAndSendsUninstalledHome() throws Exception {
        VirtualCore core = VirtualCore.get();
        drainStarted();
        // not installed in the box
        ShortCutActivity gone = Robolectric.buildActivity(ShortCutActivity.class, shortcut(0)).setup().get();
        assertTrue(gone.isFinishing());
        assertEquals("您已卸载了该应用，请重新添加", ShadowToast.getTextOfLatestToast());
        assertGoesHome();

        // Installs the chat app for user 0 and adds a second copy as user 1.
        core.installPackage(chatApk, 34);
        core.installPackageAsUser(1, CHAT);
        // launchable copy 0: loading screen, then the app
        final ShortCutActivity loading = Robolectric.buildActivity(ShortCutActivity.class, shortcut(0)).setup().get();
        assertFalse(loading.isFinishing());
        assertNotNull(find(loading.getWindow().getDecorView(), ProgressBar.class));
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.isFinishing();
            }
        });
        assertEquals(CHAT, nextStarted().getComponent().getPackageName());

        // copy 1 checks payment: unpaid goes home
        final ShortCutActivity unpaid = Robolectric.buildActivity(ShortCutActivity.class, shortcut(1)).setup().get();
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return unpaid.isFinishing();
            }
        });
        assertGoesHome();
        assertFalse(core.isAppRunning(CHAT, 1));

        // a running copy opens at once
        ShortCutActivity running = Robolectric.buildActivity(ShortCutActivity.class, shortcut(0)).setup().get();
        assertTrue(running.isFinishing());
        assertEquals(CHAT, nextStarted().getComponent().getPackageName());
    }

    @Test
    public void firstLoadInstallsThePresetsTheHostHasOnce() throws Exception {
        hostApp("com.tencent.mm", "微信");
        SPUtils.put(app, MyApplication.FIRST_LOAD_KEY, true);
        app.onCreate();
        VirtualCore core = VirtualCore.get();
        assertTrue(core.isAppInstalled("com.tencent.mm"));
        assertFalse(core.isAppInstalled("com.tencent.mobileqq"));
        assertEquals("[微信, 添加应用]", tiles(home()).toString());

        // After uninstalling it, a second onCreate must not install it again, so presets are
        // installed only on that first load.
        core.uninstallPackageAsUser("com.tencent.mm", 0);
        app.onCreate();
        assertFalse(core.isAppInstalled("com.tencent.mm"));
    }

    @Test
    public void engineHooksCallTheDelegates() throws Exception {
        VirtualCore core = VirtualCore.get();
        core.installPackage(chatApk, 34);
        core.installPackageAsUser(1, CHAT);
        // This saved record is the one whose first-open flag is checked after the launch of user
        // 1.
        VirtualAppDao.getInstance().createOrUpdate(new VirtualAppData(CHAT, 1, "聊天", chatApk));
        drainStarted();
        // Starts the same launch intent as user 0 and as user 1 through VActivityManager and takes
        // each started intent in turn.
        Intent target = core.getLaunchIntent(CHAT, 0);
        VActivityManager.get().startActivity(target, 0);
        Intent first = nextStarted();
        VActivityManager.get().startActivity(target, 1);
        Intent second = nextStarted();
        // each user has its own device id; the task says which copy it is
        String id0 = first.getStringExtra(VirtualCore.EXTRA_DEVICE_ID);
        assertNotNull(id0);
        assertNotEquals(id0, second.getStringExtra(VirtualCore.EXTRA_DEVICE_ID));
        // The task label of user 1 is the name followed by "(2)", so the copy number is the user
        // id plus one.
        assertEquals("聊天(2)", second.getStringExtra(VirtualCore.EXTRA_TASK_LABEL));
        // the app's start is recorded
        assertFalse(VirtualAppDao.getInstance().quary(CHAT + "_1").isFirstOpen());
        // an install request from a clone installs into the box
        String gameApk = hostApp(GAME, "游戏");
        // An ACTION_VIEW for an apk MIME type sent from inside a clone is expected to install that
        // package into the box and toast.
        VActivityManager.get().startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(gameApk)), "application/vnd.android.package-archive"), 1);
        assertTrue(core.isAppInstalled(GAME));
        assertEquals("已安装到多开盒子", ShadowToast.getTextOfLatestToast());
    }
}
