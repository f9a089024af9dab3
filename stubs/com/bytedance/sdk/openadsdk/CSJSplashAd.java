// Stand-in for the CSJ (Toutiao) ad SDK's rendered splash ad and its listener (implemented by
// DGToutiaoSplash with a Proxy): its view shows in the given container for a moment, then closes.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class CSJSplashAd {

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);
        void onSplashAdClose(CSJSplashAd ad);
    }

    private static final long SHOW_MS = 3000;

    private final AdSlot mSlot;
    private SplashAdListener mListener;

    CSJSplashAd(AdSlot slot) {
        mSlot = slot;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        mListener = listener;
    }

    /**
     * Shows a plain text view where the SDK shows a rendered ad, and always closes it after
     * SHOW_MS with no skip or click.
     */
    public void showSplashView(ViewGroup container) {
        TextView view = new TextView(container.getContext());
        view.setText("splash " + mSlot.codeId);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TTAdSdk.post(() -> { if (mListener != null) mListener.onSplashAdShow(this); });
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            container.removeView(view);
            if (mListener != null) mListener.onSplashAdClose(this);
        }, SHOW_MS);
    }
}
