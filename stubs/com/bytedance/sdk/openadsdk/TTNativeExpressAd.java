// Stand-in for the CSJ (Toutiao) ad SDK's express (banner) ad and its interaction listener
// (implemented by DGToutiaoBanner with a Proxy): a view that renders, and shows once on screen.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);
        void onRenderSuccess(View view, float width, float height);
    }

    private final AdSlot mSlot;
    private final TextView mView;
    private ExpressAdInteractionListener mListener;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mSlot = slot;
        mView = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                TTAdSdk.post(() -> { if (mListener != null) mListener.onAdShow(this, 0); });
            }
        };
        mView.setText("ad " + slot.codeId);
        mView.setMinimumHeight(slot.height);
    }

    /**
     * In this stub render is package-private and the loader runs it itself. With the SDK, apps
     * call render on the loaded ad.
     */
    void render() {
        if (mListener != null) mListener.onRenderSuccess(mView, mSlot.width, mSlot.height);
    }

    public View getExpressAdView() {
        return mView;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        mListener = listener;
    }
}
