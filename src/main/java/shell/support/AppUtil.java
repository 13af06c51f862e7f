/*
 * Gathers static helpers that take the current activity from GameContext or as an argument. They
 * cover device ids, named string resources, the in-game browser dialog, query-string parsing, zip
 * and file copying, window brightness, and checking for installed script apps.
 */
package shell.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import shell.gamelib.GameContext;

/**
 * Device, resource and file helpers for the shell.
 */
public class AppUtil {
    /** Set by C2Java's download threads when they are done. */
    public static volatile boolean heroInfoFinish;
    /**
     * serverListFinish works like heroInfoFinish: volatile, so a flag raised on a download thread
     * is seen by other threads.
     */
    public static volatile boolean serverListFinish;

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The string resource of that name. */
    public static String getTextString(String name) {
        Context context = GameContext.CONTEXT;
        // getIdentifier gives 0 for an unknown name, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** Opens GameContext.HTTP_REQUEST_URL in the in-game browser over the game. */
    public static void openGameWebView() {
        // A full-screen dialog without a title bar, so the page covers the game.
        Dialog dialog = new Dialog(GameContext.CONTEXT, android.R.style.Theme_NoTitleBar_Fullscreen);
        GameContext.GAME_WEB_VIEW = new GameWebView(GameContext.CONTEXT);
        dialog.setContentView(GameContext.GAME_WEB_VIEW);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared on dismiss so the static field does not outlive the page.
                GameContext.GAME_WEB_VIEW = null;
            }
        });
        dialog.show();
    }

    /** The URL's query parameters in their order, not decoded. */
    public static Map<String, String> parseGetUrlForMap(String url) {
        Map<String, String> map = new LinkedHashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return map;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                map.put(pair.substring(0, equals), pair.substring(equals + 1));
            }
        }
        return map;
    }

    /**
     * Returns true whenever it finishes. Any I/O error is thrown instead.
     */
    public static boolean unZipFolder(String zipFileString, String outPathString) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates the parent folders, since a file entry can come without its own
                // directory entry.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // Reading from the ZipInputStream stops at the end of the current entry, so
                    // each file gets only its own bytes.
                    copy(in, out);
                }
            }
        }
        return true;
    }

    public static boolean copyFile(String resPath, String targetPath) {
        // Overwrites the target. Returns false, after printing the error, when either file can't
        // be opened or the copy fails.
        try (InputStream in = new FileInputStream(resPath); OutputStream out = new FileOutputStream(targetPath)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    /** Sets the window's brightness (0..1) on the UI thread. */
    public static void setBrightness(final Activity activity, final float brightness) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // A value below 0, such as -1, hands the brightness back to the system setting.
                params.screenBrightness = brightness;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    public static float getBrightness(Activity activity) {
        // Reads the window's own setting, which is -1 until something sets it.
        return activity.getWindow().getAttributes().screenBrightness;
    }

    /** True when an app of GameContext.SCRIPT_APP_NAMES is installed. */
    public static boolean checkScript(Context context) {
        // An empty list gives false. The first package found returns true.
        for (String name : GameContext.SCRIPT_APP_NAMES) {
            try {
                context.getPackageManager().getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
