/*
 * Declares what the shell needs from a channel SDK, so the rest of the code calls one interface
 * whatever channel is built in. Lifecycle, key, activity-result, new-intent, configuration and
 * saved-state calls are passed straight through from the activity. Login, logout, pay, role-info
 * submission, customer service, shares and channel-specific functions come from the native game's
 * requests. The only results are the key and result booleans and the channel id string.
 */
package shell.thirdpart;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A channel SDK as the shell calls it: MainActivity hands it every lifecycle call first, C2Java
 * hands it login, pay, role info, shares and channel functions.
 */
public interface ThirdPartSdk {
    void initSDK(Activity context);

    void login(Activity context, int type);

    void logout(Activity context);

    /**
     * Carries the product, price, role and server of a purchase to the SDK in one call.
     */
    void pay(Activity context, int type, String produceId, String produceName, int money, String roleId, int level, int serverId);

    boolean onKeyDown(Activity context, int keyCode, KeyEvent event);

    void onBackPressed();

    void onStart(Activity context);

    void onPause(Activity context);

    void onResume(Activity context);

    void onRestart(Activity context);

    void onStop(Activity context);

    void onDestroy(Activity context);

    void onActivityResult(Activity context, int requestCode, int resultCode, Intent data);

    void onNewIntent(Activity context, Intent intent);

    boolean handleActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity context, Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    /**
     * The parameters reach the SDK as one JSON string, with the function chosen by number.
     */
    void specialFunctionForChannel(String channelKey, int functionId, String jsonParams);

    String getChannelId(Activity context);

    void submitUserInfo(Activity context, int type, String roleId, String roleName, String serverId, String serverName, int roleLevel, int vipLevel, String unionName, String balance);

    void ShowKF(Activity context, int x, int y, String roleName);

    void ShareImage(Activity context, String title, String description, String imagePath, byte shareType);

    void fbShareLink(Activity context, String link, String name, String caption, String description, String pic);
}
