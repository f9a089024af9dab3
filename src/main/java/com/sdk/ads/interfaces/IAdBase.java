/*
 * Contract that each ad platform implementation fulfils: setup from an activity and JSON settings,
 * load and show calls for video and banner ads, show calls for splash and insert ads, a banner
 * close, a readiness check, and activity lifecycle, result and permission callbacks forwarded from
 * the host.
 */
package com.sdk.ads.interfaces;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public interface IAdBase {
    void initAd(Activity activity, JSONObject data) throws JSONException;
    void loadVideoAd();
    void showVideoAd();
    void loadBanner();
    void showBanner();
    void closeBanner();
    void showSplash();
    void showInsert();
    boolean isReady();
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onDestroy();
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
