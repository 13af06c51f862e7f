/*
 * Carries native-game requests onto the UI thread. Dialog, record, play and video work is keyed by
 * the message's what code, and the sendMsg overloads are the way in. Recording and playback state
 * lives in the fields. startRecording fills the recorder and start time, and stopRecording reads
 * and clears them. At most one playback player exists: a new playback or the end of one releases
 * it through stopSound. Each result or failure is reported back through Java2C.
 */
package shell.gamelib;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.io.File;
import java.io.Serializable;

import shell.jni.Java2C;
import shell.support.DialogTipsManager;

/**
 * The UI thread's handler for what C2Java sends: 1 dialog, 4 play a recording, 5 start
 * recording, 6 stop it, 8 stop the sound, 9 play a video.
 */
public class GameHandler extends Handler {
    /**
     * Null whenever no recording is running, including after a failed start.
     */
    private MediaRecorder recorder;
    private String recordPath;
    private long recordStart;
    private MediaPlayer player;

    public GameHandler() {
        // Bound to the main looper, so handleMessage runs on the UI thread even when sendMsg is
        // called from the GL thread.
        super(Looper.getMainLooper());
    }

    public void sendMsg(int what) {
        sendEmptyMessage(what);
    }

    /**
     * The value is stored under the given key. handleMessage reads only "dailogType",
     * "recordingPath" and "videoPath", so callers must use those keys.
     */
    public void sendMsg(int what, String key, Serializable value) {
        Message msg = obtainMessage(what);
        Bundle data = new Bundle();
        data.putSerializable(key, value);
        msg.setData(data);
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
        case 1:
            // The sender must put a DialogEnum under this key. The dialog shows the enum's own
            // message.
            DialogTipsManager.DialogEnum type = (DialogTipsManager.DialogEnum) data.getSerializable("dailogType");
            DialogTipsManager.getInstance().show(type, type.getMessage());
            break;
        case 4:
            playRecording(data.getString("recordingPath"));
            break;
        case 5:
            startRecording();
            break;
        case 6:
            stopRecording();
            break;
        case 8:
            stopSound();
            break;
        case 9:
            playVideo(data.getString("videoPath"));
            break;
        // Other codes are ignored.
        default:
            break;
        }
    }

    private void startRecording() {
        // The file name is fixed, so each recording overwrites the last one.
        recordPath = new File(GameContext.CONTEXT.getFilesDir(), "record.amr").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            // Taken only after start succeeds. stopRecording measures the length from it.
            recordStart = System.currentTimeMillis();
        } catch (Exception e) {
            recorder = null;
            Java2C.setRecordErrorCode(1);
        }
    }

    /** Hands the recording and its length in seconds to the native game. */
    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
            // The length is in whole seconds, cut off. For example, 3,900 ms gives 3.
            Java2C.setRecordParam("", (int) ((System.currentTimeMillis() - recordStart) / 1000), recordPath);
        } catch (RuntimeException e) {
            // Reached when stop throws. The native game gets an error code and no recording.
            Java2C.setRecordErrorCode(1);
        }
        // Released on both paths, so a failed stop still frees the recorder and lets a new
        // recording start.
        recorder.release();
        recorder = null;
    }

    private void playRecording(String path) {
        // Ends any current playback first, which also sends soundRecordingStop for it.
        stopSound();
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When playback ends, the player is released and the native game is told, the
                    // same as an explicit stop.
                    stopSound();
                }
            });
            player.prepare();
            player.start();
            Java2C.soundRecordingPlayStart();
        } catch (Exception e) {
            e.printStackTrace();
            player = null;
        }
    }

    private void stopSound() {
        if (player != null) {
            player.release();
            player = null;
            // Sent only when a player was actually released.
            Java2C.soundRecordingStop();
        }
    }

    /** Shows the video over the game; when it ends it goes away and the native game is told. */
    private void playVideo(String path) {
        // Adds the video full screen on top of the activity's content and starts it. When the
        // video completes, it removes itself from its parent and sends StopMovie.
        final VideoView video = new VideoView(GameContext.CONTEXT);
        video.setVideoPath(path);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ((ViewGroup) video.getParent()).removeView(video);
                Java2C.StopMovie();
            }
        });
        GameContext.CONTEXT.addContentView(video, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        video.start();
    }
}
