/*
 * Adapts the TGSDK ad SDK to the shared ad interface for rewarded video, interstitials, and a
 * static interstitial shown as the splash. initAd copies the ids and applies the debug settings,
 * then posts initRunnable to the UI thread. That runnable initializes the SDK, sets consent
 * values, preloads ads and registers the show listener. Readiness comes from TGSDK.couldShowAd
 * with the id of each ad type, and the splash, interstitial and video show calls post TGSDK.showAd
 * to the UI thread. Load and show callbacks become named events through
 * DGAdvUtils.callExternalInterface, and each activity lifecycle hook is forwarded to TGSDK with
 * the stored activity.
 */
package com.sdk.adv.ads.Yomob;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdvObject;
import com.sdk.adv.base.DGAdBase;
import com.sdk.adv.interfaces.IDGAdBase;
import com.sdk.adv.utils.DGAdvUtils;
import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.Map;

/**
 * Yomob SDK 封装
 */
public class DGYomobAdapter  extends DGAdBase implements IDGAdBase {

    private static DGYomobAdapter m_instance = null;

    /**
     * Creates the single adapter lazily on the first call and returns that same object afterwards,
     * so the ids and the activity persist between calls.
     */
    public static DGYomobAdapter getInstance() {
        if (m_instance == null) {
            m_instance = new DGYomobAdapter();
        }
        return m_instance;
    }
    private static final String TAG = "[ldyy DGYomobAdapter]";
    private boolean isShowSplash = false;
    private String name = "Yomob";
    private String appId = "";
    private String appKey = "";
    private String advId = "";
    private String bannerId = "";
    private String splashId = "";
    private String insertId = "";

    /**
     * Set in initAd and used by the preloads, every show call and all lifecycle forwards, so
     * initAd is expected to run before any of them.
     */
    public Activity m_activity;

    @Override
    public void initAd(DGAdvObject object)
    {
        appId = object.appid;
        appKey = object.appkey;
        advId = object.advid;
        bannerId = object.bannerid;
        splashId =object.splashid;
        insertId = object.insertid;

        m_activity = DGSdk.getInstance().getView();

        // Debug settings are applied here, before initRunnable calls TGSDK.initialize on the UI
        // thread.
        if (DGSdk.getInstance().getDebug())
        {
            TGSDK.setDebugModel(true);
            TGSDK.setSDKConfig("enableADTestReport", "yes");
        }
        DGLog.d(TAG,"initAd");
        m_activity.runOnUiThread(initRunnable);
    }

    /**
     * Runs on the UI thread in this order: initialize, consent settings, preload, then listener
     * registration. InitSDK is reported as soon as these calls return, not from sdkResultCallBack,
     * so it does not mean initialization succeeded.
     */
    private final Runnable initRunnable = new Runnable() {
        @Override
        public void run() {

            TGSDK.initialize(m_activity, sdkResultCallBack);
            DGLog.d(TAG,"getUserGDPRConsentStatus = " + TGSDK.getUserGDPRConsentStatus());
            // Consent is set to yes and age restriction to no unconditionally; each getter runs
            // first only to log the value held before the change.
            TGSDK.setUserGDPRConsentStatus("yes");
            DGLog.d(TAG,"getIsAgeRestrictedUser = " + TGSDK.getIsAgeRestrictedUser());
            TGSDK.setIsAgeRestrictedUser("no");
            TGSDK.preloadAd(m_activity, preloadListener);
            TGSDK.setADListener(listener);
            DGAdvUtils.callExternalInterface("InitSDK","");
        }
    };
    /**
     * Both outcomes are only logged; nothing is sent to the external interface from here.
     */
    private final TGSDKServiceResultCallBack sdkResultCallBack = new TGSDKServiceResultCallBack() {
        @Override
        public void onSuccess(final Object resultObject, final Map<String, String> userData) {
            DGLog.d(TAG,"initialize onSuccess");
        }

        @Override
        public void onFailure(final Object resultObject, final String errorMessage) {
            Log.d(TAG,"initialize onFailure");
        }
    };

    private final ITGADListener listener = new ITGADListener() {

        @Override
        public void onADClick(final String s, final String s1) {
            DGLog.d(TAG,"onADClick: \n" + s + "  with sdk: " + s1 + "\n");
            DGAdvUtils.callExternalInterface("onAdClick","");
        }

        @Override
        public void onADClose(final String s, final String s1, boolean couldReward) {
            DGLog.d(TAG,"onADClose: \n" + s + "  with sdk: " + s1 + "\n"
                    + (couldReward ? "可以获得奖励" : "不可以获得奖励"));
            // couldReward decides the reward: when true, onVideoComplete is sent before onAdClose,
            // and otherwise only onAdClose is sent.
            if (couldReward)
            {
                DGAdvUtils.callExternalInterface("onVideoComplete","");
            }
            DGAdvUtils.callExternalInterface("onAdClose","");
        }

        @Override
        public void onShowFailed(final String s, final String s1, final String error) {
            DGLog.d(TAG,"onShowFailed: \n" + s + "  with sdk: " + s1 + "\n" + "error:  " + error);
            DGAdvUtils.callExternalInterface("onError","");
            // Besides the onError event, a short toast is shown on m_activity.
            Toast.makeText(m_activity, "广告填充失败！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShowSuccess(final String s, final String s1) {
            DGLog.d(TAG,"onShowSuccess: \n" + s + "  with sdk: " + s1 + "\n");
            DGAdvUtils.callExternalInterface("onAdShow","");

        }
    };

    /**
     * Every successful preload callback maps to the same onAdLoaded event, so the external side
     * cannot tell which ad type became ready.
     */
    private final ITGPreloadListener preloadListener = new ITGPreloadListener() {

        @Override
        public void onAwardVideoLoaded(final String s) {
            DGLog.d(TAG,"onAwardVideoLoaded( " + s + " )");
            DGAdvUtils.callExternalInterface("onAdLoaded","");
        }
        @Override
        public void onInterstitialLoaded(final String s) {
            DGLog.d(TAG,"onInterstitialLoaded( " + s + " )");
            DGAdvUtils.callExternalInterface("onAdLoaded","");
            // A loaded static interstitial is shown at once as the splash, provided couldShowAd
            // accepts splashId.
            showSplash();
        }

        @Override
        public void onInterstitialVideoLoaded(final String s) {
            DGLog.d(TAG,"onInterstitialVideoLoaded( " + s + " )");
            DGAdvUtils.callExternalInterface("onAdLoaded","");
        }

        @Override
        public void onPreloadSuccess(final String s) {
            DGLog.d(TAG,"onPreloadSuccess");
            DGAdvUtils.callExternalInterface("onAdLoaded","");
        }

        @Override
        public void onPreloadFailed(final String s, final String s1) {
            DGLog.d(TAG,"onPreloadFailed");
            DGAdvUtils.callExternalInterface("onError","");
        }
    };

    @Override
    public boolean isVideoReady() {
        return TGSDK.couldShowAd(advId);
    }
    @Override
    public void loadVideoAd()
    {
        // A reward video that is already loaded is reported as loaded again without preloading.
        // Otherwise preloadAd, which takes no ad id, runs again and the ad listener is set again.
        if (isVideoReady())
        {
            DGLog.d(TAG,"奖励视频已经加载过了, 无需再次加载");
            DGAdvUtils.callExternalInterface("onAdLoaded","");
        }
        else
        {
            TGSDK.preloadAd(m_activity, preloadListener);
            TGSDK.setADListener(listener);
        }
    }
    @Override
    public boolean isSplashReady()
    {
        // Always false; showSplash checks couldShowAd itself instead of going through this.
        return false;
    }

    @Override
    public void showSplash()
    {
        DGLog.d(TAG,"showSplash");
        // Readiness is checked on the calling thread, while the show itself is posted to the UI
        // thread. When the ad is not ready, only a log line is written and no event is sent.
        if (TGSDK.couldShowAd(splashId))
        {
            isShowSplash = true;
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    TGSDK.showAd(m_activity, splashId);
                }
            });
        }
        else
        {
            DGLog.d(TAG,"静态插屏还没加载");
        }
    }
    @Override
    public void showBanner() {
        //TODO 显示Banner
    }
    @Override
    public void closeBanner() {
        //TODO 关闭Banner
    }
    @Override
    public void showInsert()
    {
        DGLog.d(TAG,"showInsert");
        // Same pattern as showSplash but with insertId; nothing is sent externally when the ad is
        // not ready.
        if (TGSDK.couldShowAd(insertId))
        {
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    TGSDK.showAd(m_activity,insertId);
                }
            });
        }
        else
        {
            DGLog.d(TAG,"插屏视频还没加载");
        }
    }
    @Override
    public void showVideoAd()
    {
        // Unlike the interstitial paths, a missing reward video is reported as onAdNoLoaded and
        // triggers loadVideoAd, so the caller can retry after onAdLoaded.
        if (isVideoReady())
        {
            m_activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run() {
                    TGSDK.showAd(m_activity,advId);
                }
            });
        }
        else
        {
            DGLog.d(TAG,"奖励视频还没有加载,尝试在加载一次");
            DGAdvUtils.callExternalInterface("onAdNoLoaded","");
            loadVideoAd();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        DGLog.d("YoMob", "onActivityResult");
        // Each lifecycle hook from here on forwards to the matching TGSDK call with the activity
        // stored by initAd.
        TGSDK.onActivityResult(m_activity, requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        DGLog.d("YoMob", "onDestroy");
        TGSDK.onDestroy(m_activity);
    }

    @Override
    public void onPause() {
        DGLog.d("YoMob", "onPause");
        TGSDK.onPause(m_activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DGLog.d("YoMob", "onRequestPermissionsResult");
        TGSDK.onRequestPermissionsResult(m_activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        DGLog.d("YoMob", "onResume");
        TGSDK.onResume(m_activity);
    }

    @Override
    public void onStart() {
        DGLog.d("YoMob", "onStart");
        TGSDK.onStart(m_activity);
    }

    @Override
    public void onStop() {
        DGLog.d("YoMob", "onStop");
        TGSDK.onStop(m_activity);
    }
}
