/*
 * Stand-in for the native game (the C/C++ library behind shell.jni.Java2C), which is not part of
 * this project: a Robolectric shadow, set for every test in robolectric.properties, that records
 * each call the shell makes with its arguments and the thread it came on. initGame answers true.
 */
package stubs;

import android.content.res.AssetManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import shell.jni.Java2C;

@Implements(Java2C.class)
public class ShadowJava2C {
    /** One call: its name, its arguments and the name of the thread it came on. */
    public static final class Call {
        public final String name;
        public final Object[] args;
        public final String thread = Thread.currentThread().getName();

        Call(String name, Object... args) {
            this.name = name;
            this.args = args;
        }
    }

    public static final List<Call> calls = new CopyOnWriteArrayList<>();

    @Resetter
    public static void reset() {
        calls.clear();
    }

    @Implementation
    protected static boolean initGame(String apkPath, String sdPath, String packageName, int screenwidth, int screenheight, AssetManager apkAssets) {
        calls.add(new Call("initGame", apkPath, sdPath, packageName, screenwidth, screenheight, apkAssets));
        return true;
    }

    @Implementation
    protected static void resetWindow(int w, int h) {
        calls.add(new Call("resetWindow", w, h));
    }

    @Implementation
    protected static void tick() {
        calls.add(new Call("tick"));
    }

    @Implementation
    protected static void onDestory() {
        calls.add(new Call("onDestory"));
    }

    @Implementation
    protected static void onGameResume() {
        calls.add(new Call("onGameResume"));
    }

    @Implementation
    protected static void onGamePause() {
        calls.add(new Call("onGamePause"));
    }

    @Implementation
    protected static void touchBegin(int id, int x, int y) {
        calls.add(new Call("touchBegin", id, x, y));
    }

    @Implementation
    protected static void touchMove(int id, int x, int y) {
        calls.add(new Call("touchMove", id, x, y));
    }

    @Implementation
    protected static void touchEnd(int id, int x, int y) {
        calls.add(new Call("touchEnd", id, x, y));
    }

    @Implementation
    protected static void pauseBackGroundMusic() {
        calls.add(new Call("pauseBackGroundMusic"));
    }

    @Implementation
    protected static void resumeBackGroundMusic() {
        calls.add(new Call("resumeBackGroundMusic"));
    }

    @Implementation
    protected static void soundRecordingPlayStart() {
        calls.add(new Call("soundRecordingPlayStart"));
    }

    @Implementation
    protected static void soundRecordingStop() {
        calls.add(new Call("soundRecordingStop"));
    }

    @Implementation
    protected static void setRecordParam(String strUserdefine, int unvoiceTime, String filePath) {
        calls.add(new Call("setRecordParam", strUserdefine, unvoiceTime, filePath));
    }

    @Implementation
    protected static void setRecordErrorCode(int code) {
        calls.add(new Call("setRecordErrorCode", code));
    }

    @Implementation
    protected static void keycodeBack() {
        calls.add(new Call("keycodeBack"));
    }

    @Implementation
    protected static void setScreenShotLink(String link, String path) {
        calls.add(new Call("setScreenShotLink", link, path));
    }

    @Implementation
    protected static void setEditTextResult(String str) {
        calls.add(new Call("setEditTextResult", str));
    }

    @Implementation
    protected static void setEditTextShow(boolean out) {
        calls.add(new Call("setEditTextShow", out));
    }

    @Implementation
    protected static void setBatteryLevel(int num) {
        calls.add(new Call("setBatteryLevel", num));
    }

    @Implementation
    protected static void accountChange() {
        calls.add(new Call("accountChange"));
    }

    @Implementation
    protected static void setAccountString(String accountName) {
        calls.add(new Call("setAccountString", accountName));
    }

    @Implementation
    protected static void StopMovie() {
        calls.add(new Call("StopMovie"));
    }

    @Implementation
    protected static void sendMsgToClient(String msg) {
        calls.add(new Call("sendMsgToClient", msg));
    }

    @Implementation
    protected static void GetRoleMsg() {
        calls.add(new Call("GetRoleMsg"));
    }

    @Implementation
    protected static void JCPthreadDownMessage(String strUrl) {
        calls.add(new Call("JCPthreadDownMessage", strUrl));
    }
}
