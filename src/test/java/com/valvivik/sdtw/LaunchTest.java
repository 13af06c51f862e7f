/*
 * These tests cover launch wiring, lifecycle forwarding and back-key handling on the activity that
 * GameTestBase has already set up. They check the static GameContext values set at startup and the
 * location listeners that pause and resume remove and add again. They also check the order and
 * thread of the native lifecycle calls and the SDK calls recorded by GDSDK. The back key is
 * followed along both of its routes: into the native game while playing, and otherwise to an exit
 * dialog.
 */
package com.valvivik.sdtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.gd.sdk.GDSDK;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.C2Java;
import stubs.ShadowJava2C;

/** Launch, lifecycle, back key. */
public class LaunchTest extends GameTestBase {

    @Test
    public void launchStartsTheGame() {
        // After setup the channel comes from the game_channel_key resource, the activity is the
        // shared context, SDK init has succeeded and the game is PLAYING, with ValviVikSDK and
        // NoneSDK as the two SDK objects.
        assertEquals(activity.getString(R.string.game_channel_key), GameContext.CHANNEL_SUB);
        assertSame(activity, GameContext.CONTEXT);
        assertTrue(GameContext.SDK_INIT_SUCCESS);
        assertTrue(GameManager.onGoing(GameManager.GameStatus.PLAYING));
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
        assertTrue(GameContext.SDK instanceof ValviVikSDK);
        assertTrue(GameContext.ASDK instanceof NoneSDK);
        assertTrue(activity.providers.containsAll(Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)));
    }

    @Test
    public void lifecycleReachesSdkAndNativeGame() throws Exception {
        controller.pause();
        // Pausing removes every location listener, so no updates arrive while the game is in the
        // background.
        assertTrue(shadowOf(activity.locationManager).getLocationUpdateListeners().isEmpty());
        controller.resume();
        awaitGLThread();
        // The log was cleared at launch, so index 0 is this test's pause; both calls reach the
        // native game on the GL thread.
        assertEquals("onGamePause", ShadowJava2C.calls.get(0).name);
        assertEquals("onGameResume", ShadowJava2C.calls.get(1).name);
        assertTrue(ShadowJava2C.calls.get(0).thread.startsWith("GLThread"));
        // Resume registers exactly one listener per provider; a second registration would make
        // these counts 2.
        assertEquals(1, shadowOf(activity.locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        assertEquals(1, shadowOf(activity.locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
        assertTrue(GDSDK.calls.containsAll(Arrays.asList("onStart", "onResume", "onPause")));
        // Tearing down fully sends the native "onDestory" call once, and the SDK's onDestroy is
        // the last SDK call recorded.
        controller.pause().stop().destroy();
        assertEquals(1, calls("onDestory").size());
        assertEquals("onDestroy", GDSDK.calls.get(GDSDK.calls.size() - 1));
    }

    @Test
    public void backKeyGoesToTheGameWhilePlaying() throws Exception {
        // While PLAYING, onKeyDown consumes the back key and posts it to the main looper, so idle
        // is needed before keycodeBack appears; it is called on the main thread, not the GL
        // thread, and the activity keeps running.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle(0);
        assertEquals(Looper.getMainLooper().getThread().getName(), calls("keycodeBack").get(0).thread);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyBeforeTheGameAndSystemBackShowTheExitDialog() {
        // Running onCreate again takes the manager out of PLAYING, which the test relies on so
        // that back opens the exit dialog instead of reaching the native game.
        GameManager.getInstance().onCreate(activity);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button only closes the dialog; nothing is forwarded to the native game.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
        assertTrue(calls("keycodeBack").isEmpty());

        // The native game's own back request opens the same kind of dialog, and its positive
        // button finishes the activity.
        C2Java.systemKeycodeBace();
        idle(0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(activity.isFinishing());
    }
}
