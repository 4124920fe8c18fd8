package com.bramerix.audioblock;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpsServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import catalog.CatalogServer;

/**
 * The host's part of the tests: the catalog stand-in on this machine for each test, and a wait
 * that runs the main looper until a condition holds.
 */
public class CatalogHost extends ExternalResource {
    private HttpsServer server;

    @Override
    protected void before() throws Exception {
        serve(new File("stubs/catalog"));
    }

    @Override
    protected void after() {
        stop();
    }

    public void serve(File data) throws Exception {
        stop();
        server = CatalogServer.start(data);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            if (i == 500) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
