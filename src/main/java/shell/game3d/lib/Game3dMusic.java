/*
 * Measures a sound file's length for the native game by preparing a throwaway MediaPlayer on it.
 */
package shell.game3d.lib;

import android.media.MediaPlayer;

/**
 * Sound helpers for the native game.
 */
public class Game3dMusic {

    /** The sound's length in seconds, 0 when it can't be read. */
    public static float GetSoundDuration(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // getDuration is in milliseconds, so 2500 becomes 2.5f.
            return player.getDuration() / 1000f;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Runs on both paths, so the player is released even when prepare fails.
            player.release();
        }
    }
}
