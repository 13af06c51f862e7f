/*
 * Shows a one-line text box in a dialog over the game and sends what the player types to the
 * native game. When the player presses Done or Enter, the text is queued on the GL thread and the
 * keyboard and dialog are closed. The static `showing` field links the instance to the static
 * close method. `show()` sets it and tells the native game the box is up. `closeKeyboardClient()`
 * clears it and tells the native game the box is gone.
 */
package shell.game3d.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import shell.gamelib.GameManager;
import shell.jni.Java2C;

/**
 * A dialog with one text field over the game. Enter or Done sends the text to the native game
 * and closes it.
 */
public class Game3dEditBoxDialog extends Dialog {
    /**
     * Holds the dialog shown last. A later show() replaces it, and closeKeyboardClient acts only
     * on this one.
     */
    private static Game3dEditBoxDialog showing;
    private final EditText editText;

    public Game3dEditBoxDialog(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine();
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The Done action is accepted whatever the event is. Any other action is accepted
                // only with an Enter key event. Anything else returns false, so the view's default
                // handling goes on.
                if (actionId != EditorInfo.IME_ACTION_DONE
                        && (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                // The text is read here on the UI thread and captured as final, because the
                // runnable reads it later on the GL thread.
                final String text = view.getText().toString();
                GameManager.getInstance().runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Java2C.setEditTextResult(text);
                    }
                });
                // Closes through the static method, so it dismisses whatever `showing` holds, not
                // necessarily this dialog.
                closeKeyboardClient();
                return true;
            }
        });
        setContentView(editText);
    }

    @Override
    public void show() {
        super.show();
        showing = this;
        editText.requestFocus();
        Game3dSystemHelp.inputMethodManager().showSoftInput(editText, 0);
        Java2C.setEditTextShow(true);
    }

    /** Hides the keyboard and closes the dialog. */
    public static void closeKeyboardClient() {
        // A second call returns here, so setEditTextShow(false) is sent only once per shown
        // dialog.
        if (showing == null) {
            return;
        }
        Game3dSystemHelp.inputMethodManager().hideSoftInputFromWindow(showing.editText.getWindowToken(), 0);
        showing.dismiss();
        showing = null;
        Java2C.setEditTextShow(false);
    }
}
