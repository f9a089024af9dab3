/*
 * Wraps one Unity Ads rewarded placement: it loads the ad, tracks whether a loaded ad is waiting,
 * shows it on the UI thread, and turns every load and show callback into a named event through
 * DGAdvUtils.callExternalInterface. initAd must run first, because it sets both the placement id
 * and the activity that showVideoAd posts to. The ready flag is set by the load listener and
 * cleared at show time, so each successful load allows one show.
 */
package com.sdk.adv.ads.UnityAds;

import android.app.Activity;
import android.util.Log;

import com.sdk.DGSdk;
import com.sdk.adv.utils.DGAdvUtils;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

public class DGUnityAdsRewarded {
    private String TAG = "[ldyy DGUnityAdsRewarded]";
    private Activity m_activity;

    private String m_AdvId = "";
    /**
     * Set by onUnityAdsAdLoaded and cleared just before UnityAds.show; a failed load leaves it
     * unchanged.
     */
    private boolean m_isReady = false;

    /**
     * Only starts a load; showing still needs a separate showVideoAd call after onAdLoaded.
     */
    public void DisplayRewardedAd()
    {
        loadVideoAd();
    }

    public void initAd(String advId)
    {
        m_activity = DGSdk.getInstance().getView();
        m_AdvId = advId;
    }
    public boolean isReady(){
        return m_isReady;
    }

    public void loadVideoAd()
    {
        UnityAds.load(m_AdvId, loadListener);
    }
    private IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener()
    {
        @Override
        public void onUnityAdsAdLoaded(String placementId)
        {
            Log.e("UnityAdsExample", "onUnityAdsAdLoaded");
            m_isReady = true;
            DGAdvUtils.callExternalInterface("onAdLoaded", "");
        }
        @Override
        public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message)
        {
            Log.e("UnityAdsExample", "Unity Ads failed to load ad for " + placementId + " with error: [" + error + "] " + message);
            DGAdvUtils.callExternalInterface("onAdNoLoaded", "");
        }
    };

    public void showVideoAd()
    {
        m_activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Clearing the flag before showing means a second call without a new load
                    // falls to the else branch instead of showing again.
                    if (m_isReady)
                    {
                        m_isReady = false;
                        UnityAds.show(DGSdk.getInstance().getView(), m_AdvId, new UnityAdsShowOptions(), showListener);
                    }
                    else
                    {
                        // With nothing loaded, the caller is told onAdNoLoaded and a fresh load
                        // starts, so a retry after onAdLoaded can succeed.
                        DGAdvUtils.callExternalInterface("onAdNoLoaded", "");
                        loadVideoAd();
                    }
                }
                catch (IllegalArgumentException x)
                {
                    // An IllegalArgumentException from show is only printed; no event is sent and
                    // the ready flag stays cleared.
                    x.printStackTrace();
                }
            }
        });

    }
    private IUnityAdsShowListener showListener = new IUnityAdsShowListener()
    {
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
        {
            Log.e("UnityAdsExample", "Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
            DGAdvUtils.callExternalInterface("onError", "");
        }
        @Override
        public void onUnityAdsShowStart(String placementId)
        {
            Log.v("UnityAdsExample", "onUnityAdsShowStart: " + placementId);
            DGAdvUtils.callExternalInterface("onAdShow", "");
        }
        @Override
        public void onUnityAdsShowClick(String placementId)
        {
            Log.v("UnityAdsExample", "onUnityAdsShowClick: " + placementId);
            DGAdvUtils.callExternalInterface("onAdClick", "");
        }
        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state)
        {
            Log.v("UnityAdsExample", "onUnityAdsShowComplete: " + placementId);
            // Only the COMPLETED state yields onVideoComplete, the reward signal; a skipped ad
            // gets just onAdClose, which follows in every case.
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED))
            {
                DGAdvUtils.callExternalInterface("onVideoComplete", "");

            }
            DGAdvUtils.callExternalInterface("onAdClose", "");
        }
    };
}
