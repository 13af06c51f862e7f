/*
 * These tests call C2Java as the native game would and check two things: what reaches the
 * recording GDSDK (its call names in GDSDK.calls and the latest arguments in GDSDK.last), and what
 * comes back through ShadowJava2C. Login, pay, role info, the channel-specific member centre and
 * share functions, and Facebook share all go through the main looper, and some also pass through a
 * fixed delay. The results of background downloads are read from completion flags by polling.
 */
package com.valvivik.sdtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.share.GDShareFacebookContent;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shell.gamelib.GameContext;
import shell.jni.C2Java;
import shell.support.AppUtil;
import shell.support.DialogTipsManager;
import stubs.ShadowJava2C;

/** The channel SDK and the native game's calls through C2Java. */
public class SdkTest extends GameTestBase {

    /**
     * The login request is delayed by 1000 ms on the main looper, and its result reaches the
     * native game through the GL thread, so both must be drained.
     */
    private void login() throws Exception {
        C2Java.popupLogin(1);
        idle(1000);
        awaitGLThread();
    }

    private static Object last(int index) {
        // GDSDK.last holds the arguments of the latest recorded SDK call by position, so index 0
        // is its first argument.
        return GDSDK.last[index];
    }

    @Test
    public void loginSendsThePayloadToTheNativeGame() throws Exception {
        C2Java.popupLogin(1);
        // At 999 ms the SDK login has not been called and one more millisecond triggers it, so the
        // delay is exactly 1000 ms.
        idle(999);
        assertFalse(GDSDK.calls.contains("valvivikLogin"));
        idle(1);
        awaitGLThread();
        List<ShadowJava2C.Call> account = calls("setAccountString");
        assertTrue(account.get(0).thread.startsWith("GLThread"));
        // The account string is URL-encoded JSON; it carries the channel key, the SDK user's
        // session and token, and the fixed biChannel value.
        JSONObject payload = new JSONObject(URLDecoder.decode((String) account.get(0).args[0], "UTF-8"));
        assertEquals(activity.getString(R.string.game_channel_key), payload.getString("pfSub"));
        assertEquals(GDSDK.user.getSessionId(), payload.getString("sessionId"));
        assertEquals(GDSDK.user.getToken(), payload.getString("token"));
        assertEquals("jingqi_tw", payload.getString("biChannel"));
        assertEquals("{\"thirdParty\":1}", calls("sendMsgToClient").get(0).args[0]);
        // A successful login sets the login flag and clears the popup-login flag.
        assertTrue(C2Java.IsLoginSuccess());
        assertFalse(C2Java.IsUsePopUpLogin());
    }

    @Test
    public void loginBeforeInitShowsToastOrFailureDialog() {
        // With init neither succeeded nor failed, login shows a toast; with SDK_INIT_FAIL set it
        // shows the init-failure dialog. In neither case is the SDK login called.
        GameContext.SDK_INIT_SUCCESS = false;
        C2Java.popupLogin(1);
        idle(1000);
        assertEquals(activity.getString(R.string.toast_sdkinit_fial), ShadowToast.getTextOfLatestToast());

        GameContext.SDK_INIT_FAIL = true;
        C2Java.popupLogin(1);
        idle(1000);
        assertEquals(DialogTipsManager.DialogEnum.SDK_INIT_FAIL.getMessage(),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(GDSDK.calls.contains("valvivikLogin"));
    }

    @Test
    public void loginFlagsAndBackToLogin() throws Exception {
        C2Java.SetLoginSuccess(true);
        C2Java.SetUsePopUpLogin(false);
        assertTrue(C2Java.IsLoginSuccess());
        assertFalse(C2Java.IsUsePopUpLogin());
        // backToLogin resets both flags at once and sends accountChange through the GL thread,
        // while the SDK logout waits exactly 500 ms on the main looper.
        C2Java.backToLogin();
        assertFalse(C2Java.IsLoginSuccess());
        assertTrue(C2Java.IsUsePopUpLogin());
        awaitGLThread();
        assertEquals(1, calls("accountChange").size());
        idle(499);
        assertFalse(GDSDK.calls.contains("valvivikLogout"));
        idle(1);
        assertTrue(GDSDK.calls.contains("valvivikLogout"));
    }

    @Test
    public void payByLevelOrByProduct() {
        // The last argument picks the route: 1 pays by level with the level as the string "12",
        // and 2 pays a single product keyed by its id "p1".
        C2Java.gamePay("p1", "gems", 30, "r1", 7, 12, 1);
        idle(0);
        assertEquals("valvivikPay", GDSDK.calls.get(GDSDK.calls.size() - 1));
        assertEquals(Map.of("level", "12"), last(0));
        C2Java.gamePay("p1", "gems", 30, "r1", 7, 12, 2);
        idle(0);
        assertEquals("valvivikSinglePay", GDSDK.calls.get(GDSDK.calls.size() - 1));
        assertEquals(Map.of("proItemid", "p1"), last(0));
    }

    @Test
    public void roleInfoByType() throws Exception {
        // Type 1 reports a new role and type 2 passes the level "12" as the third argument. Type 3
        // makes no SDK call at all.
        C2Java.submitUserInfo(1, "r1", "hero", "s1", "one", 12, 0, "", "");
        idle(0);
        assertEquals("valvivikNewRoleName", GDSDK.calls.get(GDSDK.calls.size() - 1));
        C2Java.submitUserInfo(2, "r1", "hero", "s1", "one", 12, 0, "", "");
        idle(0);
        assertEquals("12", last(2));
        int before = GDSDK.calls.size();
        C2Java.submitUserInfo(3, "r1", "hero", "s1", "one", 12, 0, "", "");
        idle(0);
        assertEquals(before, GDSDK.calls.size());
        // Type 4 checks the server with the logged-in SDK user's id, so login runs first.
        login();
        C2Java.submitUserInfo(4, "r1", "hero", "s1", "one", 12, 0, "", "");
        idle(0);
        assertEquals("valvivikCheckServer", GDSDK.calls.get(GDSDK.calls.size() - 1));
        assertEquals(Map.of("userId", GDSDK.user.getUserId(), "serverCode", "s1"), last(0));
    }

    @Test
    public void memberCenterAndItsLogout() throws Exception {
        login();
        // Function 1 of the "sdtw" channel opens the member centre with the logged-in user's id
        // and the serverId from the JSON as serverCode.
        C2Java.specialFunctionForChannel("sdtw", 1, "{\"serverId\":\"s9\"}");
        idle(0);
        assertEquals(Map.of("userId", GDSDK.user.getUserId(), "serverCode", "s9"), last(0));
        ((ValvivikMemberListener) last(1)).onLogout();
        // The member centre's logout clears USER_LOGIN but leaves GAME_LOGIN set, and sends
        // accountChange through the GL thread.
        assertTrue(GameContext.GAME_LOGIN);
        assertFalse(GameContext.USER_LOGIN);
        awaitGLThread();
        assertEquals(1, calls("accountChange").size());

        // Without a serverId the map has no serverCode key at all, rather than an empty value.
        C2Java.specialFunctionForChannel("sdtw", 1, "{}");
        idle(0);
        assertFalse(((HashMap<?, ?>) last(0)).containsKey("serverCode"));
    }

    @Test
    public void lineShareOfTheMessage() {
        // Function 2 shares the JSON message and falls back to "" when message is absent.
        C2Java.specialFunctionForChannel("sdtw", 2, "{\"message\":\"hi\"}");
        idle(0);
        assertEquals("hi", last(0));
        C2Java.specialFunctionForChannel("sdtw", 2, "{}");
        idle(0);
        assertEquals("", last(0));
    }

    @Test
    public void facebookShareUsesTheCaptionAndToastsOnSuccess() {
        C2Java.fbShareLink("http://localhost/l", "name", "caption", "text", "http://localhost/p.png");
        idle(0);
        // The share title is taken from the caption argument, not from the name.
        assertEquals("caption", ((GDShareFacebookContent) last(0)).title);
        ValvivikFacebookShareListener listener = (ValvivikFacebookShareListener) last(1);
        // A result of 0 shows no toast; only 1 shows the success toast.
        listener.onFacebookShare(0);
        assertNull(ShadowToast.getLatestToast());
        listener.onFacebookShare(1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heroInfoDownloadEndsWithTheFlag() throws Exception {
        C2Java.DownLoadHeroInfo();
        // The download runs off the main looper, so the flag is polled up to 500 × 10 ms = 5 s.
        for (int i = 0; i < 500 && !C2Java.IsDownLoadHeroInfoComplete(); i++) {
            Thread.sleep(10);
        }
        assertTrue(C2Java.IsDownLoadHeroInfoComplete());
        assertEquals(1, calls("GetRoleMsg").size());
        // heroInfoFinish is static and stays true after this test unless reset here.
        AppUtil.heroInfoFinish = false;
    }

    @Test
    public void nativeMessageRunsOnceThenSetsTheFlag() throws Exception {
        C2Java.PthreadDownMessage("http://localhost/m");
        idle(0);
        // The first message URL is passed to the native download, and the success flag is set once
        // the GL thread has run.
        assertEquals("http://localhost/m", calls("JCPthreadDownMessage").get(0).args[0]);
        awaitGLThread();
        assertTrue(C2Java.GetBackResultSuf());
        C2Java.PthreadDownMessage("http://localhost/n");
        idle(0);
        // Once a message has run, a second request does not reach the native game.
        assertEquals(1, calls("JCPthreadDownMessage").size());
        C2Java.SetBackResult("done");
        assertEquals("done", C2Java.GetBackResult());
    }
}
