/*
 * Carries the activity's lifecycle to the native game. onCreate must run first: it fills
 * GameContext, loads the native library, builds the GL view, shows the welcome view and starts the
 * battery receiver. Later lifecycle calls are queued on the GL thread through runOnGLThread, which
 * needs the glView built in onCreate. The game stays LOADING until
 * WelcomAndLoadingView.normalprocess swaps in the GL view.
 */
package shell.gamelib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.BatteryManager;

import com.valvivik.sdtw.R;

import shell.game3d.lib.Game3dSurfaceView;
import shell.jni.Java2C;

/**
 * Runs the native game for MainActivity: sets up GameContext and the GL view for each new
 * activity, and hands the lifecycle on to the native game.
 */
public class GameManager {
    public enum GameStatus {
        LOADING, PLAYING
    }

    /**
     * A single eager instance shared by the activity, the dialogs and the views.
     */
    private static final GameManager instance = new GameManager();
    /**
     * Package-visible so that WelcomAndLoadingView can set PLAYING. onCreate sets it back to
     * LOADING.
     */
    static GameStatus status = GameStatus.LOADING;
    /**
     * Built in onCreate but not shown until normalprocess makes it the content view.
     */
    GLSurfaceView glView;

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Converts to percent with integer division. For example, level 45 and scale 50 give
            // 90. A missing scale counts as 100, and a missing level as 0.
            GameContext.BATTERY_LEVEL = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            Java2C.setBatteryLevel(GameContext.BATTERY_LEVEL);
        }
    };

    public static GameManager getInstance() {
        return instance;
    }

    public static boolean onGoing(GameStatus gameStatus) {
        return status == gameStatus;
    }

    public void onCreate(Activity activity) {
        // Set first, because the handler, preferences, view and renderer all read
        // GameContext.CONTEXT.
        GameContext.CONTEXT = activity;
        GameContext.HANDLER = new GameHandler();
        GameContext.SHELL_SP = activity.getSharedPreferences("SHELL_SP", Context.MODE_PRIVATE);
        GameContext.MEDIA_NO = activity.getResources().getBoolean(R.bool.game_media_no);
        // Loaded before the GL view exists, because its renderer calls native methods once its
        // surface is created.
        System.loadLibrary("game");
        status = GameStatus.LOADING;
        glView = new Game3dSurfaceView(activity);
        GameContext.WELCOM_AND_LOADING_VIEW = new WelcomAndLoadingView(activity);
        activity.setContentView(GameContext.WELCOM_AND_LOADING_VIEW);
        // The battery-changed broadcast is sticky, so the current level arrives soon after
        // registering and not only on the next change.
        activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /**
     * onStart, onRestart, onStop and onConfigurationChanged do nothing here.
     */
    public void onStart(Context context) {
    }

    public void onRestart(Context context) {
    }

    public void onStop(Context context) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause(Context context) {
        // The native pause is queued before the view's own onPause.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Java2C.onGamePause();
            }
        });
        glView.onPause();
    }

    public void onResume(Context context) {
        // The view is resumed first, then the guard is raised, and the native resume is queued
        // last.
        glView.onResume();
        // Until the renderer's next frame, C2Java.getCPUTickCount answers 1000.
        GameContext.GUARD_STATUS_ON_RESUME = true;
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Java2C.onGameResume();
            }
        });
    }

    public void onWindowFocusChanged(Activity activity, final boolean hasFocus) {
        // hasFocus is final so the runnable can read it on the GL thread.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (hasFocus) {
                    Java2C.resumeBackGroundMusic();
                } else {
                    Java2C.pauseBackGroundMusic();
                }
            }
        });
    }

    public void onDestroy(Activity activity) {
        // Called directly on the calling thread, not queued on the GL thread like the other
        // lifecycle calls.
        Java2C.onDestory();
        activity.unregisterReceiver(batteryReceiver);
    }

    /** Queues the runnable on the game's GL thread. */
    public void runOnGLThread(Runnable runnable) {
        // Requires onCreate to have built glView. Runnables run on the render thread in the order
        // they were queued.
        glView.queueEvent(runnable);
    }
}
