/*
 * Abstract base for one rewarded video ad. Subclasses implement load, show and destroy, and report
 * channel events through the onReward methods. Each of those methods forwards the event with the
 * channel name to the listener when one is set. Only load success, load failure and close change
 * state: they drive mIsReady, which isReady exposes to callers. The other callbacks, including the
 * reward arrival with its validity, type and extra map, pass straight through.
 */
package com.sdk.adv.base;

import android.app.Activity;

import com.sdk.adv.DGAdEventListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 激励视频广告基类
 */
public abstract class DGRewardAd {

    public WeakReference<Activity> mActivityRef;
    public String mAdId;
    public DGAdEventListener mListener;
    public String mChannelName = "Unknown";
    /**
     * 广告是否准备就绪
     * 使用 volatile 保证跨线程读写的可见性
     */
    public volatile boolean mIsReady = false;
    /**
     * The class stores this orientation value for subclasses but never interprets it itself.
     */
    public int mOrientation = 1;

    public DGRewardAd(String adId, Activity activity) {
        this.mAdId = adId;
        this.mActivityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void destroy();

    // Activity 已回收时返回 null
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

    public void onRewardLoadSuccess() {
        // The flag is set before the listener is notified, so a listener that calls isReady inside
        // its callback sees true.
        mIsReady = true;
        if (mListener != null)
            mListener.onRewardAdLoadSuccess(mChannelName);
    }

    public void onRewardLoadFail(int errorCode, String errorMsg) {
        mIsReady = false;
        if (mListener != null)
            mListener.onRewardAdLoadFail(mChannelName, errorCode, errorMsg);
    }

    public void onRewardShow() {
        if (mListener != null)
            mListener.onRewardAdShow(mChannelName);
    }

    public void onRewardClick() {
        if (mListener != null)
            mListener.onRewardAdClick(mChannelName);
    }

    public void onRewardVideoComplete() {
        if (mListener != null)
            mListener.onRewardAdVideoComplete(mChannelName);
    }

    /**
     * A video error does not clear mIsReady; only a load failure or a close does that.
     */
    public void onRewardVideoError() {
        if (mListener != null)
            mListener.onRewardAdVideoError(mChannelName);
    }

    public void onRewardClose() {
        // Closing consumes the ad, so a new load is needed before it reports ready again.
        mIsReady = false;
        if (mListener != null)
            mListener.onRewardAdClose(mChannelName);
    }

    /**
     * The base class passes every argument through unchanged and performs no checks, so a null
     * extraInfo reaches the listener as null.
     */
    public void onRewardArrived(boolean isRewardValid, int rewardType, Map<String, Object> extraInfo) {
        if (mListener != null)
            mListener.onRewardAdArrived(mChannelName, isRewardValid, rewardType, extraInfo);
    }
}
