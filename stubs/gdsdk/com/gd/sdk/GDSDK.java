/* Stand-in for the channel SDK (com.gd.sdk), which is not served: the calls the shell makes, nothing more. */
package com.gd.sdk;

import android.app.Activity;

import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * Start succeeds, login signs in a new guest user, pays answer unpaid. Every call is kept in
 * {@link #calls} with its arguments in {@link #last}, so that a test can play the user's part.
 */
public class GDSDK {
    public static final List<String> calls = new ArrayList<>();
    public static Object[] last;
    public static User user;

    private static void record(String call, Object... args) {
        calls.add(call);
        last = args;
    }

    public static void valvivikStart(Activity context, ValvivikStartListener listener) {
        record("valvivikStart", listener);
        listener.onSuccess();
    }

    public static void valvivikLogin(Activity context, ValvivikLoginListener listener) {
        user = new User("guest-" + UUID.randomUUID(), UUID.randomUUID().toString(), UUID.randomUUID().toString());
        record("valvivikLogin", listener);
        listener.onLogin(user, new Server());
    }

    public static void valvivikLogout(Activity context) {
        user = null;
        record("valvivikLogout");
    }

    public static void valvivikPay(Activity context, HashMap<String, String> map, ValvivikPayListener listener) {
        record("valvivikPay", map, listener);
        listener.onPayResult(false, 0);
    }

    public static void valvivikSinglePay(Activity context, HashMap<String, String> map, ValvivikPayListener listener) {
        record("valvivikSinglePay", map, listener);
        listener.onPayResult(false, 0);
    }

    public static void valvivikMemberCenter(Activity context, HashMap<String, String> map, ValvivikMemberListener listener) {
        record("valvivikMemberCenter", map, listener);
    }

    public static void valvivikLineShare(Activity context, String message) {
        record("valvivikLineShare", message);
    }

    public static void valvivikNewRoleName(Activity context, String roleId, String roleName) {
        record("valvivikNewRoleName", roleId, roleName);
    }

    public static void valvivikSaveRoleName(Activity context, String roleId, String roleName, String roleLevel) {
        record("valvivikSaveRoleName", roleId, roleName, roleLevel);
    }

    public static void valvivikCheckServer(Activity context, HashMap<String, String> map, ValvivikCheckServerListener listener) {
        record("valvivikCheckServer", map, listener);
    }

    public static void valvivikFacebookShare(Activity context, GDShareFacebookContent content, ValvivikFacebookShareListener listener) {
        record("valvivikFacebookShare", content, listener);
    }

    public static void onStart(Activity context) {
        record("onStart");
    }

    public static void onPause(Activity context) {
        record("onPause");
    }

    public static void onResume(Activity context) {
        record("onResume");
    }

    public static void onStop(Activity context) {
        record("onStop");
    }

    public static void onDestroy(Activity context) {
        record("onDestroy");
    }
}
