// Stand-in for the CSJ (Toutiao) ad SDK's loaded rewarded video and its interaction listener
// (implemented by DGToutiaoReward with a Proxy). A show plays through on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onVideoComplete();
        void onVideoError();
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
        void onAdClose();
    }

    private RewardAdInteractionListener mListener;
    private boolean mShown;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        mListener = listener;
    }

    /** Shows once: show, video complete, reward, close; a second show is a video error. */
    public void showRewardVideoAd(Activity activity) {
        boolean again = mShown;
        mShown = true;
        // No video plays and the activity is ignored here. A first show always grants a valid
        // reward of type 0 with an empty bundle.
        TTAdSdk.post(() -> {
            if (mListener == null) return;
            if (again) { mListener.onVideoError(); return; }
            mListener.onAdShow();
            mListener.onVideoComplete();
            mListener.onRewardArrived(true, 0, new Bundle());
            mListener.onAdClose();
        });
    }
}
