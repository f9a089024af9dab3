/*
 * Abstract base for one splash ad drawn into a host container view. Subclasses implement load,
 * show and destroy, and report channel events through the onSplash methods. Each of those methods
 * forwards the event with the channel name to the listener when one is set. mIsShowing becomes
 * true on the show callback and false on close. setShowing can also set it directly outside those
 * callbacks. cleanup releases the Activity, the container and the listener.
 */
package com.sdk.adv.base;

import android.app.Activity;
import android.view.View;

import com.sdk.adv.DGAdEventListener;

import java.lang.ref.WeakReference;

/**
 * 开屏广告基类
 */
public abstract class DGSplashAd {

    public WeakReference<Activity> mActivityRef;
    public String mAdId;
    public DGAdEventListener mListener;
    public String mChannelName = "Unknown";
    public boolean mIsShowing = false;
    /**
     * The default timeout is 3500 ms. This class stores the value but never reads it.
     */
    public long mTimeoutMs = 3500L;
    public View mContainer;

    public DGSplashAd(String adId, Activity activity, View container) {
        this.mAdId = adId;
        this.mActivityRef = activity != null ? new WeakReference<>(activity) : null;
        this.mContainer = container;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void destroy();

    // Activity 已回收时返回 null
    public Activity getActivity() {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void setListener(DGAdEventListener listener) {
        this.mListener = listener;
    }

    public void setChannelName(String name) {
        this.mChannelName = name;
    }

    public void setTimeout(long timeoutMs) {
        this.mTimeoutMs = timeoutMs;
    }

    /**
     * Sets the flag directly, bypassing onSplashShow and onSplashClose, so no listener event is
     * sent.
     */
    public void setShowing(boolean showing) {
        this.mIsShowing = showing;
    }

    public void cleanup() {
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        // Dropping the container stops this object from holding the host view after cleanup.
        mContainer = null;
        mListener = null;
    }

    public void onSplashLoadSuccess() {
        if (mListener != null)
            mListener.onSplashAdLoadSuccess(mChannelName);
    }

    public void onSplashLoadFail(int errorCode, String errorMsg) {
        if (mListener != null)
            mListener.onSplashAdLoadFail(mChannelName, errorCode, errorMsg);
    }

    public void onSplashRenderSuccess() {
        if (mListener != null)
            mListener.onSplashAdRenderSuccess(mChannelName);
    }

    /**
     * A render failure is only forwarded and leaves mIsShowing unchanged.
     */
    public void onSplashRenderFail(int errorCode, String errorMsg) {
        if (mListener != null)
            mListener.onSplashAdRenderFail(mChannelName, errorCode, errorMsg);
    }

    public void onSplashShow() {
        mIsShowing = true;
        if (mListener != null)
            mListener.onSplashAdShow(mChannelName);
    }

    public void onSplashClick() {
        if (mListener != null)
            mListener.onSplashAdClick(mChannelName);
    }

    public void onSplashClose() {
        // The flag is cleared before the listener runs, so isShowing already returns false inside
        // the close callback.
        mIsShowing = false;
        if (mListener != null)
            mListener.onSplashAdClose(mChannelName);
    }
}
