/*
 * Runs the native game on the GLSurfaceView render thread. Surface creation starts the game with
 * the app's paths, package, screen size and assets. Each size change is passed on. Each frame
 * ticks the game, then sleeps off what is left of sAnimationInterval. GameContext flags raised on
 * other threads are cleared here: the resume guard after every tick, and the screenshot request
 * when it is served.
 */
package shell.game3d.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shell.gamelib.GameContext;
import shell.jni.Java2C;

/**
 * Drives the native game on the GL thread: starts it, resizes it and ticks it at the rate that
 * C2Java.limitframe sets, and takes the screenshots that C2Java asks for.
 */
public class Game3dRenderer implements GLSurfaceView.Renderer {
    /** Nanoseconds per frame. */
    public static long sAnimationInterval = 1000000000L / 60;
    /** Milliseconds between the last two frames. */
    public static long INTERVAL;

    /**
     * Starts at 0, so the first frame's INTERVAL is nanoTime's raw value in milliseconds, not a
     * real gap.
     */
    private long lastFrame;
    /**
     * Width and height are kept from onSurfaceChanged because screenShot reads the whole surface
     * with them.
     */
    private int width;
    private int height;

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        Activity activity = GameContext.CONTEXT;
        Java2C.initGame(activity.getApplicationInfo().sourceDir, activity.getFilesDir().getAbsolutePath(),
                activity.getPackageName(), activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels, activity.getAssets());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        this.height = height;
        Java2C.resetWindow(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = System.nanoTime();
        // For example, a gap of 16,700,000 ns gives 16 ms.
        INTERVAL = (now - lastFrame) / 1000000;
        lastFrame = now;
        Java2C.tick();
        // Lowered only after a tick, so the first frame after a resume still sees the guard
        // raised.
        GameContext.GUARD_STATUS_ON_RESUME = false;
        if (GameContext.IS_TAKEPIC) {
            GameContext.IS_TAKEPIC = false;
            screenShot(gl);
        }
        // For example, an interval of 16,666,666 ns with a frame that took 10,000,000 ns leaves
        // 6,666,666 ns. That is slept as 6 ms plus 666,666 ns. A frame longer than the interval
        // does not sleep.
        long rest = sAnimationInterval - (System.nanoTime() - now);
        if (rest > 0) {
            try {
                Thread.sleep(rest / 1000000, (int) (rest % 1000000));
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the render thread instead of swallowing it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Saves the frame as a PNG and hands its path to the native game. */
    private void screenShot(GL10 gl) {
        // One int per pixel, so the four RGBA bytes of a pixel land in one int.
        IntBuffer buffer = IntBuffer.allocate(width * height);
        gl.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
        int[] rgba = buffer.array();
        int[] argb = new int[rgba.length];
        // GL rows start at the bottom; red and blue trade places.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = rgba[y * width + x];
                // Alpha and green stay put, and the low byte and bits 16 to 23 swap. For example,
                // 0xFF0000FF becomes 0xFFFF0000. The mask after `>> 16` drops any sign bits.
                argb[(height - 1 - y) * width + x] = (pixel & 0xFF00FF00) | ((pixel << 16) & 0xFF0000) | ((pixel >> 16) & 0xFF);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        // The timestamp gives every shot its own file, so earlier shots are not overwritten.
        File file = new File(GameContext.CONTEXT.getFilesDir(), "screenshot_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // When writing fails, the native game is not told of any path.
            return;
        }
        Java2C.setScreenShotLink(GameContext.SCREEN_TYPE, file.getAbsolutePath());
    }
}
