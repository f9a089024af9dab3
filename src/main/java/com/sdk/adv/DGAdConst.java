package com.sdk.adv;

/**
 * 广告常量定义
 * <p>
 * 集中管理广告渠道名及配置键名。
 */
public final class DGAdConst {

    /**
     * Holds only constants. CHANNEL_TOUTIAO and CHANNEL_DIRICHLET are the top-level JSON keys that
     * DGAdConfig looks up, and the KEY_ values are read inside each channel node. Changing any of
     * them stops existing configs from parsing. DEFAULT_AD_TYPE is both the field default and the
     * fallback when "type" is absent.
     */
    private DGAdConst() {} // 工具类，禁止实例化

    // ==================== 广告渠道标识 ====================

    /** 头条渠道名（用于 LD_ADS_CONF 中标识头条广告） */
    public static final String CHANNEL_TOUTIAO = "Toutiao";

    /** 迪利克雷渠道名（用于 LD_ADS_CONF 中标识迪利克雷广告） */
    public static final String CHANNEL_DIRICHLET = "Dirichlet";

    // ==================== 第三方SDK渠道名 ====================

    /** AdMob 渠道名 */
    public static final String CHANNEL_ADMOB = "AdMob";

    /** AppLovin 渠道名 */
    public static final String CHANNEL_APPLOVIN = "AppLovin";

    /** Unity Ads 渠道名 */
    public static final String CHANNEL_UNITYADS = "UnityAds";

    /** Singmob 渠道名 */
    public static final String CHANNEL_SINGMOB = "Singmob";

    /** 百度广告 渠道名 */
    public static final String CHANNEL_BAIDU = "Baidu";

    /** 广点通 渠道名 */
    public static final String CHANNEL_GDT = "Guangdiantong";

    /** 快手广告 渠道名 */
    public static final String CHANNEL_KUAISHOU = "Kuaishou";

    // ==================== 配置键名 ====================

    /** 渠道 AppId（JSON: "appid"） */
    public static final String KEY_APP_ID = "appid";

    /** 渠道 AppKey（JSON: "appkey"） */
    public static final String KEY_APP_KEY = "appkey";

    /** 广告媒体名称（JSON: "name"） */
    public static final String KEY_MEDIA_NAME = "name";

    /** 广告渠道开关（JSON: "open"，1=开启） */
    public static final String KEY_OPEN = "open";

    /** 广告类型（JSON: "type"） */
    public static final String KEY_AD_TYPE = "type";

    /** 激励视频广告位 ID（JSON: "reward"） */
    public static final String KEY_REWARD_ID = "reward";

    /** 开屏广告位 ID（JSON: "splash"） */
    public static final String KEY_SPLASH_ID = "splash";

    /** 插屏广告位 ID（JSON: "interstitial"） */
    public static final String KEY_INTERSTITIAL_ID = "interstitial";

    /** 横幅广告位 ID（JSON: "banner"） */
    public static final String KEY_BANNER_ID = "banner";

    /** 广告类型默认值 */
    public static final int DEFAULT_AD_TYPE = 2;
}
