/*
 * The game view's renderer is taken out of the GLSurfaceView by reflection and its callbacks are
 * called straight from the test thread, as the GL thread would call them. The tests check frame
 * pacing and the tick values passed to the native game, touch forwarding through the GL thread,
 * the startup calls made when the surface is created, and the one-shot screenshot taken on the
 * next frame.
 */
package com.valvivik.sdtw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.time.Duration;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import shell.game3d.lib.Game3dRenderer;
import shell.gamelib.GameContext;
import shell.jni.C2Java;
import stubs.ShadowJava2C;

/** The GL view's renderer, frame rate, touches and screenshots. */
public class GameViewTest extends GameTestBase {

    private GLSurfaceView glView() {
        // The GL view is expected to be the first child of the content frame; LaunchTest asserts
        // the same layout.
        return (GLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The renderer that the game view draws with; the test calls it as the GL thread would. */
    private Game3dRenderer renderer() {
        return ReflectionHelpers.getField(glView(), "mRenderer");
    }

    @Test
    public void framesTickAtTheSetIntervalAndResumeReports1000() {
        Game3dRenderer renderer = renderer();
        // 30 frames per second gives a frame interval of 1,000,000,000 / 30 ≈ 33,333,333 ns; the
        // second argument is read back as the brightness.
        C2Java.limitframe(30, 0.5f);
        idle(0);
        assertEquals(0.5f, C2Java.Getbright(), 0f);
        // Before any frame is drawn the reported tick count is 1000; after resume it is 1000
        // again.
        assertEquals(1000, C2Java.getCPUTickCount());
        renderer.onDrawFrame(null);
        // The fake clock moves 40 ms between the two frames, and the tick count then reads 40, so
        // the value is the milliseconds since the previous frame.
        ShadowSystemClock.advanceBy(Duration.ofMillis(40));
        long start = System.nanoTime();
        renderer.onDrawFrame(null);
        // The real time spent in the second onDrawFrame must be at least 33 ms, close to the 33.3
        // ms interval, so the renderer sleeps out the rest of the frame.
        assertTrue(System.nanoTime() - start >= 33_000_000L);
        assertEquals(40, C2Java.getCPUTickCount());
        assertEquals(2, calls("tick").size());

        controller.pause().resume();
        assertEquals(1000, C2Java.getCPUTickCount());
        // sAnimationInterval is static; setting it back to 60 fps (≈ 16,666,666 ns) keeps later
        // tests from running at the 30 fps set here.
        Game3dRenderer.sAnimationInterval = 1000000000L / 60;
    }

    @Test
    public void touchesReachTheNativeGameOnTheGLThread() throws Exception {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Each event is at x 10, y 20 with a single pointer, and the native game receives 0,
            // 10, 20 for every action.
            glView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 20, 0));
        }
        // Touches are handed to the GL thread, not run inline, so the calls exist only after that
        // queue has drained.
        awaitGLThread();
        assertArrayEquals(new Object[] {0, 10, 20}, calls("touchBegin").get(0).args);
        assertArrayEquals(new Object[] {0, 10, 20}, calls("touchMove").get(0).args);
        assertArrayEquals(new Object[] {0, 10, 20}, calls("touchEnd").get(0).args);
        assertTrue(calls("touchEnd").get(0).thread.startsWith("GLThread"));
    }

    @Test
    public void surfaceStartsTheGameAndAFrameTakesTheScreenshot() {
        // Only glReadPixels gets an answer; every other GL call returns null, which is enough for
        // the void GL calls the renderer makes here.
        GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            if (method.getName().equals("glReadPixels")) {
                // args[6] is the pixels buffer of glReadPixels(x, y, width, height, format, type,
                // pixels); filling it to its limit covers whatever size the renderer allocated.
                IntBuffer pixels = (IntBuffer) args[6];
                while (pixels.hasRemaining()) {
                    pixels.put(0xFF0000FF); // opaque red, as GL gives it (RGBA bytes)
                }
            }
            return null;
        });
        Game3dRenderer renderer = renderer();
        renderer.onSurfaceCreated(gl, null);
        // initGame receives the app's files directory as its second argument and the package name
        // as its third.
        Object[] init = calls("initGame").get(0).args;
        assertEquals(activity.getFilesDir().getAbsolutePath(), init[1]);
        assertEquals(activity.getPackageName(), init[2]);
        // A 4 × 3 surface is passed to the native game unchanged as resetWindow(4, 3).
        renderer.onSurfaceChanged(gl, 4, 3);
        assertArrayEquals(new Object[] {4, 3}, calls("resetWindow").get(0).args);

        C2Java.screenShotAndShare();
        // Two frames but only one setScreenShotLink: the request flag IS_TAKEPIC is consumed by
        // the first frame, so later frames do not capture again.
        renderer.onDrawFrame(gl);
        renderer.onDrawFrame(gl);
        assertFalse(GameContext.IS_TAKEPIC);
        List<ShadowJava2C.Call> links = calls("setScreenShotLink");
        assertEquals(1, links.size());
        // The first argument is "2" and the second is the path of the saved image file.
        assertEquals("2", links.get(0).args[0]);
        Bitmap shot = BitmapFactory.decodeFile((String) links.get(0).args[1]);
        assertEquals(4, shot.getWidth());
        // The file is written as GL's 0xFF0000FF but read back as ARGB 0xFFFF0000, so the capture
        // reorders the channels, and its width of 4 matches the surface.
        assertEquals(0xFFFF0000, shot.getPixel(0, 0));
    }
}
