/*
 * Event name strings for reporting ad results, grouped into rewarded video, banner, interstitial
 * and splash events, with InitSDK and onError as general entries.
 */
package com.sdk.ads.define;

public class AdReturnStatus {
    /**
     * The only value starting with a capital letter, so a receiver comparing exactly must use that
     * spelling.
     */
    public final static String InitSDK = "InitSDK";
    public final static String OnVideoStart = "onVideoStart";                       // 播放视频开始
    public final static String OnVideoError = "onVideoError";                       // 播放视频错误
    public final static String OnVideoPause = "onVideoPause";                       // 播放视频暂停
    public final static String OnVideoComplete = "onVideoComplete";                 // 播放视频结束
    public final static String OnRewardVerify = "onRewardVerify";                   // 播放视频验证
    public final static String OnAdShow = "onAdShow";                               // 广告展示
    public final static String OnAdVideoBarClick = "onAdVideoBarClick";             // 广告展示点击
    public final static String OnAdClose = "onAdClose";                             // 广告关闭
    public final static String OnAdLoaded = "onAdLoaded";                           // 广告加载成功
    public final static String OnAdNoLoaded = "onAdNoLoaded";                 // 广告加载失败
    public final static String OnStimulateSuccess = "onStimulateSuccess";           // 广告播放完成
    public final static String OnBannerAdLoaded = "onBannerAdLoaded";               // Banner广告加载成功
    public final static String OnBannerAdError = "onBannerAdError";                 // Banner广告加载失败
    public final static String OnBannerAdShow = "onBannerAdShow";                   // Banner广告展示
    public final static String OnBannerAdClose = "onBannerAdClose";                 // Banner广告关闭
    public final static String OnInterAdLoaded = "onInterAdLoaded";                 // 插屏广告加载完成
    public final static String OnInterAdError = "onInterAdError";           // 插屏广告加载错误
    public final static String OnInterAdShow = "onInterAdShow";                     // 插屏广告展示
    /**
     * The value is "onAdClick", not "onInterAdClick", so unlike its neighbours it does not follow
     * the field name.
     */
    public final static String OnInterAdClick = "onAdClick";                     // 插屏广告点击
    /**
     * This value and the next equal OnVideoStart and OnVideoError, so a receiver cannot tell an
     * interstitial video event from a rewarded one by the string alone, and two equal fields in
     * one switch would be a duplicate-label compile error.
     */
    public static final String OnInterAdVideoStart = "onVideoStart";                 //  插屏广告开始
    public static final String OnInterAdVideoError = "onVideoError";                 //  插屏广告错误
    public static final String OnInterAdComplete = "onInterAdComplete";              //  插屏广告完成
    public final static String OnInterAdClose = "onInterAdClose";                   // 插屏广告关闭
    public final static String OnSplashAdClose = "onSplashAdClose";                 // 开屏广告关闭
    public final static String OnSplashAdShow = "onSplashAdShow";                   // 开屏广告展示
    public final static String OnSplashAdSkip = "onSplashAdSkip";                   // 开屏广告跳过
    /**
     * General error event, not tied to any ad type.
     */
    public static final String OnError = "onError";                       // 错误返回
}
