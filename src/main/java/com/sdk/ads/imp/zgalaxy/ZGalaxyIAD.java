/*
 * Adapts the zgalaxy SDK to AdBase as a lazily created singleton. The load methods fetch nothing.
 * loadVideoAd and loadBanner report success at once, and the real request happens in showVideoAd
 * and showBanner, which load and display in one SDK call. SDK callbacks are forwarded to the host
 * through AdUtils.callExternalInterface. The banner is drawn into AdManager's shared frameLayout,
 * and isBannerClose lets closeBanner overrule a banner that is still loading. initAd must run
 * first because the show methods use _activity.
 */
package com.sdk.ads.imp.zgalaxy;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.sdk.ads.AdManager;
import com.sdk.ads.base.AdBase;
import com.sdk.ads.utils.AdUtils;
import com.zgalaxy.sdk.BannerSdk;
import com.zgalaxy.sdk.RewardAdSdk;
import com.zgalaxy.sdk.ZgalaxySDK;
import com.zgalaxy.sdk.listener.BannerAdListener;
import com.zgalaxy.sdk.listener.RewardAdListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGalaxyIAD extends AdBase {
    private static ZGalaxyIAD _instance = null;
    private static final String TAG = "zgalaxy";

    public Activity _activity;
    public boolean isReady = false;
    private String name = "zgalaxy";
    private String appId, advId;
    private boolean isBannerClose = false;

    public static ZGalaxyIAD getInstance() {
        if (_instance == null)
            _instance = new ZGalaxyIAD();
        return _instance;
    }


    @Override
    public void initAd(Activity activity, JSONObject params) throws JSONException {
        // The first activity passed in is kept, and later initAd calls with another activity do
        // not replace it.
        if (_activity == null) {
            _activity = activity;
        }
        appId = params.getString("appId");
        advId = params.getString("advId");
        // The final copy keeps the id read in this call, so a later initAd that changes appId does
        // not alter what this Runnable passes.
        final String _APPID = appId;
        Log.d(TAG,_APPID);
        // The SDK init is posted to the UI thread, and InitSDK below is sent without waiting for
        // it, so the host may get that event before init has run.
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZgalaxySDK.getInstance().init(_activity, _APPID, true);
            }
        });

        AdUtils.callExternalInterface("InitSDK", "");
    }

    @Override
    public boolean isReady() {
        // Always reports not ready, because reward ads are loaded only inside showVideoAd and no
        // loaded state is tracked.
        return false;
    }

    @Override
    public void loadVideoAd() {
        Log.d(TAG, "loadVideoAd");
        // No request is made here; the host is told the ad is loaded so it will call showVideoAd,
        // which does the actual load.
        AdUtils.callExternalInterface("onAdLoaded", "");
    }

    @Override
    public void showVideoAd() {
        Log.d(TAG, "showVideoAd");
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every call starts a fresh load-and-show request on the UI thread, and nothing is
                // kept between calls.
                RewardAdSdk.getInstance(_activity).loadRewardAdvert("银币", 1000, new RewardAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Log.d(TAG, "showVideoAd onError:code:" + code + "  message:" + message);
                        // A failure is reported to the host twice, as onError and as onVideoError.
                        AdUtils.callExternalInterface("onError", "");
                        AdUtils.callExternalInterface("onVideoError", "");

                    }

                    @Override
                    public void onAdShow() {
                        Log.d(TAG,"onAdShow");
                        AdUtils.callExternalInterface("onAdShow", "");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG,"onAdVideoBarClick");
                        AdUtils.callExternalInterface("onAdClick", "");

                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG,"onAdClose");
                        AdUtils.callExternalInterface("onAdClose", "");
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG,"onVideoComplete");
                        AdUtils.callExternalInterface("onVideoComplete", "");
                    }

                    @Override
                    public void onRewardVerify(boolean b, int i, String s) {
                        // Reward verification is only logged, so onVideoComplete is the only
                        // completion signal the host gets.
                        Log.d(TAG,"onRewardVerify");

                    }
                });
            }
        });

    }

    @Override
    public void loadBanner() {
        Log.d(TAG, "loadBanner");
        // As with video, nothing is fetched here; the banner load happens in showBanner.
        AdUtils.callExternalInterface("onBannerAdLoaded", "");
    }

    @Override
    public void showBanner() {
        Log.d(TAG, "showBanner");
        // Resets the close flag so that a banner requested after closeBanner can become visible.
        isBannerClose = false;
        BannerSdk.getInstance(_activity).loadBannerAdvert(AdManager.getInstance().frameLayout, new BannerAdListener() {
            @Override
            public void onAdClicked() {
                Log.d(TAG, "showBanner onAdClicked");
            }

            @Override
            public void onAdShow() {

                // Keep the banner hidden if it was closed while loading
                if (!isBannerClose) {
                    AdUtils.callExternalInterface("onBannerAdShow", "");
                    AdManager.getInstance().frameLayout.setVisibility(View.VISIBLE);
                } else {
                    AdManager.getInstance().frameLayout.setVisibility(View.INVISIBLE);
                }
                Log.d(TAG, "showBanner onAdShow");
            }

            @Override
            public void onSelectedClose(String s) {
                // Only reports the close; the frameLayout visibility and isBannerClose stay
                // unchanged.
                AdUtils.callExternalInterface("onBannerAdClose", "");
                Log.d(TAG, "showBanner onSelectedClose");
            }

            @Override
            public void onError(int code, String message) {
                Log.d(TAG, "showBanner onError:" + "code:" + code + "  message:" + message);
                // An error leaves the frameLayout visibility as it was.
                AdUtils.callExternalInterface("onBannerAdError", "");
            }
        });
    }

    @Override
    public void closeBanner() {
        // The flag is set before hiding, so an onAdShow that arrives later keeps the layout
        // invisible. The SDK load is not cancelled, and no onBannerAdClose event is sent from
        // here.
        isBannerClose = true;
        AdManager.getInstance().frameLayout.setVisibility(View.INVISIBLE);
    }
}
