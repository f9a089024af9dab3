package com.sdk.adv;

import java.util.Map;

/**
 * 广告事件回调接口
 *
 * 游戏层可实现此接口以监听各类广告生命周期事件。
 */
public interface DGAdEventListener {

    // ==================== 开屏广告回调 ====================

    /** 开屏广告加载成功 */
    void onSplashAdLoadSuccess(String slotId);

    /** 开屏广告加载失败 */
    void onSplashAdLoadFail(String slotId, int errorCode, String errorMsg);

    /** 开屏广告渲染成功 */
    void onSplashAdRenderSuccess(String slotId);

    /** 开屏广告渲染失败 */
    void onSplashAdRenderFail(String slotId, int errorCode, String errorMsg);

    /** 开屏广告展示 */
    void onSplashAdShow(String slotId);

    /** 开屏广告关闭/跳过 */
    void onSplashAdClose(String slotId);

    /** 开屏广告点击 */
    void onSplashAdClick(String slotId);

    // ==================== 激励视频广告回调 ====================

    /** 激励视频广告加载成功 */
    void onRewardAdLoadSuccess(String slotId);

    /** 激励视频广告加载失败 */
    void onRewardAdLoadFail(String slotId, int errorCode, String errorMsg);

    /** 激励视频广告展示 */
    void onRewardAdShow(String slotId);

    /** 激励视频广告关闭 */
    void onRewardAdClose(String slotId);

    /** 激励视频广告播放完成 */
    void onRewardAdVideoComplete(String slotId);

    /** 激励视频广告播放错误 */
    void onRewardAdVideoError(String slotId);

    /** 激励视频广告点击 */
    void onRewardAdClick(String slotId);

    /** 激励视频奖励发放 */
    void onRewardAdArrived(String slotId, boolean success, int rewardAmount, Map<String, Object> extra);

    // ==================== 横幅广告回调 ====================

    /** 横幅广告加载成功 */
    void onBannerAdLoadSuccess(String slotId);

    /** 横幅广告加载失败 */
    void onBannerAdLoadFail(String slotId, int errorCode, String errorMsg);

    /** 横幅广告展示 */
    void onBannerAdShow(String slotId);

    /** 横幅广告关闭 */
    void onBannerAdClose(String slotId);

    /** 横幅广告点击 */
    void onBannerAdClick(String slotId);

    /** 横幅广告渲染成功 */
    void onBannerAdRenderSuccess(String slotId);

    // ==================== 插屏广告回调 ====================

    /** 插屏广告加载成功 */
    void onInterstitialAdLoadSuccess(String slotId);

    /** 插屏广告加载失败 */
    void onInterstitialAdLoadFail(String slotId, int errorCode, String errorMsg);

    /** 插屏广告展示 */
    void onInterstitialAdShow(String slotId);

    /** 插屏广告关闭 */
    void onInterstitialAdClose(String slotId);

    /** 插屏广告播放完成 */
    void onInterstitialAdVideoComplete(String slotId);

    /** 插屏广告跳过 */
    void onInterstitialAdSkipped(String slotId);

    /** 插屏广告点击 */
    void onInterstitialAdClick(String slotId);

    // ==================== SDK 初始化回调 ====================

    /** SDK 初始化成功 */
    void onSdkInitSuccess();

    /** SDK 初始化失败 */
    void onSdkInitFail(int errorCode, String errorMsg);
}
