/*
 * Gives IAdBase a default for every method: all bodies are empty and isReady returns false, so a
 * provider subclass overrides only what it supports and other calls are silent no-ops. AdManager
 * keeps providers as this type in its map and forwards commands through IAdBase.
 */
package com.sdk.ads.base;

import android.app.Activity;
import android.content.Intent;

import com.sdk.ads.interfaces.IAdBase;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdBase implements IAdBase {

    /**
     * name is not assigned anywhere in this class.
     */
    public String name;

    @Override
    public void initAd(Activity activity, JSONObject data) throws JSONException {

    }

    @Override
    public void loadVideoAd() {

    }

    @Override
    public void showVideoAd() {

    }

    @Override
    public void loadBanner() {

    }

    @Override
    public void showBanner() {

    }

    @Override
    public void closeBanner() {

    }

    @Override
    public void showSplash() {

    }

    @Override
    public void showInsert() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Default false means a provider that does not override this is never reported as ready.
     */
    @Override
    public boolean isReady() {
        return false;
    }
}
