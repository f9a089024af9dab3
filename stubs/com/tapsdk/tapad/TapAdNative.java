// Stand-in for the TapAd ("Dirichlet") ad SDK's ad loader and its rewarded-video load listener
// (implemented by DGDirichletReward with a Proxy). Loads answer on the main thread.
package com.tapsdk.tapad;

public class TapAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoAdLoad();
        void onRewardVideoCached(TapRewardVideoAd ad);
    }

    /** A request without a space id (the config names none) cannot be served. */
    public void loadRewardVideoAd(AdRequest request, RewardVideoAdListener listener) {
        TapAdSdk.post(() -> {
            if (request.spaceId <= 0) { listener.onError(20001, "no space id"); return; }
            listener.onRewardVideoAdLoad();
            listener.onRewardVideoCached(new TapRewardVideoAd(request));
        });
    }
}
