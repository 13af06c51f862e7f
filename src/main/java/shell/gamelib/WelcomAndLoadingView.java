/*
 * Shows a plain colored view at start. normalprocess replaces it with the GL view and marks the
 * game as playing.
 */
package shell.gamelib;

import android.content.Context;
import android.view.View;

/**
 * The start view, shown until the channel SDK is ready.
 */
public class WelcomAndLoadingView extends View {

    public WelcomAndLoadingView(Context context) {
        super(context);
        setBackgroundColor(0xFF1B2A49);
    }

    /** Goes on to the game: the GL view becomes the content and the game is playing. */
    public void normalprocess() {
        // The GL view goes into the window only here, so the renderer's surface, and with it the
        // native game's start, follows this call.
        GameContext.CONTEXT.setContentView(GameManager.getInstance().glView);
        GameManager.status = GameManager.GameStatus.PLAYING;
    }
}
