package com.ellano.duokai_box;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * One backend stand-in per JVM on a free loopback port; sets duokai.server before anything reads
 * it (call server() from a @BeforeClass).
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
