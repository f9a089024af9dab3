// Stand-in for the CSJ (Toutiao) ad SDK's loaded full-screen (interstitial) video and its interaction
// listener (implemented by DGToutiaoInterstitial with a Proxy). A show plays through on the main thread.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onVideoComplete();
        void onAdClose();
    }

    private FullScreenVideoAdInteractionListener mListener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        mListener = listener;
    }

    /**
     * The activity is ignored and no video plays here. The three callbacks fire back to back.
     */
    public void showFullScreenVideoAd(Activity activity) {
        TTAdSdk.post(() -> {
            if (mListener == null) return;
            mListener.onAdShow();
            mListener.onVideoComplete();
            mListener.onAdClose();
        });
    }
}
