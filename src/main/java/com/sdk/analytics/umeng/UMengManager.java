/*
 * Reports login, logout, session pause and resume, and video ad events to UMeng's MobclickAgent.
 * initSdk must run first: it copies the activity from AnalyticsManager and initialises
 * UMConfigure, and every later event is sent against that stored activity. Each event is a map of
 * string keys sent under a fixed event name.
 */
package com.sdk.analytics.umeng;

import android.app.Activity;
import android.util.Log;

import com.sdk.analytics.AnalyticsManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.utils.device.DGDeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class UMengManager {
    private final static String TAG = "LDSDK-UMeng";
    /**
     * Single instance created lazily on the first getInstance call.
     */
    private static UMengManager _instance;
    public Activity activity;

    public static UMengManager getInstance() {
        if (_instance == null) {
            _instance = new UMengManager();
        }
        return _instance;
    }

    public void initSdk(String appKey, String channelId) {
        // If AnalyticsManager.init has not been called yet, this stores null, and the events below
        // are then sent with a null activity.
        activity = AnalyticsManager.getInstance().activity;

        // Initialises for the phone device type with an empty push secret, then switches page
        // collection to automatic mode.
        UMConfigure.init(this.activity, appKey, channelId, UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Each event attaches the device id from DGDeviceInfo alongside the values passed in.
     */
    public void login(String openId, String gameId) {
        Log.d(TAG, "login");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", openId);
        map.put("device_id", DGDeviceInfo.getDeviceId());
        map.put("game_id", gameId);
        MobclickAgent.onEventObject(activity, "LoginEvent", map);
        // Starts the account profile that logout signs off.
        MobclickAgent.onProfileSignIn(openId);
    }

    public void logout() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * onPause and onResume pass the stored activity, so they report against whatever initSdk
     * captured.
     */
    public void onPause() {
        MobclickAgent.onPause(this.activity);
    }

    public void onResume() {
        MobclickAgent.onResume(this.activity);
    }

    // -------------------------- Video ads --------------------------

    public void videoAdBegin(String openId, String adName, String adId, String location) {
        Log.d(TAG, "videoAdBegin");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", openId);
        map.put("device_id", DGDeviceInfo.getDeviceId());
        // The argument named adName is stored under "ad_type" and adId under "ad_name"; the
        // success, failure, in-play and skip events use the same mapping.
        map.put("ad_type", adName);
        map.put("ad_name", adId);
        map.put("location", location);
        MobclickAgent.onEventObject(activity, "ShowAdStartEvent", map);
    }

    public void videoAdComplete(String openId, String adName, String adId, String location) {
        Log.d(TAG, "videoAdComplete");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", openId);
        map.put("device_id", DGDeviceInfo.getDeviceId());
        map.put("ad_type", adName);
        map.put("ad_name", adId);
        map.put("location", location);
        // Sent as ShowAdSuccessEvent; the begin, success and failure events differ only in the
        // event name.
        MobclickAgent.onEventObject(activity, "ShowAdSuccessEvent", map);
    }

    public void videoAdFailed(String openId, String adName, String adId, String location) {
        Log.d(TAG, "videoAdFailed");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("user_id", openId);
        map.put("device_id", DGDeviceInfo.getDeviceId());
        map.put("ad_type", adName);
        map.put("ad_name", adId);
        map.put("location", location);
        MobclickAgent.onEventObject(activity, "ShowAdFailedEvent", map);
    }

    public void videoAdInPlay(String adName, String adId, String location) {
        Log.d(TAG, "videoAdInPlay");
        Map<String, Object> map = new HashMap<String, Object>();
        // Unlike the begin, success and failure events, in-play and skip take no openId, so their
        // maps have no user_id key.
        map.put("device_id", DGDeviceInfo.getDeviceId());
        map.put("ad_type", adName);
        map.put("ad_name", adId);
        map.put("location", location);
        MobclickAgent.onEventObject(activity, "ShowAdInPlayEvent", map);
    }

    public void videoAdSkip(String adName, String adId, String location) {
        Log.d(TAG, "videoAdSkip");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("device_id", DGDeviceInfo.getDeviceId());
        map.put("ad_type", adName);
        map.put("ad_name", adId);
        map.put("location", location);
        MobclickAgent.onEventObject(activity, "ShowAdSkipEvent", map);
    }
}
