/*
 * Wraps one Sigmob interstitial: initAd builds the request and an ad object bound to this
 * listener, loadAd fetches an ad unless one is cached, and showAd displays it on the UI thread. As
 * its own listener it acts only on close, reporting OnInterAdClose and loading the next ad; the
 * other callbacks are empty.
 */
package com.sdk.adv.ads.Sigmob;

import android.app.Activity;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.adv.DGAdvEvent;
import com.sdk.adv.base.DGInsertBase;
import com.sdk.adv.utils.DGAdvUtils;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import java.util.HashMap;
import java.util.Map;

public class DGSigmobInsert extends DGInsertBase implements WindInterstitialAdListener {
    private String TAG = "[ldyy SigmobInsert]";
    private Activity m_activity;

    private String m_insertId = null;
    private HashMap<String, String> m_options;

    private WindInterstitialAd windInterstitialAd;
    private WindInterstitialAdRequest windInterstitialAdRequest;

    @Override
    public void initAd(String advid) {
        m_insertId = advid;
        m_activity = DGSdk.getInstance().getView();

        Map<String, Object> map = new HashMap<>();
        map.put("lance", "userID"); // 自定义透传参数

        // A new request is built on every call, but the ad object below is created only once, so a
        // later call with a different id leaves the original ad unchanged.
        windInterstitialAdRequest =  new WindInterstitialAdRequest(m_insertId, "", map);

        if (windInterstitialAd == null) {
            windInterstitialAd = new WindInterstitialAd(m_activity, windInterstitialAdRequest);
            windInterstitialAd.setWindInterstitialAdListener(this);
        }

    }

    @Override
    public boolean isReady() {
        if (windInterstitialAd != null) {
            return windInterstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void loadAd() {
        DGLog.d(TAG, "load insert");
        // Skipping the load when an ad is already cached keeps that ad; before initAd the ad
        // object is null and this does nothing.
        if (windInterstitialAd != null && !isReady()) {
            windInterstitialAd.loadAd();
        }
    }

    @Override
    public void showAd() {
        DGLog.d(TAG, "show insert");
        // Requires initAd first, because m_activity is set there. The readiness check runs again
        // inside the posted task because the state may change before the task runs, and any
        // exception during show is printed and swallowed.
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (windInterstitialAd != null && windInterstitialAd.isReady()) {
                        windInterstitialAd.show(m_activity, m_options);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }
    @Override
    public void onInterstitialAdLoadSuccess(String placementId) {
    }

    @Override
    public void onInterstitialAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onInterstitialAdPreLoadFail(String placementId) {

    }

    @Override
    public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {

    }

    @Override
    public void onInterstitialAdPlayStart(String placementId) {

    }

    @Override
    public void onInterstitialAdPlayEnd(String placementId) {

    }

    @Override
    public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {

    }

    @Override
    public void onInterstitialAdClicked(String placementId) {

    }

    @Override
    public void onInterstitialAdClosed(String placementId) {
        // Closing sends the interstitial's own close event, not the rewarded video's.
        DGAdvUtils.callExternalInterface(DGAdvEvent.OnInterAdClose, "");
        // Reloads right after close so the next showAd has a cached ad.
        loadAd();
    }
}
