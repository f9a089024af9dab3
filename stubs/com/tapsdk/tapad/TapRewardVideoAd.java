// Stand-in for the TapAd ("Dirichlet") ad SDK's loaded rewarded video and its interaction listener
// (implemented by DGDirichletReward with a Proxy). A show plays through on the main thread and
// grants the reward its request carried.
package com.tapsdk.tapad;

import android.app.Activity;

public class TapRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean valid, int amount, String name);
        void onAdClose();
    }

    private final AdRequest mRequest;
    private RewardAdInteractionListener mListener;
    private boolean mShown;

    TapRewardVideoAd(AdRequest request) {
        mRequest = request;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Shows once: show, video complete, reward, close; a second show is a video error. */
    public void showRewardVideoAd(Activity activity) {
        boolean again = mShown;
        mShown = true;
        TapAdSdk.post(() -> {
            if (mListener == null) return;
            if (again) { mListener.onVideoError(); return; }
            mListener.onAdShow();
            mListener.onVideoComplete();
            mListener.onRewardVerify(true, mRequest.rewardAmount, mRequest.rewardName);
            mListener.onAdClose();
        });
    }
}
