/*
 * Shows a modal tip for a DialogEnum. The enum holds the default text for each tip. Its only
 * button finishes the activity, and EXIT_GAME also gets a button that just closes the dialog.
 */
package shell.support;

import android.app.AlertDialog;
import android.content.DialogInterface;

import shell.gamelib.GameContext;

/**
 * The shell's tip dialogs. Confirming any of them ends the game; the exit dialog can also be
 * cancelled.
 */
public class DialogTipsManager {
    public enum DialogEnum {
        EXIT_GAME("确定要退出游戏吗？"),
        SDK_INIT_FAIL("SDK初始化失败，请重新进入游戏"),
        ROBOT_SCRIPT_ERROR("检测到脚本程序，请关闭后重新进入游戏");

        private final String message;

        DialogEnum(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private static final DialogTipsManager instance = new DialogTipsManager();

    public static DialogTipsManager getInstance() {
        return instance;
    }

    /**
     * The message is passed separately from the type. GameHandler passes the type's own message.
     */
    public void show(DialogEnum type, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GameContext.CONTEXT);
        // The back key and outside touches do not close it, so one of its buttons must be pressed.
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishes the activity on every confirm, whichever tip it was.
                GameContext.CONTEXT.finish();
            }
        });
        if (type == DialogEnum.EXIT_GAME) {
            // A null listener means cancelling only dismisses the dialog and the game goes on.
            builder.setNegativeButton("取消", null);
        }
        builder.show();
    }
}
