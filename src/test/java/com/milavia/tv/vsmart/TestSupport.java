package com.milavia.tv.vsmart;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavia.tv.fsnet.rest.FSHttp;
import com.milavia.tv.stubserver.StubServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

/** Starts the replacement server once for the test JVM and waits for answers on the main looper. */
public final class TestSupport {
    private static StubServer sServer;

    public static StubServer server() throws Exception {
        if (sServer == null) {
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            sServer = new StubServer();
            sServer.start(port);
            FSHttp.sHost = "http://127.0.0.1:" + port;
        }
        return sServer;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }

    /** Drops a singleton kept in a static field, so each test starts from a new one. */
    public static void reset(Class<?> clazz, String field) throws Exception {
        Field f = clazz.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
