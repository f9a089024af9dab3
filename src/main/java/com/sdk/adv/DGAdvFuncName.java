/*
 * Names of the four ad operations. They match the DGAdvSdk method names that carry them out.
 */
package com.sdk.adv;

/**
 * 广告函数名常量
 *
 * 定义广告操作对应的函数名
 */
public final class DGAdvFuncName {

    /**
     * The class only holds constants.
     */
    private DGAdvFuncName() {}

    /** 展示横幅广告 */
    public static final String showBanner = "showBanner";

    /** 关闭横幅广告 */
    public static final String closeBanner = "closeBanner";

    /** 加载激励视频广告 */
    public static final String loadVideoAd = "loadVideoAd";

    /** 展示激励视频广告 */
    public static final String showVideoAd = "showVideoAd";
}
