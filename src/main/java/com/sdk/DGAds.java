/*
 * Static entry points that the game or a native Activity calls for banner, reward-video, init and
 * lifecycle actions. Each call fetches the DGAdvSdk singleton at that moment, so this class keeps
 * no state of its own. Permission requests are the one exception and go to DGDevice instead.
 */
package com.sdk;

import android.content.Intent;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.sdk.adv.DGAdvSdk;
import com.utils.device.DGDevice;

/**
 * 广告公开API
 * 供Cocos/原生入口调用，提供广告初始化、展示、关闭等功能。
 * 所有方法均转发至 DGAdvSdk。
 *
 * 使用方式：
 * - Cocos JSB: DGAds.initAd() / DGAds.showBannerAd() 等
 * - 原生 Activity: 需在对应生命周期中调用 onStart/onResume/onPause/onStop/onDestroy/onActivityResult
 */
public class DGAds {

    // ==================== 横幅广告 ====================

    public static void closeBannerAd() {
        // DGAdvSdk.closeBanner turns this into DGAdManager.hideBannerAd.
        DGAdvSdk.getInstance().closeBanner();
    }
    public static void showBannerAd() {
        DGAdvSdk.getInstance().showBanner();
    }

    // ==================== 视频广告 ====================

    public static void loadVideoAd() {
        // Through DGAdvSdk this becomes DGAdManager.loadRewardAd.
        DGAdvSdk.getInstance().loadVideoAd();
    }
    public static void showVideoAd() {
        DGAdvSdk.getInstance().showVideoAd();
    }

    // ==================== 初始化 ====================

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static void initAd() {
        // DGAdvSdk.initAd needs DGSdk to already hold the host Activity. Without one it only logs
        // a warning and skips setup.
        DGAdvSdk.getInstance().initAd();
    }

    // ==================== 权限管理 ====================

    public static void requestAdPermissions(DGDevice.PermissionCallback permCallback) {
        // This is the only method here that bypasses DGAdvSdk. The callback goes to DGDevice
        // unchanged.
        DGDevice.requestAdPermissions(permCallback);
    }

    // ==================== 生命周期转发 ====================

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This reaches an empty method in DGAdvSdk, so it has no effect.
        DGAdvSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    public static void onDestroy() {
        DGAdvSdk.getInstance().onDestroy();
    }
    public static void onPause() {
        DGAdvSdk.getInstance().onPause();
    }
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Like onActivityResult, this ends in an empty DGAdvSdk method.
        DGAdvSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    public static void onResume() {
        DGAdvSdk.getInstance().onResume();
    }
    public static void onStart() {
        DGAdvSdk.getInstance().onStart();
    }
    public static void onStop() {
        DGAdvSdk.getInstance().onStop();
    }
}
