/*
 * Hosts the game and passes its lifecycle, key, intent and configuration events to the channel SDK
 * held in sdk, to GameManager, or to both. Both SDK objects are published through GameContext
 * during onCreate. While resumed, the activity keeps a location fix current: onResume requests
 * updates and onPause removes them. onActivityResult sends result code 2 to the GameWebView
 * file-upload callbacks. It sends code 65 to a GPS check that may rewrite the request URL before
 * the web view opens. onCreate must run first, because the other callbacks dereference sdk and
 * onResume reads providers and locationManager.
 */
package com.valvivik.sdtw;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.List;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.C2Java;
import shell.support.AppUtil;
import shell.support.GameWebView;
import shell.thirdpart.AdvertisingSdk;
import shell.thirdpart.ThirdPartSdk;

public class MainActivity extends Activity {

    private ThirdPartSdk sdk;
    /**
     * Only onLocationChanged does any work: it overwrites location with the newest fix from
     * whichever provider sent it. The status and provider callbacks are empty.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            MainActivity.this.location = location;
        }
    };
    public LocationManager locationManager;
    /**
     * Filled once in onCreate. A provider enabled later is not requested by onResume until
     * onCreate runs again.
     */
    public List<String> providers;
    /**
     * Latest fix written by locationListener; null until the first update arrives.
     */
    public Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // CHANNEL_SUB is set before anything else starts; ValviVikSDK later sends it as pfSub in
        // the login payload.
        GameContext.CHANNEL_SUB = getString(R.string.game_channel_key);
        GameManager.getInstance().onCreate(this);
        //广告Sdk
        AdvertisingSdk asdk = new NoneSDK();
        asdk.init(this);
        GameContext.ASDK = asdk;

        //渠道Sdk
        sdk = new ValviVikSDK();
        sdk.initSDK(this);
        GameContext.SDK = sdk;

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the list to providers that are enabled at this moment.
        providers = locationManager.getProviders(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart(this);
        GameManager.getInstance().onStart(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
        GameManager.getInstance().onPause(getApplicationContext());
        // Removing the listener here pairs with the requests in onResume, so no fixes are
        // collected while the activity is paused.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
        GameManager.getInstance().onResume(getApplicationContext());
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            // Requests updates at most every 60000 ms (60 s) with a 0 m minimum distance, so only
            // the time interval throttles them. Both providers feed the same listener.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000L, 0.0F, locationListener);
        }
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000L, 0.0F, locationListener);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
        GameManager.getInstance().onRestart(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
        GameManager.getInstance().onStop(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
        GameManager.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as handled when the channel SDK returns true. ValviVikSDK.onKeyDown
        // returns true in every case, so super.onKeyDown is not reached for back.
        if (keyCode == KeyEvent.KEYCODE_BACK && sdk.onKeyDown(this, keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GameManager.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super.onActivityResult runs only when the channel SDK claims the result, and
        // ValviVikSDK.handleActivityResult returns false.
        if (sdk.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        sdk.onActivityResult(this, requestCode, resultCode, data);
        // Code 2 carries a file chooser result for GameWebView. Nothing happens if there is no web
        // view or neither upload callback is pending.
        if (requestCode == 2) {
            if (GameContext.GAME_WEB_VIEW != null) {
                if (GameWebView.mUploadMessage == null && GameWebView.mFilePathCallback == null) {
                    return;
                }
                Uri result = null;
                // result stays null on cancel or missing data. Null is still delivered, which
                // clears the pending single-file callback.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    result = data.getData();
                }
                // The array callback wins when both are set; only the single-Uri callback uses
                // result.
                if (GameWebView.mFilePathCallback != null) {
                    onActivityResultAboveL(requestCode, resultCode, data);
                } else if (GameWebView.mUploadMessage != null) {
                    GameWebView.mUploadMessage.onReceiveValue(result);
                    GameWebView.mUploadMessage = null;
                }
            }
        }
        if (requestCode == 65) {
            // Code 65 checks GPS. In both branches the game web view opens, but HTTP_REQUEST_URL
            // is first passed through C2Java.setlocationForUrl only when GPS is on. Otherwise a
            // long toast warns that GPS is off.
            boolean openGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (!openGps) {
                Toast.makeText(GameContext.CONTEXT, "您尚未开启GPS，部分功能将不能正常使用", Toast.LENGTH_LONG).show();
                AppUtil.openGameWebView();
            } else {
                GameContext.HTTP_REQUEST_URL = C2Java.setlocationForUrl(GameContext.HTTP_REQUEST_URL);
                AppUtil.openGameWebView();
            }
        }
    }

    /**
     * Delivers a chooser result to mFilePathCallback and then clears it. ClipData items fill the
     * array first, but a non-null data string replaces them with one Uri. For example, three clip
     * items plus a data string yield a single Uri. A cancel or a null intent delivers null.
     */
    @TargetApi(21)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 2 || GameWebView.mFilePathCallback == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is invoked even when results is null, and then nulled so the next chooser
        // can set a new one.
        GameWebView.mFilePathCallback.onReceiveValue(results);
        GameWebView.mFilePathCallback = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(this, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(this, newConfig);
        GameManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sdk.onBackPressed();
    }

}
