/*
 * Singleton facade that takes the host Activity from DGSdk for setup calls. All other calls go to
 * the DGAdManager singleton, and this class keeps no state beyond its own instance. initAd and
 * initDisplayLayout must run after DGSdk holds an Activity; when it is null they log a warning and
 * do nothing. Banner, reward and lifecycle calls are forwarded with no check that setup has
 * happened.
 */
package com.sdk.adv;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.sdk.DGLog;
import com.sdk.DGSdk;

/**
 * 广告 SDK 入口
 *
 * 广告相关 API 的统一入口，方法转发至 {@link DGAdManager}。
 *
 * 使用方式：
 * <pre>
 *   DGAdvSdk ads = DGAdvSdk.getInstance();
 *   ads.initAd();
 *   ads.showBanner();
 *   ads.loadVideoAd();
 *   ads.showVideoAd();
 *   ads.onDestroy();
 * </pre>
 */
public class DGAdvSdk {

    private static final String TAG = "DGAdvSdk";

    private static DGAdvSdk sInstance;

    /**
     * The constructor is private, so getInstance is the only way to get the object.
     */
    private DGAdvSdk() {}

    /** 获取广告 SDK 单例 */
    public static DGAdvSdk getInstance() {
        if (sInstance == null) {
            synchronized (DGAdvSdk.class) {
                if (sInstance == null) {
                    sInstance = new DGAdvSdk();
                }
            }
        }
        return sInstance;
    }

    // ==================== 初始化 ====================

    /** 初始化广告 SDK */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initAd() {
        // The Activity is read at call time rather than cached. It reflects whatever view DGSdk
        // holds at this moment.
        Activity activity = DGSdk.getInstance().getView();
        if (activity != null) {
            DGAdManager.getInstance().initAd(activity);
            DGLog.d(TAG, "initAd done");
        } else {
            DGLog.w(TAG, "initAd: activity is null");
        }
    }

    /** 初始化展示层布局 */
    public void initDisplayLayout() {
        Activity activity = DGSdk.getInstance().getView();
        if (activity != null) {
            DGAdManager.getInstance().initDisplayLayout(activity);
            DGLog.d(TAG, "initDisplayLayout done");
        } else {
            DGLog.w(TAG, "initDisplayLayout: activity is null");
        }
    }

    // ==================== 调试模式 ====================

    /** 设置广告调试模式 */
    public void setDebug(boolean debug) {
        DGAdManager.getInstance().setDebug(debug);
    }

    // ==================== 横幅广告 ====================

    /** 展示横幅广告 */
    public void showBanner() {
        // This class does not check that initAd ran before forwarding.
        DGAdManager.getInstance().showBannerAd();
    }

    /** 关闭横幅广告 */
    public void closeBanner() {
        // Closing the banner is carried out by hideBannerAd.
        DGAdManager.getInstance().hideBannerAd();
    }

    // ==================== 激励视频广告 ====================

    /** 加载激励视频广告 */
    public void loadVideoAd() {
        // Loading and showing the reward ad are separate manager calls, loadRewardAd and
        // showRewardAd.
        DGAdManager.getInstance().loadRewardAd();
    }

    /** 展示激励视频广告 */
    public void showVideoAd() {
        DGAdManager.getInstance().showRewardAd();
    }

    // ==================== 生命周期 ====================

    /** Activity 生命周期 - onPause */
    public void onPause() {
        // Each lifecycle call maps one to one onto the manager, so the host must call it from the
        // matching Activity callback.
        DGAdManager.getInstance().onPause();
    }

    /** Activity 生命周期 - onResume */
    public void onResume() {
        DGAdManager.getInstance().onResume();
    }

    /** Activity 生命周期 - onStart */
    public void onStart() {
        DGAdManager.getInstance().onStart();
    }

    /** Activity 生命周期 - onStop */
    public void onStop() {
        DGAdManager.getInstance().onStop();
    }

    /** Activity 生命周期 - onDestroy */
    public void onDestroy() {
        DGAdManager.getInstance().onDestroy();
    }

    /** Activity 生命周期 - onActivityResult（无需处理） */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Activity 生命周期 - onRequestPermissionsResult（无需处理） */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
