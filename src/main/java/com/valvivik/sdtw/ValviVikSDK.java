/*
 * Adapts the game shell's ThirdPartSdk calls to GDSDK: startup, login, payment, member center,
 * Line and Facebook sharing, role reports and activity lifecycle forwarding. Login is the main
 * data path. The GDSDK login callback stores the User and builds a JSON payload of device and
 * channel fields. It URL-encodes the payload in a task posted to GameContext.HANDLER and hands it
 * to native code on the GL thread through Java2C. The stored user is shared state:
 * specialFunctionForChannel function 1 and submitUserInfo type 4 read its user id, so both need a
 * completed login first. Several interface callbacks are left empty.
 */
package com.valvivik.sdtw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.gd.sdk.GDSDK;
import com.gd.sdk.dto.Server;
import com.gd.sdk.dto.User;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import shell.thirdpart.ThirdPartSdk;

public class ValviVikSDK implements ThirdPartSdk {
    /**
     * Log tag, used when URL encoding of the login payload fails.
     */
    private String TAG = ValviVikSDK.class.getName();
    /**
     * Set in the login callback and not cleared anywhere in this class, including the
     * member-center logout handler.
     */
    private User user;

    @Override
    public void initSDK(Activity context) {
        // Set before valvivikStart. The login payload later sends CHANNEL_BI_KEY as biChannel.
        GameContext.CHANNEL_BI_KEY = "jingqi_tw";
        GameContext.SPEECH_TRANSLATE = false;

        // onSuccess marks the SDK ready and lets the welcome/loading view continue. onExit
        // finishes the activity and then kills the process, so the whole app ends rather than only
        // the activity.
        GDSDK.valvivikStart(context, new ValvivikStartListener() {
            @Override
            public void onSuccess() {
                GameContext.SDK_INIT_SUCCESS = true;
                GameContext.WELCOM_AND_LOADING_VIEW.normalprocess();
            }

            @Override
            public void onExit() {
                GameContext.CONTEXT.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    public void login(Activity context, int type) {
        GDSDK.valvivikLogin(context, new ValvivikLoginListener() {
            @Override
            public void onLogin(User user, Server server) {
                // The member-center onLogout handler below flips these two flags back.
                GameContext.GAME_LOGIN = false;
                GameContext.USER_LOGIN = true;
                ValviVikSDK.this.user = user;

                String mac = AppUtil.getMacAddress(GameContext.CONTEXT);
                String deviceToken = AppUtil.getDeviceId(GameContext.CONTEXT);

                JSONObject loginInfo = new JSONObject();
                try {
                    loginInfo.put("pf", "taiwan");
                    loginInfo.put("os", 2);
                    loginInfo.put("mac", mac);
                    loginInfo.put("deviceToken", deviceToken);
                    loginInfo.put("model", Build.MODEL);
                    loginInfo.put("biChannel", GameContext.CHANNEL_BI_KEY);
                    loginInfo.put("pfSub", GameContext.CHANNEL_SUB);
                    loginInfo.put("sessionId", user.getSessionId());
                    loginInfo.put("token", user.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                final String loginInfos = loginInfo.toString();
                // Encoding runs in the task posted to HANDLER and the native calls run on the GL
                // thread, so the SDK callback itself never calls into Java2C.
                GameContext.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // UTF-8 URL encoding turns the JSON into a query-safe string: for
                            // example {"os":2} becomes %7B%22os%22%3A2%7D.
                            final String accountStr = URLEncoder.encode(loginInfos, "UTF-8");
                            GameManager.getInstance().runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    Java2C.setAccountString(accountStr);

                                    // The game_third_tag boolean resource decides whether native
                                    // code also receives the thirdParty message. That message is
                                    // sent after the account string is set.
                                    boolean isThird = GameContext.CONTEXT.getResources().getBoolean(R.bool.game_third_tag);
                                    if (isThird) {
                                        Java2C.sendMsgToClient("{\"thirdParty\":1}");
                                    }
                                }
                            });
                        } catch (UnsupportedEncodingException e) {
                            Log.e(TAG, e.getMessage());
                        }
                    }
                });


            }
        });
    }

    @Override
    public void logout(Activity context) {
        GDSDK.valvivikLogout(context);
    }

    @Override
    public void pay(Activity context, int type, String produceId, String produceName, int money, String roleId, int level, int serverId) {
        HashMap<String, String> map = new HashMap<>();
        // Type 1 calls valvivikPay with only the level. Any other type is a single-item
        // purchase keyed by produceId. The money, roleId and serverId arguments are not passed,
        // and both result callbacks are ignored.
        switch (type) {
            case 1:
                map.put("level", "" + level);
                GDSDK.valvivikPay(context, map, new ValvivikPayListener() {

                    @Override
                    public void onPayResult(boolean isSuccess, int currentPoint) {

                    }
                });
                break;
            default:
                map.put("proItemid", produceId);
                GDSDK.valvivikSinglePay(context, map, new ValvivikPayListener() {

                    @Override
                    public void onPayResult(boolean isSuccess, int currentPoint) {

                    }
                });
                break;
        }
    }

    @Override
    public boolean onKeyDown(Activity context, int keyCode, KeyEvent event) {
        // While the game is PLAYING, back is passed to native code on the UI thread; otherwise the
        // exit-game dialog is shown. Returning true in both cases tells MainActivity the key was
        // consumed.
        if (GameManager.onGoing(GameManager.GameStatus.PLAYING)) {
            GameContext.CONTEXT.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Java2C.keycodeBack();
                }
            });
        } else {
            DialogTipsManager.getInstance().show(DialogTipsManager.DialogEnum.EXIT_GAME, DialogTipsManager.DialogEnum.EXIT_GAME.getMessage());
        }
        return true;
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onStart(Activity context) {
        GDSDK.onStart(context);

    }

    @Override
    public void onPause(Activity context) {
        GDSDK.onPause(context);
    }

    @Override
    public void onResume(Activity context) {
        GDSDK.onResume(context);
    }

    @Override
    public void onRestart(Activity context) {

    }

    @Override
    public void onStop(Activity context) {
        GDSDK.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        GDSDK.onDestroy(context);
    }

    @Override
    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity context, Intent intent) {

    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false means MainActivity does not call super.onActivityResult for any result.
        return false;
    }

    @Override
    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void specialFunctionForChannel(String channelKey, int functionId, String jsonParams) {
        // If jsonParams does not parse, the stack trace is printed and jsonObject stays null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (functionId) {
            // Function 1 opens the member center for the stored user. serverCode comes from the
            // "serverId" key and is left out of the map if reading it throws.
            case 1:
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", user.getUserId());
                try {
                    map.put("serverCode", jsonObject.getString("serverId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GDSDK.valvivikMemberCenter(GameContext.CONTEXT, map, new ValvivikMemberListener() {
                    // Logging out of the member center reverses the login flags and tells native
                    // code of the account change on the GL thread.
                    @Override
                    public void onLogout() {
                        GameContext.GAME_LOGIN = true;
                        GameContext.USER_LOGIN = false;
                        GameManager.getInstance().runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Java2C.accountChange();
                            }
                        });
                    }
                });
                break;
            // Function 2 shares the "message" value through Line, falling back to an empty string
            // when the key cannot be read. Any other function id does nothing.
            case 2:
            	String message = "";
                try {
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GDSDK.valvivikLineShare(GameContext.CONTEXT, message);
                break;
            default:
                break;
        }
    }

    /**
     * Retrieve current channel id if channel provide id for channel.
     */
    @Override
    public String getChannelId(Activity context) {
        return null;
    }

    @Override
    public void submitUserInfo(Activity context, int type, String roleId, String roleName, String serverId, String serverName, int roleLevel, int vipLevel, String unionName, String balance) {
        // Type 1 reports a new role. Type 2 saves the role with its level as a string, e.g. 30
        // becomes "30". Type 4 checks the server for the stored user and ignores the result. Any
        // other type, including 3, does nothing.
        switch (type) {
            case 1:
                GDSDK.valvivikNewRoleName(context, roleId, roleName);
                break;
            case 2:
                GDSDK.valvivikSaveRoleName(context, roleId, roleName, roleLevel + "");
                break;
            case 4:
                HashMap<String, String> map = new HashMap<>();
                map.put("userId", user.getUserId());
                map.put("serverCode", serverId);
                GDSDK.valvivikCheckServer(context, map, new ValvivikCheckServerListener() {

                    @Override
                    public void onCheckServer(Server server) {
                    }
                });
                break;
            default:
                break;
        }

    }

    @Override
    public void ShowKF(Activity context, int x, int y, String roleName) {

    }

    @Override
    public void ShareImage(Activity context, String title, String description, String imagePath, byte shareType) {

    }

    @Override
    public void fbShareLink(Activity context, String link, String name, String caption, String description, String pic) {
        GDShareFacebookContent share = new GDShareFacebookContent(); //将要分享的内容放入此类中
        // caption fills the share title; description, pic and link map to the matching fields.
        share.setTitle(caption);
        share.setDescription(description);
        share.setImageURL(pic);
        share.setLinkUrl(link);
        GDSDK.valvivikFacebookShare(context, share, new ValvivikFacebookShareListener() {

            @Override
            public void onFacebookShare(int shareStatus) {
                // Only status 1 shows the long toast; any other status is ignored.
                if(shareStatus == 1){
                    Toast.makeText(GameContext.CONTEXT, "分享成功", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
