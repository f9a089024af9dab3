/*
 * Reads the ad settings string from app info, decodes it through DGConfCodec into JSON, and copies
 * the Toutiao and Dirichlet nodes into two AdChannelConf objects that live for the process. init
 * must run before the getters, or they return the defaults: empty strings, adType 2 and disabled.
 * Decode and JSON failures are logged and leave the defaults in place. The slot-id getters,
 * getAdType and isAdEnabled read only the Toutiao config. Dirichlet is reached through
 * getDirichletConf or getActiveConf.
 */
package com.sdk.adv;

import android.content.Context;

import com.sdk.DGLog;
import com.utils.app.DGAppInfo;
import com.utils.encrypt.DGConfCodec;

import org.json.JSONObject;

/**
 * 广告配置管理类
 *
 * 读取 LD_ADS_CONF 广告配置，解码后按渠道（Toutiao / Dirichlet）解析 JSON。
 * 未配置时广告功能自动跳过。
 */
public class DGAdConfig {

    private static final String TAG = "DGAdConfig";

    private static DGAdConfig sInstance;

    private Context mContext;

    /** 头条渠道配置 */
    private final AdChannelConf mToutiaoConf = new AdChannelConf();
    /** 迪利克雷渠道配置 */
    private final AdChannelConf mDirichletConf = new AdChannelConf();

    // ==================== 配置模型 ====================

    /**
     * 单个广告渠道的配置信息
     */
    public static class AdChannelConf {
        /**
         * Every string field starts empty rather than null, and parsing only writes non-null
         * strings, so callers can test isEmpty without a null check.
         */
        public String appId = "";
        public String appKey = "";
        public String mediaName = "";
        public String rewardId = "";
        public String splashId = "";
        public String interstitialId = "";
        public String bannerId = "";
        public int adType = DGAdConst.DEFAULT_AD_TYPE;
        public boolean enabled = false;

        /** 渠道是否已配置有效的 AppId 且开启 */
        public boolean isConfigured() {
            // Both conditions are required. A channel with open set to 1 but no appid counts as
            // unconfigured, and so does an appid with open missing.
            return enabled && appId != null && !appId.isEmpty();
        }
    }

    // ==================== 初始化 ====================

    public static DGAdConfig getInstance() {
        if (sInstance == null) {
            synchronized (DGAdConfig.class) {
                if (sInstance == null) {
                    sInstance = new DGAdConfig();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化广告配置，读取并解析 LD_ADS_CONF
     */
    public void init(Context context) {
        // A second init re-parses into the same objects. A channel missing from the new JSON keeps
        // its earlier values, because parseChannelConf returns early on a null node.
        mContext = context;
        parseAdsConf();
        DGLog.d(TAG, "init: toutiao=" + maskString(mToutiaoConf.appId)
                + " (enabled=" + mToutiaoConf.enabled + ")");
    }

    // ==================== LD_ADS_CONF 解析 ====================

    /**
     * 读取 LD_ADS_CONF，解码后解析 JSON 配置
     * 解析后获取 Toutiao / Dirichlet 渠道配置
     */
    private void parseAdsConf() {
        String adsConf = DGAppInfo.getAdsConf();
        // A missing setting is not treated as an error. The channel configs stay at their
        // defaults.
        if (adsConf == null || adsConf.isEmpty()) {
            DGLog.w(TAG, "LD_ADS_CONF 未配置，广告已禁用");
            return;
        }

        // Only the length is logged, which keeps the encoded value out of the log.
        DGLog.d(TAG, "LD_ADS_CONF 原始值: [length=" + adsConf.length() + "]");

        try {
            String json = decodeAdsConf(adsConf);
            // A null decode result leaves every channel at its defaults.
            if (json == null) return;
            DGLog.d(TAG, "LD_ADS_CONF 解码成功，开始解析渠道配置");
            parseJsonConfig(json);
        } catch (Exception e) {
            DGLog.e(TAG, "parseAdsConf 异常: " + e.getMessage());
        }
    }

    /**
     * 解码 LD_ADS_CONF 字段（委托给共用工具类 {@link DGConfCodec}）
     *
     * @param encoded 加密字段值
     * @return 解码后的 JSON 字符串
     */
    private String decodeAdsConf(String encoded) {
        return DGConfCodec.decode(encoded, TAG);
    }

    /**
     * 安全获取 JSONObject 的字符串字段，过滤 null/空值
     */
    private String optStringSafe(JSONObject json, String key) {
        // optString returns numbers in text form, so an appid written as a JSON number is still
        // read. A JSON null would read as the text "null", so it counts as empty.
        String val = json.isNull(key) ? "" : json.optString(key, "");
        return val != null ? val : "";
    }

    /**
     * 安全脱敏：显示前4位后4位，中间用 **** 替代
     */
    private String maskString(String str) {
        // For example, the 12-character id abcd1234wxyz prints as abcd****wxyz. Ids of 8
        // characters or fewer print only ****, so no part of a short id shows.
        if (str == null || str.isEmpty()) return "(empty)";
        if (str.length() <= 8) return "****";
        return str.substring(0, 4) + "****" + str.substring(str.length() - 4);
    }

    /**
     * 解析解码后的 JSON 配置，提取各渠道信息
     */
    private void parseJsonConfig(String json) {
        try {
            JSONObject root = new JSONObject(json);

            // 头条 (Toutiao)
            JSONObject toutiaoJson = root.optJSONObject(DGAdConst.CHANNEL_TOUTIAO);
            // parseChannelConf accepts a null node. A missing Toutiao node therefore leaves its
            // config untouched while Dirichlet is still parsed.
            parseChannelConf(toutiaoJson, mToutiaoConf);
            if (toutiaoJson != null) {
                DGLog.d(TAG, "Toutiao: appId=" + maskString(mToutiaoConf.appId)
                        + ", reward=" + maskString(mToutiaoConf.rewardId)
                        + ", splash=" + maskString(mToutiaoConf.splashId)
                        + ", interstitial=" + maskString(mToutiaoConf.interstitialId)
                        + ", banner=" + maskString(mToutiaoConf.bannerId)
                        + ", open=" + mToutiaoConf.enabled);
            }

            // 迪利克雷 (Dirichlet)
            JSONObject dirichletJson = root.optJSONObject(DGAdConst.CHANNEL_DIRICHLET);
            parseChannelConf(dirichletJson, mDirichletConf);
            if (dirichletJson != null) {
                DGLog.d(TAG, "Dirichlet: appId=" + maskString(mDirichletConf.appId)
                        + ", mediaName=" + mDirichletConf.mediaName
                        + ", reward=" + maskString(mDirichletConf.rewardId)
                        + ", open=" + mDirichletConf.enabled);
            }

            // Both channels missing is logged as an error, but nothing is thrown.
            if (toutiaoJson == null && dirichletJson == null) {
                DGLog.e(TAG, "parseJsonConfig: JSON 中无任何渠道节点");
            }
        } catch (Exception e) {
            // Malformed JSON throws in the JSONObject constructor before either channel is
            // written.
            DGLog.e(TAG, "parseJsonConfig JSON 解析失败: " + e.getMessage());
        }
    }

    /**
     * 解析单个渠道的配置
     */
    private void parseChannelConf(JSONObject channelJson, AdChannelConf conf) {
        if (channelJson == null) return;
        conf.appId = optStringSafe(channelJson, DGAdConst.KEY_APP_ID);
        conf.appKey = optStringSafe(channelJson, DGAdConst.KEY_APP_KEY);
        conf.mediaName = optStringSafe(channelJson, DGAdConst.KEY_MEDIA_NAME);
        conf.rewardId = optStringSafe(channelJson, DGAdConst.KEY_REWARD_ID);
        conf.splashId = optStringSafe(channelJson, DGAdConst.KEY_SPLASH_ID);
        conf.interstitialId = optStringSafe(channelJson, DGAdConst.KEY_INTERSTITIAL_ID);
        conf.bannerId = optStringSafe(channelJson, DGAdConst.KEY_BANNER_ID);
        // optInt also accepts numeric strings, so "3" and 3 both give 3. A missing or non-numeric
        // type falls back to the default of 2.
        conf.adType = channelJson.optInt(DGAdConst.KEY_AD_TYPE, DGAdConst.DEFAULT_AD_TYPE);
        // Only the value 1 enables the channel, as a number or the string "1". A value of 0, 2 or
        // true, or a missing key, all leave it disabled.
        conf.enabled = channelJson.optInt(DGAdConst.KEY_OPEN, 0) == 1;
    }

    // ==================== 配置查询 ====================

    /**
     * 广告是否启用（以头条渠道开关为准）
     */
    public boolean isAdEnabled() {
        // This reads only the Toutiao open flag, not isConfigured. It can be true while the appid
        // is empty, and it ignores Dirichlet.
        return mToutiaoConf.enabled;
    }

    // ==================== 头条 (Toutiao) 配置 ====================
    /** 是否已配置头条 */
    public boolean isToutiaoConfigured() {
        return mToutiaoConf.isConfigured();
    }

    /** 获取头条 Application ID */
    public String getToutiaoAppId() { return mToutiaoConf.appId; }

    /** 获取头条 Application Key */
    public String getToutiaoAppKey() { return mToutiaoConf.appKey; }

    /** 获取头条配置对象 */
    public AdChannelConf getToutiaoConf() { return mToutiaoConf; }

    /** 获取广点通 (GDT/优量汇) Application ID */
    public String getGdtAppId() { return mToutiaoConf.appId; }

    /** 获取广告类型 */
    public int getAdType() { return mToutiaoConf.adType; }

    // ==================== 迪利克雷 (Dirichlet) 配置 ====================
    /** 是否已配置迪利克雷 */
    public boolean isDirichletConfigured() {
        return mDirichletConf.isConfigured();
    }

    /** 获取迪利克雷配置对象 */
    public AdChannelConf getDirichletConf() { return mDirichletConf; }

    // ==================== 广告位 ID ====================

    /** Splash 开屏广告位 ID（当前使用头条渠道的广告位） */
    public String getSplashId() { return mToutiaoConf.splashId; }

    /** RewardVideo 激励视频广告位 ID */
    public String getRewardId() { return mToutiaoConf.rewardId; }

    /** Interstitial 插屏广告位 ID */
    public String getInterstitialId() { return mToutiaoConf.interstitialId; }

    /** Banner 横幅广告位 ID */
    public String getBannerId() { return mToutiaoConf.bannerId; }

    // ==================== 当前激活渠道配置 ====================

    /**
     * 获取当前激活的渠道配置
     *
     * 优先级：头条 > 迪利克雷
     *
     * @return 当前激活渠道的配置，无激活渠道返回 null
     */
    public AdChannelConf getActiveConf() {
        // Example: Toutiao with open=1 and an appid wins even when Dirichlet is also configured.
        // With Toutiao open=0, a configured Dirichlet is returned. With neither configured the
        // result is null, and callers must check for it.
        if (mToutiaoConf.isConfigured()) return mToutiaoConf;
        if (mDirichletConf.isConfigured()) return mDirichletConf;
        return null;
    }

}
