package com.ellano.duokai_box;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One backend stand-in per JVM on a free loopback port; sets duokai.server before anything reads
 * it (call server() before the app starts).
 */
public final class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer server() {
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("duokai.server", server.baseUrl());
        }
        return server;
    }

    /** Answers service with ok and keeps, for each request, the values of keys joined by "/". */
    public static List<String> record(String service, final String... keys) {
        final List<String> requests = new CopyOnWriteArrayList<String>();
        server().override(service, new BackendServer.Service() {
            @Override
            public String answer(Map<String, String> params) {
                StringBuilder values = new StringBuilder();
                for (int i = 0; i < keys.length; i++) {
                    values.append(i > 0 ? "/" : "").append(params.get(keys[i]));
                }
                requests.add(values.toString());
                return "{\"ret\":200,\"msg\":\"\",\"data\":1}";
            }
        });
        return requests;
    }

    /** Idles the main looper until activity has started another. */
    public static void waitStarted(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    /** Idles the main looper until list holds item (10 s at most). */
    public static void waitFor(final List<String> list, final String item) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.contains(item);
            }
        });
    }

    /** Idles the main looper in small steps until cond holds (10 s at most). */
    public static void waitFor(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!Boolean.TRUE.equals(cond.call())) {
                if (System.currentTimeMillis() > end) {
                    fail("condition not met within 10 s");
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
