/*
 * Every test here starts from a MainActivity that has been launched the way Android launches it.
 * launch resets the recorded SDK calls and the init-failure flag and turns on the network and GPS
 * providers. It then sets up the activity and waits for the GL thread before it clears the native
 * call log, so each test sees only the native calls it causes itself. idle moves the main looper
 * forward in fake time. awaitGLThread blocks until the GL thread has caught up. calls picks
 * recorded native calls out by name.
 */
package com.valvivik.sdtw;

import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;
import android.os.Looper;

import com.gd.sdk.GDSDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import stubs.ShadowJava2C;

/** Launches MainActivity as Android does, with the network and GPS providers on. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() throws InterruptedException {
        GDSDK.calls.clear();
        // GameContext fields are static and live for the whole JVM, so a failure flag left set by
        // an earlier test would carry into this launch.
        GameContext.SDK_INIT_FAIL = false;
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        // Both providers are enabled before setup, because LaunchTest expects the activity to list
        // GPS and network among its providers right after creation.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Waiting for the GL thread before the clear matters: native calls queued during startup
        // would otherwise land in the log after it was emptied and show up in a test's assertions.
        awaitGLThread();
        ShadowJava2C.calls.clear();
    }

    /** Runs what the UI thread has queued, up to the given time ahead. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the GL thread has run what was queued before. */
    protected static void awaitGLThread() throws InterruptedException {
        // The GL thread runs its queue in order, so this countdown runs only after everything
        // queued before it.
        CountDownLatch latch = new CountDownLatch(1);
        GameManager.getInstance().runOnGLThread(latch::countDown);
        // await gives up after 5 seconds and its boolean result is ignored, so a stalled GL thread
        // makes the test go on to its assertions instead of hanging.
        latch.await(5, TimeUnit.SECONDS);
    }

    /** The native game's calls of that name, in order. */
    protected static List<ShadowJava2C.Call> calls(String name) {
        // Keeps the order of ShadowJava2C.calls and returns an empty list when no call has the
        // name, so callers can test isEmpty or size without null checks.
        List<ShadowJava2C.Call> found = new ArrayList<>();
        for (ShadowJava2C.Call call : ShadowJava2C.calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }
}
