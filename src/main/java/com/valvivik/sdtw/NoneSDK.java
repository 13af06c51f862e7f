/*
 * Implements AdvertisingSdk with empty bodies, so every advertising call does nothing once
 * MainActivity installs it as GameContext.ASDK.
 */
package com.valvivik.sdtw;

import android.app.Activity;

import shell.thirdpart.AdvertisingSdk;

public class NoneSDK implements AdvertisingSdk {

    @Override
    public void init(Activity context) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void login(String accountId) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void event(Activity context, String eventKey) {

    }
}
