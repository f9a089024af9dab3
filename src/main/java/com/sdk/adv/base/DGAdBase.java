/*
 * Abstract base for one ad channel. It holds the channel's shared settings (a weakly held
 * Activity, the channel name, a debug flag and the event listener) and acts as a factory for the
 * four ad formats. Subclasses must implement initSdk and override the create methods they support.
 * The base create methods return null, so callers must null-check each result. Host lifecycle
 * calls arrive here as empty hooks, and cleanup drops the Activity and listener references.
 */
package com.sdk.adv.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sdk.adv.DGAdEventListener;

import java.lang.ref.WeakReference;

/**
 * 广告渠道基类
 */
public abstract class DGAdBase {

    // Activity 弱引用（防止内存泄漏）
    public WeakReference<Activity> mActivityRef;
    // 渠道名称
    public String mChannelName = "Unknown";
    // 是否已初始化
    public boolean mSdkInited = false;
    // 调试模式
    public boolean mIsDebug = false;
    // 广告事件监听器
    public DGAdEventListener mListener;

    // ============ 配置方法 ============

    public void setActivity(Activity activity) {
        // A null activity leaves the reference itself null rather than wrapping null, and
        // getActivity treats both cases the same way.
        mActivityRef = activity != null ? new WeakReference<>(activity) : null;
    }

    public Activity getActivity() {
        // Returns null both when no Activity was ever set and when the Activity has been
        // garbage-collected.
        return mActivityRef != null ? mActivityRef.get() : null;
    }

    public void setChannelName(String name) {
        this.mChannelName = name;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setDebug(boolean isDebug) {
        this.mIsDebug = isDebug;
    }

    public void setListener(DGAdEventListener listener) {
        this.mListener = listener;
    }

    public boolean isSdkInited() {
        return mSdkInited;
    }

    // ============ 初始化方法 ============

    /**
     * 初始化渠道 SDK
     * 子类必须重写此方法来完成具体的 SDK 初始化
     */
    public abstract void initSdk(Activity activity);

    // ============ 广告获取接口 ============
    // 子类重写以返回对应渠道的广告实例

    public DGRewardAd createRewardAd(String adId) {
        // Default for a channel without this format: returns null, and the same holds for the
        // other three create methods.
        return null;
    }

    public DGSplashAd createSplashAd(String adId) {
        return null;
    }

    public DGBannerAd createBannerAd(String adId, View container) {
        return null;
    }

    public DGInterstitialAd createInterstitialAd(String adId) {
        return null;
    }

    // ============ 生命周期方法 ============
    // 子类可选重写

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // ============ 内部清理 ============

    public void cleanup() {
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        // cleanup does not reset mSdkInited, so isSdkInited still reports the earlier state
        // afterwards.
        mListener = null;
    }
}
