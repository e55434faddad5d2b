/*
 * Tests of NetHelper's callback routing against the local BackendServer, with a bean filled from
 * the JSON data and the request parameters checked. Every callback appends a token to one shared
 * buffer, and waitForEvents polls until something is written because answers arrive
 * asynchronously. setUp makes Pay.Vipstatus count its requests so a test can prove none were sent,
 * and tearDown passes null for the three services these tests override.
 */
package com.ellano.duokai_box.network;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ellano.duokai_box.TestBackend;
import com.ellano.duokai_box.beans.LastestVersionInfo;
import com.ellano.duokai_box.beans.LoginInfo;
import com.ellano.duokai_box.beans.PaymentResultsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The layer's rules: 200 -> onData, error answer -> onError, no network -> nothing sent, dead server -> onFailure. */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {

    private BackendServer server;
    private Context context;
    /**
     * Each callback appends its token with no separator, so a stray second callback would show up
     * in the full-string assertions, for example as "unavailablefailure".
     */
    private final StringBuilder events = new StringBuilder();
    /**
     * Counts Pay.Vipstatus requests that actually reached the server.
     */
    private final AtomicInteger vipRequests = new AtomicInteger();

    @Before
    public void setUp() {
        server = TestBackend.server();
        context = RuntimeEnvironment.getApplication();
        server.override("Pay.Vipstatus", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> params) {
                vipRequests.incrementAndGet();
                return "{\"ret\":200,\"msg\":\"\",\"data\":{\"status\":0}}";
            }
        });
    }

    @After
    public void tearDown() {
        server.override("Pay.Vipstatus", null);
        server.override("Bao.Version", null);
        server.override("User.Login", null);
    }

    /**
     * Waits only for the first callback; a test that must rule out later ones has to wait longer
     * itself.
     */
    private void waitForEvents() {
        TestBackend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return events.length() > 0;
            }
        });
    }

    /**
     * Records just the two failure paths of the network layer, under tokens the tests compare
     * against.
     */
    private UiNetwork uiNetwork() {
        return new UiNetwork(context) {
            @Override
            public void onNetworkUnavailable() {
                events.append("unavailable");
            }

            @Override
            public void onFailure() {
                events.append("failure");
            }
        };
    }

    private IResponse<PaymentResultsInfo> vipResponse() {
        return new IResponse<PaymentResultsInfo>() {
            @Override
            public void onData(PaymentResultsInfo data) {
                events.append("data");
            }
        };
    }

    @Test
    public void okAnswerReachesOnDataWithBeanFilled() {
        // One-element array so the anonymous service can store the versioncode parameter it was
        // sent; the call with 7 must arrive as "7".
        final String[] versionCode = new String[1];
        server.override("Bao.Version", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> params) {
                versionCode[0] = params.get("versioncode");
                return "{\"ret\":200,\"msg\":\"\",\"data\":{\"type\":2,\"remark\":\"新版本\",\"url\":\"http://x/a.apk\"}}";
            }
        });
        NetHelper.getLatestVersion(7, new IResponse<LastestVersionInfo>() {
            @Override
            public void onData(LastestVersionInfo data) {
                events.append(data.getData().getType()).append('|').append(data.getData().getRemark())
                        .append('|').append(data.getData().getUrl());
            }
        });
        waitForEvents();
        assertEquals("2|新版本|http://x/a.apk", events.toString());
        assertEquals("7", versionCode[0]);
    }

    @Test
    public void errorAnswerReachesOnErrorWithCodeAndMessage() {
        server.override("User.Login", new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> params) {
                return "{\"ret\":403,\"msg\":\"登录失败：密码错误\",\"data\":null}";
            }
        });
        NetHelper.login("13800000000", "wrong", new IResponse<LoginInfo>() {
            @Override
            public void onData(LoginInfo data) {
                events.append("data");
            }

            @Override
            public void onError(int code, String msg) {
                // A ret of 403 with its msg must arrive as "403 " followed by the message, with
                // onData never called.
                events.append(code).append(' ').append(msg);
            }
        });
        waitForEvents();
        assertEquals("403 登录失败：密码错误", events.toString());
    }

    @Test
    public void noNetworkSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to anything that reads
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetHelper.getVipStatus(vipResponse(), uiNetwork());
        waitForEvents();
        // After the first callback this sleeps 300 ms so any late request or extra callback would
        // arrive before the buffer and the request counter are checked.
        Thread.sleep(300);
        assertEquals("unavailable", events.toString());
        assertEquals(0, vipRequests.get());
    }

    @Test
    public void deadServerReachesOnFailure() throws Exception {
        // Binding to port 0 gets a free port, and closing it leaves a port nothing listens on, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        String base = NetHelper.getBaseUrl();
        // baseUrl is a static field, so it is restored in finally; otherwise later tests would
        // send their requests to the dead port.
        NetHelper.baseUrl = "http://127.0.0.1:" + port + "/apps/v2/";
        try {
            NetHelper.getVipStatus(vipResponse(), uiNetwork());
            waitForEvents();
        } finally {
            NetHelper.baseUrl = base;
        }
        assertEquals("failure", events.toString());
    }
}
