/*
 * Holds static fields that the shell's classes share instead of passing them around.
 */
package shell.gamelib;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import shell.support.GameWebView;
import shell.thirdpart.AdvertisingSdk;
import shell.thirdpart.ThirdPartSdk;

/**
 * The shell's shared state. GameManager.onCreate fills the context, handler and preferences for
 * each new activity; the SDKs, C2Java and the views read and write the rest.
 */
public class GameContext {
    /**
     * Replaced on each GameManager.onCreate. Dialogs, views, files and services all take it from
     * here.
     */
    public static Activity CONTEXT;
    /**
     * A GameHandler on the main looper, so whatever is posted here runs on the UI thread.
     */
    public static GameHandler HANDLER;
    public static SharedPreferences SHELL_SP;
    public static ThirdPartSdk SDK;
    public static AdvertisingSdk ASDK;
    public static WelcomAndLoadingView WELCOM_AND_LOADING_VIEW;
    /**
     * Set while the in-game browser dialog is open and set back to null when it is dismissed.
     */
    public static GameWebView GAME_WEB_VIEW;

    /**
     * GameWebView loads this URL when it is built, so it must be set before
     * AppUtil.openGameWebView.
     */
    public static String HTTP_REQUEST_URL;
    public static String CHANNEL_SUB;
    public static String CHANNEL_BI_KEY;
    /** "1" capture only, "2" capture and share. */
    public static String SCREEN_TYPE;
    /** Packages of script (bot) apps; an installed one stops the game. */
    public static final List<String> SCRIPT_APP_NAMES = new ArrayList<>();

    public static boolean SDK_INIT_SUCCESS;
    public static boolean SDK_INIT_FAIL;
    public static boolean SPEECH_TRANSLATE;
    /** The SDK takes over the game's login. */
    public static boolean GAME_LOGIN;
    public static boolean USER_LOGIN;
    /** Raised by C2Java for a screenshot, lowered by the renderer when it takes it. */
    public static volatile boolean IS_TAKEPIC;
    /** Raised on resume, lowered by the renderer's next frame. */
    public static volatile boolean GUARD_STATUS_ON_RESUME;
    /** The small resource pack. */
    public static boolean MEDIA_NO;
    /** Battery level in percent. */
    public static int BATTERY_LEVEL;
}
