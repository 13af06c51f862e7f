/*
 * These tests cover the in-game web page and the location it can carry, the web file chooser, file
 * utilities and stored MD5s, battery, network, vibration, clipboard and exit, and the check for
 * listed script apps. Location comes from simulated GPS fixes on the activity's location manager.
 * Activity results are sent back by hand with the request codes the activity used. Web pages are
 * read back from the static GameContext.GAME_WEB_VIEW, which openUrl clears first.
 */
package com.valvivik.sdtw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import shell.gamelib.GameContext;
import shell.jni.C2Java;
import shell.support.DialogTipsManager;

/** The web page and location, files, device services, anti-script. */
public class WebAndDeviceTest extends GameTestBase {
    /**
     * ZONE asks for location with locationUse 1; ZONE_WITH_LOCATION is the same URL after the
     * activity adds Latitude and Longitude to the dataContent JSON.
     */
    private static final String ZONE = "http://localhost/zone_sd?dataContent={\"locationUse\":1}&id=7";
    private static final String ZONE_WITH_LOCATION =
            "http://localhost/zone_sd?dataContent={\"locationUse\":1,\"Latitude\":25.5,\"Longitude\":121.25}&id=7";

    private String openUrl(String url, int type) {
        // Clearing the shared web view first makes openUrl return null when no page was opened, as
        // when the GPS dialog is shown instead.
        GameContext.GAME_WEB_VIEW = null;
        C2Java.goToUrl(url, type);
        idle(0);
        return GameContext.GAME_WEB_VIEW == null ? null : shadowOf(GameContext.GAME_WEB_VIEW).getLastLoadedUrl();
    }

    private void locate() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(25.5);
        location.setLongitude(121.25);
        // The simulated fix goes to the listeners the activity registered, so that is where the
        // activity gets its last known location.
        shadowOf(activity.locationManager).simulateLocation(location);
    }

    @Test
    public void webPageOpensWithTheLocationWhenAsked() {
        locate();
        // locationUse 1 adds the fix to the URL, while locationUse 0 and a URL without dataContent
        // are loaded unchanged.
        assertEquals(ZONE_WITH_LOCATION, openUrl(ZONE, 1));
        String noLocation = "http://localhost/zone_sd?dataContent={\"locationUse\":0}";
        assertEquals(noLocation, openUrl(noLocation, 1));
        assertEquals("http://localhost/zone_sd?id=7", openUrl("http://localhost/zone_sd?id=7", 1));

        // Type 2 opens the URL in an external viewer with ACTION_VIEW and finishes the activity.
        C2Java.goToUrl("http://localhost/page", 2);
        idle(0);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://localhost/page", browser.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gpsOffAsksFirst() {
        locate();
        shadowOf(activity.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, no page opens; a dialog asks first.
        assertNull(openUrl(ZONE, 1));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        shadowOf(activity.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Request code 65 is the one the activity used when it opened the location settings; with
        // GPS back on, the page then loads with the location.
        activity.onActivityResult(65, Activity.RESULT_OK, null);
        assertEquals(ZONE_WITH_LOCATION, shadowOf(GameContext.GAME_WEB_VIEW).getLastLoadedUrl());

        shadowOf(activity.locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        openUrl(ZONE, 1);
        // Declining loads the page without location instead of dropping it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(ZONE, shadowOf(GameContext.GAME_WEB_VIEW).getLastLoadedUrl());
    }

    @Test
    public void fileChooserDeliversThePickOrNull() {
        openUrl("http://localhost/page", 1);
        List<Uri[]> delivered = new ArrayList<>();
        Uri picked = Uri.parse("content://files/1");
        for (int resultCode : new int[] {Activity.RESULT_OK, Activity.RESULT_CANCELED}) {
            // Each chooser starts a picker with request code 2; RESULT_OK delivers the intent's
            // URI as a one-element array, and RESULT_CANCELED delivers null even though the intent
            // carries data.
            shadowOf(GameContext.GAME_WEB_VIEW).getWebChromeClient()
                    .onShowFileChooser(GameContext.GAME_WEB_VIEW, delivered::add, null);
            assertEquals(2, shadowOf(activity).getNextStartedActivityForResult().requestCode);
            activity.onActivityResult(2, resultCode, new Intent().setData(picked));
        }
        assertArrayEquals(new Uri[] {picked}, delivered.get(0));
        assertNull(delivered.get(1));
    }

    @Test
    public void filesUnzipCopyAndMd5s() throws Exception {
        File zip = new File(activity.getFilesDir(), "pak.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/a.txt"));
            out.write("hello".getBytes());
        }
        File dir = new File(activity.getFilesDir(), "out");
        // Unzipping creates the nested res directory under the target; a missing archive makes
        // unZipFolder return false instead of throwing.
        assertTrue(C2Java.unZipFolder(zip.getPath(), dir.getPath()));
        File unpacked = new File(dir, "res/a.txt");
        assertEquals("hello", new String(Files.readAllBytes(unpacked.toPath())));
        assertFalse(C2Java.unZipFolder(new File(dir, "none.zip").getPath(), dir.getPath()));

        File copy = new File(dir, "b.txt");
        assertTrue(C2Java.copyFile(unpacked.getPath(), copy.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));
        // A missing source makes copyFile return false.
        assertFalse(C2Java.copyFile(new File(dir, "none").getPath(), copy.getPath()));

        C2Java.setMedia1PakMD5("m1");
        C2Java.setMedia2PakMD5("m2");
        // The MD5 values are kept in the private SHELL_SP preferences under media1Md5 and
        // media2Md5.
        assertEquals("m1", activity.getSharedPreferences("SHELL_SP", Context.MODE_PRIVATE).getString("media1Md5", null));
        assertEquals("m2", activity.getSharedPreferences("SHELL_SP", Context.MODE_PRIVATE).getString("media2Md5", null));
    }

    @Test
    public void deviceServices() {
        // A level of 50 on a scale of 200 gives 50 × 100 / 200 = 25 percent, and that value is
        // also pushed to the native game.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200));
        idle(0);
        assertEquals(25, C2Java.getBatteryLevel());
        assertEquals(25, calls("setBatteryLevel").get(0).args[0]);

        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives 0, Wi-Fi gives 1 and mobile gives 2.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, C2Java.getConnectedState());
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(type == ConnectivityManager.TYPE_WIFI ? 1 : 2, C2Java.getConnectedState());
        }

        C2Java.gameVibration();
        C2Java.copyToPasteBoard("code-123");
        idle(0);
        // gameVibration vibrates for 500 ms.
        assertEquals(500, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // getIsSmall returns the game_media_no resource boolean.
        assertEquals(activity.getResources().getBoolean(R.bool.game_media_no), C2Java.getIsSmall());
        C2Java.lordLog("log");
        // exitGame finishes the activity directly, with no dialog.
        C2Java.exitGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void onlyAnInstalledListedAppStopsTheGame() throws Exception {
        // SCRIPT_APP_NAMES is static, so it is emptied before and after the test.
        GameContext.SCRIPT_APP_NAMES.clear();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        C2Java.setPluginAppName("[\"com.example.bot\"]");
        idle(0);
        // A listed app that is not installed triggers nothing, and neither does an installed app
        // that is not listed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        PackageInfo bot = new PackageInfo();
        bot.packageName = "com.example.bot";
        shadowOf(activity.getPackageManager()).installPackage(bot);
        // An empty list still finds the bot installed, so names from earlier calls are kept; the
        // dialog then shows and the native game is paused through the GL thread.
        C2Java.setPluginAppName("[]");
        idle(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(DialogTipsManager.DialogEnum.ROBOT_SCRIPT_ERROR.getMessage(), shadowOf(dialog).getMessage().toString());
        awaitGLThread();
        assertEquals(1, calls("onGamePause").size());
        GameContext.SCRIPT_APP_NAMES.clear();
    }
}
