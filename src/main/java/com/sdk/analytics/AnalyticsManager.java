/*
 * Front for the analytics back end: holds the host activity and forwards session, login and video
 * ad events to the UMeng manager. init must run before initSdk, because UMengManager.initSdk
 * copies the activity from this singleton at that moment.
 */
package com.sdk.analytics;

import android.app.Activity;

import com.sdk.analytics.umeng.UMengManager;
import com.utils.app.DGAppInfo;

public class AnalyticsManager {
    private final static String TAG = "AnalyticsManager";
    /**
     * Created lazily by getInstance on first use.
     */
    private static AnalyticsManager _instance;
    public Activity activity;

    public void init(Activity act) {
        activity = act;
    }

    /**
     * Only the name "umeng" starts an SDK, using the channel id from DGAppInfo; other names do
     * nothing, and a null name throws NullPointerException from the string switch.
     */
    public void initSdk(String appName, String appKey) {
        String channelId = DGAppInfo.getChannelId();
        switch (appName) {
            case "umeng":
                UMengManager.getInstance().initSdk(appKey, channelId);
                break;
        }
    }

    public static AnalyticsManager getInstance() {
        if (_instance == null) {
            _instance = new AnalyticsManager();
        }
        return _instance;
    }

    public void onResume() {
        UMengManager.getInstance().onResume();
    }

    public void onPause() {
        UMengManager.getInstance().onPause();
    }

    /**
     * The event forwarders from here on are static and go straight to the UMeng singleton, so
     * callers do not need getInstance for them.
     */
    public static void login(String openId, String gameId) {
        UMengManager.getInstance().login(openId, gameId);
    }

    public static void logout() {
        UMengManager.getInstance().logout();
    }


    //---------------------------------------- Video Ads --------------------------------------------

    public static void videoAdBegin(String openId, String adName, String adId, String location) {
        UMengManager.getInstance().videoAdBegin(openId, adName, adId, location);
    }

    public static void videoAdComplete(String openId, String adName, String adId, String location) {
        UMengManager.getInstance().videoAdComplete(openId, adName, adId, location);
    }

    public static void videoAdFailed(String openId, String adName, String adId, String location) {
        UMengManager.getInstance().videoAdFailed(openId, adName, adId, location);
    }

    public static void videoAdInPlay(String adName, String adId, String location) {
        UMengManager.getInstance().videoAdInPlay(adName, adId, location);
    }

    public static void videoAdSkip(String adName, String adId, String location) {
        UMengManager.getInstance().videoAdSkip(adName, adId, location);
    }

}
