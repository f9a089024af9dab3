/*
 * Adapts the Unity Ads SDK to the shared ad interface, with only rewarded video wired up. initAd
 * copies the ids from the config object, starts Unity Ads with the app id, and creates one
 * DGUnityAdsRewarded for the reward id. Video readiness, load and show calls are then forwarded to
 * that wrapper; while it is absent they do nothing or return false. Splash, banner and
 * interstitial calls have no effect, and the lifecycle hooks only log.
 */
package com.sdk.adv.ads.UnityAds;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdvObject;
import com.sdk.adv.base.DGAdBase;
import com.sdk.adv.interfaces.IDGAdBase;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;

/**
 * Unity Ads SDK 封装
 */
public class DGUnityAdsAdapter  extends DGAdBase implements IDGAdBase {

    private static DGUnityAdsAdapter m_instance = null;

    /**
     * Creates the single adapter lazily on the first call and returns that same object afterwards,
     * so its fields persist across initAd calls.
     */
    public static DGUnityAdsAdapter getInstance() {
        if (m_instance == null) {
            m_instance = new DGUnityAdsAdapter();
        }
        return m_instance;
    }
    private static final String TAG = "[ldyy DGUnityAdsAdapter]";
    private boolean isShowSplash = false;
    private String name = "Sigmob";
    private String appId = "";
    private String appKey = "";
    private String advId = "";
    private String bannerId = "";
    private String splashId = "";
    private String insertId = "";

    private DGUnityAdsRewarded m_rewarded = null;

    /**
     * Set from DGSdk in initAd; only its application context, not the activity itself, is passed
     * to UnityAds.initialize.
     */
    public Activity m_activity;

    @Override
    public void initAd(DGAdvObject object){
        m_activity = DGSdk.getInstance().getView();
        appId = object.appid;
        appKey = object.appkey;
        advId = object.advid;
        bannerId = object.bannerid;
        splashId =object.splashid;
        insertId = object.insertid;

        // initListener loads the first rewarded ad on completion, but only if initAdv has set
        // m_rewarded by then.
        UnityAds.initialize(m_activity.getApplicationContext(), appId, initListener);

        initAdv();
    }

    private void initAdv()
    {
        // The null guard keeps the first wrapper, so a repeated initAd call leaves it with the
        // reward id it was first given.
        if(m_rewarded == null)
        {
            m_rewarded = new DGUnityAdsRewarded();
            m_rewarded.initAd(advId);
        }
    }
    @Override
    public boolean isVideoReady() {
       // False until initAd has created the wrapper; after that it reflects the wrapper's own
       // loaded flag.
       if (m_rewarded != null)
       {
           return m_rewarded.isReady();
       }
       return false;
    }
    @Override
    public void loadVideoAd()
    {
        if (m_rewarded != null)
        {
            m_rewarded.loadVideoAd();
        }
    }
    @Override
    public boolean isSplashReady()
    {
        return false;
    }
    @Override
    public void showSplash() {

    }
    @Override
    public void showBanner() {

    }
    @Override
    public void closeBanner() {

    }
    @Override
    public void showInsert() {

    }
    @Override
    public void showVideoAd()
    {
        if (m_rewarded != null)
        {
            m_rewarded.showVideoAd();
        }
    }

    private IUnityAdsInitializationListener initListener = new IUnityAdsInitializationListener()
    {
        @Override
        public void onInitializationComplete()
        {
            // Starts the first rewarded load as soon as the SDK reports ready, so a later show can
            // succeed without an explicit loadVideoAd call.
            if(m_rewarded != null)
            {
                m_rewarded.loadVideoAd();
            }
            Log.d("UnityAdsExample", "onInitializationComplete");
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message)
        {
            // Failure is only logged; no event reaches the external interface and no retry is
            // made.
            Log.d("UnityAdsExample", "onInitializationFailed");
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DGLog.d(TAG,"onActivityResult");
    }
    @Override
    public void onDestroy() {
        DGLog.d(TAG,"onDestroy");
    }
    @Override
    public void onPause() {
        DGLog.d(TAG,"onPause");
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DGLog.d(TAG,"onRequestPermissionsResult");
    }
    @Override
    public void onResume() {
        DGLog.d(TAG,"onResume");

    }
    @Override
    public void onStart() {
        DGLog.d(TAG,"onStart");

    }
    @Override
    public void onStop() {
        DGLog.d(TAG,"onStop");
    }
}
