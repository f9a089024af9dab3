// Stand-in for the CSJ (Toutiao) ad SDK's ad loader and its load listeners, which the Toutiao ad
// classes call by reflection and implement with Proxies. Loads answer on the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String msg);
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);
        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);
        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess();
        void onSplashLoadFail(CSJAdError error);
        void onSplashRenderSuccess(CSJSplashAd ad);
    }

    private final Context mContext;

    TTAdNative(Context context) {
        mContext = context;
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        TTAdSdk.post(() -> {
            CSJAdError error = CSJAdError.check(slot);
            if (error != null) { listener.onError(error.getCode(), error.getMessage()); return; }
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            // In this stub the cached callback fires right after the load and nothing is
            // downloaded. In the SDK it comes once the video is stored.
            listener.onRewardVideoCached(ad);
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        TTAdSdk.post(() -> {
            CSJAdError error = CSJAdError.check(slot);
            if (error != null) { listener.onError(error.getCode(), error.getMessage()); return; }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    /** Loads a banner; it renders once loaded (the listener set in onNativeExpressAdLoad hears it). */
    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        TTAdSdk.post(() -> {
            CSJAdError error = CSJAdError.check(slot);
            if (error != null) { listener.onError(error.getCode(), error.getMessage()); return; }
            TTNativeExpressAd ad = new TTNativeExpressAd(mContext, slot);
            listener.onNativeExpressAdLoad(Collections.singletonList(ad));
            ad.render();
        });
    }

    /**
     * timeoutMs is ignored in this stub, so a splash load never fails by timing out as it can in
     * the SDK.
     */
    public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
        TTAdSdk.post(() -> {
            CSJAdError error = CSJAdError.check(slot);
            if (error != null) { listener.onSplashLoadFail(error); return; }
            listener.onSplashLoadSuccess();
            listener.onSplashRenderSuccess(new CSJSplashAd(slot));
        });
    }
}
