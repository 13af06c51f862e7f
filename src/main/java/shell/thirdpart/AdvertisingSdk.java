/*
 * Declares the calls the shell makes on an ad SDK: setup, resume and pause, account login and
 * logout, and named event reports.
 */
package shell.thirdpart;

import android.app.Activity;

/**
 * An ad SDK as the shell calls it; C2Java.laoHuaAnalysisEvent reports game events to it.
 */
public interface AdvertisingSdk {
    void init(Activity context);

    void onResume();

    void onPause();

    void login(String accountId);

    void logout();

    void event(Activity context, String eventKey);
}
