/*
 * Abstract base for one banner ad. It keeps the ad id, a weakly held Activity, the host container
 * view and the banner's size and gravity, while subclasses implement load, show, hide and destroy.
 * Subclasses report channel events through the onBanner methods. Those methods update the shown
 * and hidden flags and forward each event, with the channel name, to the listener when one is set.
 * The constructor derives the default size from the screen, and setBannerSize can replace it
 * later.
 */
package com.sdk.adv.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.sdk.DGLog;
import com.sdk.adv.DGAdEventListener;

import java.lang.ref.WeakReference;

/**
 * Banner 广告基类
 */
public abstract class DGBannerAd {

    public WeakReference<Activity> mActivityRef;
    public String mAdId;
    public DGAdEventListener mListener;
    public String mChannelName = "Unknown";
    public boolean mIsShown = false;
    public boolean mIsHidden = false;
    /**
     * These 100 by 100 defaults stay in place only when the constructor receives a null activity.
     */
    public int mWidth = 100;
    public int mHeight = 100;
    public int mGravity = Gravity.BOTTOM;
    public View mContainer;

    public DGBannerAd(String adId, Activity activity, View container) {
        this.mAdId = adId;
        this.mActivityRef = activity != null ? new WeakReference<>(activity) : null;
        this.mContainer = container;
        // 默认尺寸：宽度为屏幕宽度，高度按比例计算并限制在 50~100 之间
        if (activity != null) {
            mWidth = activity.getResources().getDisplayMetrics().widthPixels;
            // Example: a screen 1080 pixels wide gives 1080 / 7.2 = 150, which is clamped down to
            // 100. A screen 320 pixels wide gives 44, which is raised to 50.
            mHeight = (int) (mWidth / 7.2f); // 标准 banner 比例
            if (mHeight < 50) mHeight = 50;
            if (mHeight > 100) mHeight = 100;
            DGLog.d("DGBannerAd", "Banner 尺寸: " + mWidth + "x" + mHeight);
        }
    }

    public abstract void loadAd();

    public abstract void showAd();

    public abstract void hideAd();

    public abstract void destroy();

    // Activity 已回收时返回 null
    public Activity getActivity() {
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    public void setListener(DGAdEventListener listener) {
        this.mListener = listener;
    }

    public void setChannelName(String name) {
        this.mChannelName = name;
    }

    /**
     * Unlike the constructor, this setter applies no clamping and stores the values as given.
     */
    public void setBannerSize(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    public void setGravity(int gravity) {
        this.mGravity = gravity;
    }

    public void cleanup() {
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        mContainer = null;
        mListener = null;
    }

    public void onBannerLoadSuccess() {
        if (mListener != null)
            mListener.onBannerAdLoadSuccess(mChannelName);
    }

    public void onBannerLoadFail(int errorCode, String errorMsg) {
        if (mListener != null)
            mListener.onBannerAdLoadFail(mChannelName, errorCode, errorMsg);
    }

    public void onBannerRenderSuccess() {
        if (mListener != null)
            mListener.onBannerAdRenderSuccess(mChannelName);
    }

    public void onBannerShow() {
        mIsShown = true;
        // A show clears the hidden flag, but nothing in this class ever sets mIsHidden to true.
        mIsHidden = false;
        if (mListener != null)
            mListener.onBannerAdShow(mChannelName);
    }

    public void onBannerClick() {
        if (mListener != null)
            mListener.onBannerAdClick(mChannelName);
    }

    public void onBannerClose() {
        // Close clears only mIsShown and leaves mIsHidden unchanged.
        mIsShown = false;
        if (mListener != null)
            mListener.onBannerAdClose(mChannelName);
    }
}
