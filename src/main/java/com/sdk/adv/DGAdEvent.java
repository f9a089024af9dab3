/*
 * String names for ad lifecycle events, grouped by ad kind: SDK init, common, reward,
 * interstitial, splash and banner. Any receiver sees the constant values, not the Java names, so a
 * value change alters what receivers must match. Every value equals its Java name with the first
 * letter lowercased, except InitSDK, which keeps its capital.
 */
package com.sdk.adv;

/**
 * 广告事件常量
 *
 * 定义广告各阶段回调事件名，用于 SDK 与游戏层之间的回调通知。
 */
public final class DGAdEvent {

    /**
     * The constructor is private because the class only holds constants.
     */
    private DGAdEvent() {}

    // ==================== SDK 初始化 ====================

    /** SDK 初始化 */
    public static final String InitSDK = "InitSDK";

    // ==================== 通用事件 ====================

    /** 广告展示成功 */
    public static final String OnAdShow = "onAdShow";

    /** 广告点击 */
    public static final String OnAdClick = "onAdClick";

    /** 广告关闭 */
    public static final String OnAdClose = "onAdClose";

    /** 广告加载成功 */
    public static final String OnAdLoaded = "onAdLoaded";

    /** 广告播放出错 */
    public static final String OnError = "onError";

    /** 广告加载失败 */
    public static final String OnLoadError = "onLoadError";

    // ==================== Reward 奖励视频事件 ====================

    /** 奖励发放成功 */
    public static final String OnRewardArrived = "onRewardArrived";

    /** 奖励视频播放完毕 */
    public static final String OnVideoComplete = "onVideoComplete";

    /** 奖励视频跳过 */
    public static final String OnRewardAdSkip = "onRewardAdSkip";

    // ==================== Interstitial 插屏事件 ====================

    /** 插屏广告关闭 */
    public static final String OnInsertAdClose = "onInsertAdClose";

    /** 插屏广告跳过 */
    public static final String OnInsertAdSkip = "onInsertAdSkip";

    /** 插屏广告展示 */
    public static final String OnInsertAdShow = "onInsertAdShow";

    // ==================== Splash 开屏事件 ====================

    /** 开屏广告关闭 */
    public static final String OnSplashAdClose = "onSplashAdClose";

    /** 开屏广告跳过 */
    public static final String OnSplashAdSkip = "onSplashAdSkip";

    /** 开屏广告展示 */
    public static final String OnSplashAdShow = "onSplashAdShow";

    // ==================== Banner 横幅事件 ====================

    /** 横幅广告加载成功 */
    public static final String OnBannerAdLoaded = "onBannerAdLoaded";

    /** 横幅广告展示 */
    public static final String OnBannerAdShow = "onBannerAdShow";

    /** 横幅广告加载失败 */
    public static final String OnBannerAdError = "onBannerAdError";

    /** 横幅广告关闭 */
    public static final String OnBannerAdClose = "onBannerAdClose";
}
