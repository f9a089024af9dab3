/*
 * Abstract base for one interstitial ad. Subclasses implement load, show and destroy, and report
 * channel events through the onInterstitial methods. Those methods keep the ready flag and the
 * retry counter current, then forward each event with the channel name to the listener when one is
 * set. mIsReady becomes true on load success and false on load failure or close. isReady therefore
 * shows whether a loaded ad is waiting to be shown.
 */
package com.sdk.adv.base;

import android.app.Activity;

import com.sdk.adv.DGAdEventListener;

import java.lang.ref.WeakReference;

/**
 * 插屏广告基类
 */
public abstract class DGInterstitialAd {

    public WeakReference<Activity> mActivityRef;
    public String mAdId;
    public DGAdEventListener mListener;
    public String mChannelName = "Unknown";
    public boolean mIsReady = false;
    /**
     * The class stores this orientation value for subclasses but never interprets it itself.
     */
    public int mOrientation = 1;
    /**
     * This class only resets mRetryCount. Nothing here increments it or reads mMaxRetryCount.
     */
    public int mRetryCount = 0;
    public int mMaxRetryCount = 1;

    public DGInterstitialAd(String adId, Activity activity) {
        this.mAdId = adId;
        this.mActivityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void destroy();

    public Activity getActivity() {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    public boolean isReady() {
        return mIsReady;
    }

    public void setListener(DGAdEventListener listener) {
        this.mListener = listener;
    }

    public void setChannelName(String name) {
        this.mChannelName = name;
    }

    public void setMaxRetryCount(int count) {
        this.mMaxRetryCount = count;
    }

    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
    }

    public void cleanup() {
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        mListener = null;
    }

    public void onInterstitialLoadSuccess() {
        mIsReady = true;
        // A successful load resets the retry count, so counting for a later failure starts again
        // from zero.
        mRetryCount = 0;
        if (mListener != null)
            mListener.onInterstitialAdLoadSuccess(mChannelName);
    }

    public void onInterstitialLoadFail(int errorCode, String errorMsg) {
        // A load failure clears readiness but leaves mRetryCount unchanged.
        mIsReady = false;
        if (mListener != null)
            mListener.onInterstitialAdLoadFail(mChannelName, errorCode, errorMsg);
    }

    public void onInterstitialShow() {
        if (mListener != null)
            mListener.onInterstitialAdShow(mChannelName);
    }

    public void onInterstitialClick() {
        if (mListener != null)
            mListener.onInterstitialAdClick(mChannelName);
    }

    public void onInterstitialVideoComplete() {
        if (mListener != null)
            mListener.onInterstitialAdVideoComplete(mChannelName);
    }

    public void onInterstitialClose() {
        // Closing consumes the shown ad. Another loadAd must succeed before isReady returns true
        // again.
        mIsReady = false;
        if (mListener != null)
            mListener.onInterstitialAdClose(mChannelName);
    }

    public void onInterstitialSkipped() {
        if (mListener != null)
            mListener.onInterstitialAdSkipped(mChannelName);
    }
}
