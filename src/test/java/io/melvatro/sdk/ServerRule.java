package io.melvatro.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Starts the stand-in server on a free port of 127.0.0.1 and points the app's requests at it.
 */
public class ServerRule extends ExternalResource {
    private StubServer server;

    @Override
    protected void before() throws Exception {
        server = StubServer.start(0);
        System.setProperty(VolleyController.SERVER_PROPERTY, server.url());
    }

    @Override
    protected void after() {
        if (VolleyController.getInstance() != null) VolleyController.getInstance().getRequestQueue().stop();
        System.clearProperty(VolleyController.SERVER_PROPERTY);
        if (server != null) server.stop();
    }

    /** Stops the server; the app's requests keep going to its now closed port. */
    public void down() {
        server.stop();
        server = null;
    }

    /** Starts a new server on another free port; the app's requests go there from now on. */
    public void up() throws Exception {
        before();
    }

    /** The server's own answer at a path, to compare the screens with. */
    public JSONObject get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(out.toString("UTF-8"));
        }
    }

    /** Runs the main looper until the condition holds (Volley and Picasso answer there). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("timed out waiting on the main looper");
    }

    /** Runs the main looper for a while, for answers that are not expected to change anything. */
    public static void idleAWhile() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
    }
}
