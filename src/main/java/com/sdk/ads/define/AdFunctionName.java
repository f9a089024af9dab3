/*
 * String command names that AdManager.callNativeAd compares data against, each value equal to its
 * field name. They are compile-time constants, which Java requires for switch case labels.
 */
package com.sdk.ads.define;

//同一的广告接口回调
public class AdFunctionName {
    public final static String initAd = "initAd";
    public final static String loadVideoAd = "loadVideoAd";                 // 加载激励广告
    public final static String showVideoAd = "showVideoAd";                 // 显示激励广告
    public final static String loadBanner = "loadBanner";                   // loadBanner广告
    public final static String showBanner = "showBanner";                   // showBanner广告
    public final static String closeBanner = "closeBanner";
    public final static String showSplash = "showSplash";
    public final static String showInsert = "showInsert";                   // showInsert广告
}
