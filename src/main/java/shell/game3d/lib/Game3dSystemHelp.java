/*
 * Gives the native game the text-input dialog, posted to the UI thread, and the input method
 * service that the dialog uses.
 */
package shell.game3d.lib;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import shell.gamelib.GameContext;

/**
 * System services for the native game.
 */
public class Game3dSystemHelp {

    /** Shows the text input dialog on the UI thread. */
    public static void showMyEditTextDialog() {
        // Posted through the shared handler, whose looper is the main one, so the dialog is built
        // on the UI thread whatever thread calls.
        GameContext.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                new Game3dEditBoxDialog(GameContext.CONTEXT).show();
            }
        });
    }

    static InputMethodManager inputMethodManager() {
        // Looked up again on each call from the current GameContext.CONTEXT, so it follows the
        // activity that onCreate set last.
        return (InputMethodManager) GameContext.CONTEXT.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
