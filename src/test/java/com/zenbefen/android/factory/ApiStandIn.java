package com.zenbefen.android.factory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.stubs.api.ApiServer;

import java.util.concurrent.Callable;

/**
 * Points the app config at the API stand-in (started once, on a free port) or at a port where
 * nothing answers, and waits for the answers on the main looper.
 */
public final class ApiStandIn {
    private static ApiServer server;

    private ApiStandIn() {
    }

    public static void use() throws Exception {
        if (server == null) {
            server = ApiServer.start(0, "stubs/api/data");
        }
        ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:" + server.getPort() + "/");
    }

    public static void useDeadHost() {
        ConfigureUtils.config_map.put("api_host", "http://127.0.0.1:1/");
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in 10 s");
    }
}
