/*
 * Exercises the download pipeline under Robolectric: the helper's startDownload path with its
 * network prompt and URL check, the DAO's status bookkeeping, and single Downloader runs driven
 * synchronously through run(). run() records each broadcast action with its "action.download."
 * prefix removed, so the tests compare against short names such as "COMPLETED". setUp empties the
 * shared download folder so no final or ".download" temporary file survives from an earlier test,
 * while the DAO singleton and the TestBackend server persist across tests. tearDown drops the
 * abnormal-URL recorder that the first test installs.
 */
package com.ellano.duokai_box.upgrade;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.ellano.duokai_box.MyApplication;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.beans.database.ApkInfo;
import com.ellano.duokai_box.download.DownloadBroadcastReceiver;
import com.ellano.duokai_box.download.Downloader;
import com.ellano.duokai_box.download.database.YGDownloadDao;
import com.ellano.duokai_box.download.database.YGDownloadHelper;
import com.ellano.duokai_box.download.entity.DownloadController;
import com.ellano.duokai_box.download.entity.InfoWrapper;
import com.ellano.duokai_box.download.helper.DownloadBroadcast;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The download manager and the branches of Downloader. */
@RunWith(RobolectricTestRunner.class)
public class DownloaderTest {

    private Application app;
    /**
     * Base URL for served files, made by replacing the "apps/v2/" segment of the backend's API URL
     * with "files/"; info() appends a file name to it.
     */
    private String files;
    private YGDownloadDao dao;

    @Before
    public void setUp() {
        files = TestBackend.server().baseUrl().replace("apps/v2/", "files/");
        app = RuntimeEnvironment.getApplication();
        File dir = new File(YGDownloadHelper.VB_DIR_PATH);
        dir.mkdirs();
        // Tests assert whether "ad.download" and target files exist and how long they are, so
        // leftovers from earlier runs in this JVM are deleted first.
        for (File old : dir.listFiles()) {
            old.delete();
        }
        dao = YGDownloadDao.getInstance();
    }

    @After
    public void tearDown() {
        // Passing null removes the recorder that TestBackend.record installed, so later tests get
        // the backend's normal answer for this service.
        TestBackend.server().override("Bao.Abnormalurl", null);
    }

    /**
     * Also used by UpgradeTest: the shadow ConnectivityManager then reports a connected Wi-Fi
     * network, and startDownload proceeds without the mobile-data prompt seen earlier in the first
     * test.
     */
    static void useWifi(Application app) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Builds an unsaved record whose URL, name and target path all come from one file name; for
     * example "ad.png" gives files + "ad.png" and VB_DIR_PATH/ad.png. Tests change the URL or name
     * afterwards where a case needs it.
     */
    private ApkInfo info(String name) {
        ApkInfo info = new ApkInfo();
        info.setUrl(files + name);
        info.setApkName(name);
        info.setPath(new File(YGDownloadHelper.VB_DIR_PATH, name).getPath());
        return info;
    }

    /** Runs one Downloader on this thread; pauses or cancels it at its first RUNNING broadcast when asked. */
    private List<String> run(final DownloadController controller, final boolean pause, final boolean cancel) {
        final List<String> actions = new ArrayList<String>();
        DownloadBroadcast broadcast = new DownloadBroadcast(app) {
            @Override
            public void send(String action, InfoWrapper info) {
                // The contains check runs before the add, so only the first RUNNING broadcast sets
                // the flags and later progress broadcasts leave them alone. Both flags are
                // overwritten, so anything set on the controller beforehand lasts only until that
                // first RUNNING.
                if (action.equals(ACTION_RUNNING) && !actions.contains(action)) {
                    controller.setPaused(pause);
                    controller.setCancelled(cancel);
                }
                // For example "action.download.RELEASE" is stored as "RELEASE".
                actions.add(action.substring("action.download.".length()));
            }
        };
        // run() is called on the test thread rather than started on a new one, so every broadcast
        // is already in the list when it returns.
        new Downloader(broadcast, dao, controller).run();
        return actions;
    }

    @Test
    public void downloadManagerDownloadsAsksOnMobileAndRefusesBadUrls() throws Exception {
        final List<String> actions = new ArrayList<String>();
        // The real download runs in the background, so its broadcasts reach this receiver
        // asynchronously and the test polls with waitFor instead of reading the list at once.
        MyApplication.getDownloadHelper().registerReceiver(new DownloadBroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                actions.add(intent.getAction().substring("action.download.".length()));
            }
        });
        final List<String> results = new ArrayList<String>();
        YGDownloadHelper.OnResultListener listener = new YGDownloadHelper.OnResultListener() {
            @Override
            public void onStarted() {
                results.add("started");
            }

            @Override
            public void onCancelled() {
                results.add("cancelled");
            }
        };
        ApkInfo info = info("ad.png");

        // on a mobile network it asks first; "否" leaves nothing queued
        MyApplication.getDownloadHelper().startDownload(app, info, listener);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("目前处于非WLAN网络，继续下载会产生大量流量，是否继续？",
                ((android.widget.TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
        // Declining the prompt reports onCancelled to the listener, and the queue lookup by URL
        // confirms nothing was queued.
        ask.findViewById(R.id.dialog_cancel).performClick();
        assertEquals(Arrays.asList("cancelled"), results);
        assertNull(MyApplication.getDownloadHelper().getQueue().findByUrl(info.getUrl()));

        useWifi(app);
        MyApplication.getDownloadHelper().startDownload(app, info, listener);
        TestBackend.waitFor(actions, "COMPLETED");
        // Index 1, because index 0 holds "cancelled" from the declined prompt.
        assertEquals("started", results.get(1));
        assertEquals("RUNNING", actions.get(0));
        ApkInfo saved = dao.findByUrl(info.getUrl());
        // After completion the saved record has status 4, and its totalBytes equals the length of
        // the file on disk.
        assertEquals(4, saved.getStatus());
        assertEquals(saved.getTotalBytes(), new File(saved.getPath()).length());
        assertTrue(saved.getTotalBytes() > 0);

        // a non-web link is refused, toasted and reported to the server
        List<String> reported = TestBackend.record("Bao.Abnormalurl", "url");
        ApkInfo bad = info("evil.apk");
        bad.setUrl("file:///sdcard/evil.apk");
        MyApplication.getDownloadHelper().startDownload(app, bad, listener);
        assertEquals("包含非法下载链接 file:///sdcard/evil.apk", ShadowToast.getTextOfLatestToast());
        TestBackend.waitFor(reported, "file:///sdcard/evil.apk");
        // Still two results: the refused file: URL calls neither onStarted nor onCancelled.
        assertEquals(2, results.size());
    }

    @Test
    public void unfinishedRecordsPauseAndInstallsUpdateRecords() {
        ApkInfo record = info("game.apk");
        record.setApkName("com.example.game");
        record.setStatus(2);
        dao.save(record);
        // The saved status 2 becomes 3.
        dao.pauseUnfinished();
        assertEquals(3, dao.findByUrl(record.getUrl()).getStatus());

        // The apk name was set to the same package named in these broadcasts' data. Idling the
        // main looper delivers each broadcast before the status is read: 6 after the add, 0 after
        // the removal.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, dao.findByUrl(record.getUrl()).getStatus());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dao.findByUrl(record.getUrl()).getStatus());
    }

    @Test
    public void existingFileCompletesUnlessStartedByClick() throws Exception {
        ApkInfo info = info("ad.png");
        // A three-byte file already sits at the target path. With started left false, the run
        // reports only COMPLETED, downloads nothing and keeps the three bytes.
        Files.write(new File(info.getPath()).toPath(), "old".getBytes());
        assertEquals(Arrays.asList("COMPLETED"), run(new DownloadController(info), false, false));
        assertEquals(3, new File(info.getPath()).length());
        assertEquals(4, dao.findByUrl(info.getUrl()).getStatus());

        DownloadController clicked = new DownloadController(info);
        // With setStarted(true) the same file is fetched again, so it ends longer than the old
        // three bytes.
        clicked.setStarted(true);
        List<String> actions = run(clicked, false, false);
        assertEquals("RUNNING", actions.get(0));
        assertEquals("COMPLETED", actions.get(actions.size() - 1));
        assertTrue(new File(info.getPath()).length() > 3);
    }

    @Test
    public void pauseKeepsTempFile() {
        ApkInfo info = info("ad.png");
        DownloadController paused = new DownloadController(info);
        // Paused before running, the Downloader emits only PAUSED and never RUNNING.
        paused.setPaused(true);
        assertEquals(Arrays.asList("PAUSED"), run(paused, false, false));
        assertEquals(3, dao.findByUrl(info.getUrl()).getStatus());

        // Pausing at the first RUNNING ends with RELEASE then PAUSED. The target file is not
        // created; the partial data stays in "ad.download" with exactly currentBytes bytes.
        List<String> actions = run(new DownloadController(info), true, false);
        assertEquals(Arrays.asList("RELEASE", "PAUSED"), actions.subList(actions.size() - 2, actions.size()));
        assertEquals(3, dao.findByUrl(info.getUrl()).getStatus());
        assertFalse(new File(info.getPath()).exists());
        assertEquals(info.getCurrentBytes(), new File(YGDownloadHelper.VB_DIR_PATH, "ad.download").length());
    }

    @Test
    public void resumeContinuesFromTempFile() throws Exception {
        ApkInfo info = info("ad.png");
        // A complete first run supplies the reference bytes for the resume checks.
        run(new DownloadController(info), false, false);
        final byte[] whole = Files.readAllBytes(new File(info.getPath()).toPath());
        new File(info.getPath()).delete();

        // A ten-byte temp file plus currentBytes 10 make the run continue from offset 10. The
        // result must still equal the whole file byte for byte.
        FileOutputStream out = new FileOutputStream(new File(YGDownloadHelper.VB_DIR_PATH, "ad.download"));
        out.write(whole, 0, 10);
        out.close();
        info.setCurrentBytes(10);
        List<String> actions = run(new DownloadController(info), false, false);
        assertEquals("COMPLETED", actions.get(actions.size() - 1));
        assertArrayEquals(whole, Files.readAllBytes(new File(info.getPath()).toPath()));
        assertEquals(whole.length, info.getTotalBytes());

        // a server that ignores the range sends the whole file again: it is written from the start
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, whole.length);
                exchange.getResponseBody().write(whole);
                exchange.close();
            }
        });
        plain.start();
        new File(info.getPath()).delete();
        Files.write(new File(YGDownloadHelper.VB_DIR_PATH, "ad.download").toPath(), Arrays.copyOf(whole, 10));
        info.setUrl("http://127.0.0.1:" + plain.getAddress().getPort() + "/ad.png");
        actions = run(new DownloadController(info), false, false);
        plain.stop(0);
        // The file equals the whole body, not the ten old bytes followed by the body, and
        // totalBytes is the body length.
        assertEquals("COMPLETED", actions.get(actions.size() - 1));
        assertArrayEquals(whole, Files.readAllBytes(new File(info.getPath()).toPath()));
        assertEquals(whole.length, info.getTotalBytes());
    }

    @Test
    public void cancelDropsRecordAndTempFile() {
        ApkInfo info = info("ad.png");
        dao.save(info);
        DownloadController cancelled = new DownloadController(info);
        // Cancelled before running: only CANCELLED is emitted, and the record saved just above is
        // removed.
        cancelled.setCancelled(true);
        assertEquals(Arrays.asList("CANCELLED"), run(cancelled, false, false));
        assertNull(dao.findByUrl(info.getUrl()));

        // Cancelling at the first RUNNING emits RUNNING, RELEASE, CANCELLED and leaves neither the
        // temp file nor the target file.
        assertEquals(Arrays.asList("RUNNING", "RELEASE", "CANCELLED"), run(new DownloadController(info), false, true));
        assertNull(dao.findByUrl(info.getUrl()));
        assertFalse(new File(YGDownloadHelper.VB_DIR_PATH, "ad.download").exists());
        assertFalse(new File(info.getPath()).exists());
    }

    @Test
    public void missingFileAndMalformedLinkFail() {
        ApkInfo info = info("missing.apk");
        // The backend serves no missing.apk, so the run goes RUNNING then FAILURE. The record was
        // never saved beforehand but is stored with status 5.
        assertEquals(Arrays.asList("RUNNING", "FAILURE"), run(new DownloadController(info), false, false));
        assertEquals(5, dao.findByUrl(info.getUrl()).getStatus());
        assertFalse(new File(info.getPath()).exists());

        ApkInfo malformed = info("bad.apk");
        // "port" is not a number, so the URL cannot be parsed; the run still broadcasts RUNNING
        // before FAILURE and stores status 5.
        malformed.setUrl("http://127.0.0.1:port/bad.apk");
        assertEquals(Arrays.asList("RUNNING", "FAILURE"), run(new DownloadController(malformed), false, false));
        assertEquals(5, dao.findByUrl(malformed.getUrl()).getStatus());
    }
}
