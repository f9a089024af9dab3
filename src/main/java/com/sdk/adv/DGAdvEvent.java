/*
 * Event names passed to DGAdvUtils.callExternalInterface, grouped by ad format; the receiving side
 * tells events apart only by these string values.
 */
package com.sdk.adv;

public class DGAdvEvent {
    // 公共回调
    public static final String InitSDK = "InitSDK";             // SDK初始化
    public static final String OnAdClick = "onAdClick";         // 广告位被点击
    public static final String OnAdClose = "onAdClose";         // 广告关闭
    public static final String OnAdLoaded = "onAdLoaded";       // 广告加载成功
    public static final String OnAdNoLoaded = "onAdNoLoaded";   // 广告加载失败
    public static final String OnAdShow = "onAdShow";           // 广告展示
    public static final String OnVideoComplete = "onVideoComplete"; // 视频播放完成
    public static final String OnVideoStart = "onVideoStart";   // 视频开始播放(展示回调)
    public static final String OnVideoPause = "onVideoPause";   // 视频播放暂停
    public static final String OnError = "onError";             // 广告请求/播放出错
    // 激励回调
    public static final String OnRewardVerify = "onRewardVerify";   // 激励视频播放完成
    public static final String OnStimulateSuccess = "onStimulateSuccess"; // 激励加载成功
    // 插屏回调
    public static final String OnInterAdLoaded = "onInterAdLoaded";
    /**
     * Shares the value "onAdClick" with OnAdClick, so the receiver cannot tell an interstitial
     * click from a rewarded one by name.
     */
    public static final String OnInterAdClick = "onAdClick";
    public static final String OnInterAdShow = "onInterAdShow";
    public static final String OnInterAdError = "onInterAdError";
    public static final String OnInterAdComplete = "onInterAdComplete";
    public static final String OnInterAdClose = "onInterAdClose";
    /**
     * Same value as OnVideoStart, and OnInterAdVideoError below equals OnVideoError, so each of
     * these pairs arrives as a single event name.
     */
    public static final String OnInterAdVideoStart = "onVideoStart";
    public static final String OnInterAdVideoError = "onVideoError";
    // banner回调
    public static final String OnBannerAdLoaded = "onBannerAdLoaded";
    public static final String OnBannerAdShow = "onBannerAdShow";
    public static final String OnBannerAdError = "onBannerAdError";
    public static final String OnBannerAdClose = "onBannerAdClose";
    /**
     * The Sigmob rewarded listener sends OnLoadError when a load fails, which differs from
     * OnAdNoLoaded, the event it sends when a show is asked for with nothing ready.
     */
    public static final String OnLoadError = "onLoadError";
    public static final String OnVideoError = "onVideoError";
    // 开屏回调
    public static final String OnSplashAdShow = "onSplashAdShow";
    public static final String OnSplashAdSkip = "onSplashAdSkip";
    public static final String OnSplashAdClose = "onSplashAdClose";
    public static final String OnAdVideoBarClick = "onAdVideoBarClick";

}
