/*
 * Downloads the game's XML files from the update server into the app's files folder, one file per
 * type number. The reading methods parse the type 1 file on every call, so they report whatever
 * GetServerXml(1) last saved. Every failure becomes an empty or neutral value instead of an
 * exception.
 */
package shell.jni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import shell.gamelib.GameContext;
import shell.support.AppUtil;

/**
 * The game's update server: downloads its XML files into the game's data folder, where the native
 * game reads them, and reads the version info (type 1) for C2Java.
 */
public class UpdateResJava2C {

    /** The downloaded XML of that type: 1 version info, 2 server list. */
    private static File xmlFile(int type) {
        // For example, type 2 maps to "server2.xml" in the files folder.
        return new File(GameContext.CONTEXT.getFilesDir(), "server" + type + ".xml");
    }

    public static void getServerXml() {
        GetServerXml(1);
    }

    public static void GetServerXml(int type) {
        // The resource is a format string that takes the type number.
        String url = String.format(AppUtil.getTextString("update_server_url"), type);
        // Blocks the calling thread for the whole download. Errors are only printed.
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(xmlFile(type))) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The text of the version info's element, "" when there is none. */
    private static String read(String tag) {
        try {
            // Only the first element with that tag is read. A missing file or tag throws and falls
            // through to "".
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xmlFile(1))
                    .getElementsByTagName(tag).item(0).getTextContent().trim();
        } catch (Exception e) {
            return "";
        }
    }

    /** The server's version against the app's: 1 newer, 0 the same (or unknown), -1 older. */
    public static int selectServerCompareVersion() {
        try {
            String[] server = read("version").split("\\.");
            String[] app = GameContext.CONTEXT.getPackageManager()
                    .getPackageInfo(GameContext.CONTEXT.getPackageName(), 0).versionName.split("\\.");
            for (int i = 0; i < Math.max(server.length, app.length); i++) {
                int s = i < server.length ? Integer.parseInt(server[i]) : 0;
                int a = i < app.length ? Integer.parseInt(app[i]) : 0;
                if (s != a) {
                    return s > a ? 1 : -1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getAnnouncementContent() {
        return read("announcement");
    }

    public static boolean GetIsForceUpdate() {
        // True only when the text is "true", ignoring case. A missing file or tag gives false.
        return Boolean.parseBoolean(read("forceUpdate"));
    }
}
