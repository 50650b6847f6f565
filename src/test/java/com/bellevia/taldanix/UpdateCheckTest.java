/*
 * Tests that start MainActivity against a local VersionServer serving fixed JSON, then check the
 * toast the update check leaves behind. startApp waits for the threads the activity started and
 * then runs the main looper's posts, so any toast is shown before the asserts.
 */
package com.bellevia.taldanix;

import static com.bellevia.taldanix.TestSupport.buyPremium;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import update.VersionServer;

/**
 * The update check MainActivity runs on resume, against the stand-in server on the port of
 * update_check_url. The installed version is 15 (versionCode in the manifest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private VersionServer server;

    @After
    public void stopServer() {
        // Null when the test never served, or cleared it after stopping.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newerVersionServedTellsTheUser() throws Exception {
        serve("{\"versionCode\":16,\"versionName\":\"1.16\"}");
        startApp();
        // 16 is above the installed 15, so the user is told.
        assertEquals("A newer version (1.16) is available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionMalformedAnswerOrNoServerShowNothing() throws Exception {
        serve("{\"versionCode\":15,\"versionName\":\"1.15\"}");
        startApp();
        assertNull(ShadowToast.getTextOfLatestToast());

        // Stopped before serving again, because the next server listens on the same port 8765.
        server.stop();
        serve("not json");
        startApp();
        assertNull(ShadowToast.getTextOfLatestToast());

        server.stop();
        // Null both leaves no server to answer and keeps stopServer from stopping it a second
        // time.
        server = null;
        startApp();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void premiumUsersAreNotChecked() throws Exception {
        // Premium is bought first; with it, even a newer version brings no toast.
        buyPremium();
        serve("{\"versionCode\":16,\"versionName\":\"1.16\"}");
        startApp();
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void serve(String json) throws Exception {
        server = new VersionServer(8765, json);
    }

    /** Starts MainActivity (its onResume starts the check) and waits for the threads it started. */
    private static void startApp() throws InterruptedException {
        // A snapshot of the live threads, so only the ones the launch starts are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        Robolectric.buildActivity(MainActivity.class).setup();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Java names unnamed threads "Thread-" plus a number. Each new one is given up to 5 s
            // to finish.
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(5000);
            }
        }
        // Runs what those threads posted back to the main thread, such as the toast.
        ShadowLooper.idleMainLooper();
    }
}
