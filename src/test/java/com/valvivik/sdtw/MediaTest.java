/*
 * These tests drive C2Java's media calls from the test thread, move the main looper with idle, and
 * read back the native callbacks that ShadowJava2C records. They cover recording length and file,
 * sound duration and the start/stop callbacks, a VideoView laid over the game view and removed
 * when playback ends, and the text-input dialog. The dialog's result reaches the native game
 * through the GL thread, so those checks wait for it.
 */
package com.valvivik.sdtw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import shell.jni.C2Java;

/** Text input, sound and recording, video. */
public class MediaTest extends GameTestBase {
    /**
     * No file exists at this path; playback works only because the test registers it with
     * ShadowMediaPlayer.
     */
    private static final String SOUND = "/sdcard/voice.amr";

    @Test
    public void recordingStartsAndStopsWithItsFileAndLength() {
        // Stopping while nothing is recording sends no setRecordParam.
        C2Java.stopRecording();
        idle(0);
        assertTrue(calls("setRecordParam").isEmpty());
        C2Java.startRecording();
        // Three seconds of fake time pass between start and stop, and the reported length is 3, so
        // the length is in whole seconds.
        idle(3000);
        C2Java.stopRecording();
        idle(0);
        // The arguments are an empty string, the length, and the path of record.amr in the files
        // directory.
        assertArrayEquals(new Object[] {"", 3, new File(activity.getFilesDir(), "record.amr").getPath()},
                calls("setRecordParam").get(0).args);
        assertTrue(calls("setRecordErrorCode").isEmpty());
    }

    @Test
    public void soundPlaysToItsEndOrUntilStoppedAndTellsItsLength() {
        // MediaInfo(2500, 0) gives a duration of 2500 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SOUND), new ShadowMediaPlayer.MediaInfo(2500, 0));
        // getSoundDuration turns 2500 ms into 2.5 seconds, and a path with no media info gives 0.
        assertEquals(2.5f, C2Java.getSoundDuration(SOUND), 0f);
        assertEquals(0f, C2Java.getSoundDuration("/sdcard/none.amr"), 0f);
        C2Java.playRecording(SOUND);
        idle(0);
        assertEquals(1, calls("soundRecordingPlayStart").size());
        assertTrue(calls("soundRecordingStop").isEmpty());
        // 2600 ms is past the 2500 ms length, so completion fires and soundRecordingStop is sent
        // once.
        idle(2600);
        assertEquals(1, calls("soundRecordingStop").size());

        C2Java.playRecording(SOUND);
        // Stopping right after starting still sends one start and one stop for this second sound,
        // bringing both counts to 2.
        C2Java.StopSound();
        idle(0);
        assertEquals(2, calls("soundRecordingPlayStart").size());
        assertEquals(2, calls("soundRecordingStop").size());
    }

    @Test
    public void movieShowsOverTheGameAndASecondCallStopsIt() {
        // The first PlayMovie runs with MEDIA_START_TIME at 0 and the fake clock 3 seconds ahead;
        // what the two calls below do depends on that state.
        C2Java.MEDIA_START_TIME = 0;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        ViewGroup content = activity.findViewById(android.R.id.content);
        C2Java.PlayMovie("/sdcard/intro.mp4");
        idle(0);
        // The video is added as the second child of the content frame, on top of the GL view.
        VideoView video = (VideoView) content.getChildAt(1);
        assertEquals("/sdcard/intro.mp4", shadowOf(video).getVideoPath());
        C2Java.PlayMovie("/sdcard/intro.mp4");
        idle(0);
        // A second PlayMovie only sends StopMovie; the VideoView stays until playback completes.
        assertEquals(1, calls("StopMovie").size());
        assertEquals(2, content.getChildCount());

        // Completion removes the VideoView and sends a second StopMovie.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(1, content.getChildCount());
        assertEquals(2, calls("StopMovie").size());
    }

    @Test
    public void textDialogSendsItsTextOrCloses() throws Exception {
        C2Java.showMyEditTextDialog();
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog focuses its EditText when shown, so getCurrentFocus returns it.
        EditText text = (EditText) dialog.getCurrentFocus();
        text.setText("hello");
        // IME_ACTION_DONE sends the text to the native game on the GL thread and closes the
        // dialog.
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        awaitGLThread();
        assertEquals("hello", calls("setEditTextResult").get(0).args[0]);
        assertTrue(calls("setEditTextResult").get(0).thread.startsWith("GLThread"));
        assertFalse(dialog.isShowing());

        C2Java.showMyEditTextDialog();
        idle(0);
        // closeKeyboard closes the dialog without sending a result, so setEditTextResult stays at
        // 1.
        C2Java.closeKeyboard();
        idle(0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, calls("setEditTextResult").size());
        // Four setEditTextShow calls over the two dialogs, the last one false for the close.
        assertEquals(4, calls("setEditTextShow").size());
        assertEquals(false, calls("setEditTextShow").get(3).args[0]);
    }
}
