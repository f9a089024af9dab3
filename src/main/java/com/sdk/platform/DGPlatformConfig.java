/*
 * Reads an encoded platform configuration string from the app info, decodes it, and parses the
 * JSON into four cached per-platform records: tap, wx, m3839 and account. Parsing happens once,
 * either on init or on the first getter call, guarded by a synchronized method and a flag.
 * Afterwards the getters keep returning the same mutable record objects. A missing string, a null
 * decode result, invalid JSON or an exception leaves the records at their defaults, so callers see
 * present=false and empty strings rather than an error.
 */
package com.sdk.platform;

import android.content.Context;

import com.sdk.DGLog;
import com.utils.app.DGAppInfo;
import com.utils.encrypt.DGConfCodec;

import org.json.JSONObject;

/**
 * 平台配置读取器。
 *
 * 解析流程：
 *  1. 通过 DGAppInfo.getPlatformConf() 读取 LD_PLATFORM_CONF（编码后的 JSON 字符串）
 *  2. 调用 DGConfCodec.decode() 解码
 *  3. 解析 JSON，各平台节点提取 appid / appsecret / serverurl / gameid / open
 *
 * 支持 tap/wx/m3839/account 四个节点中的任意子集；缺失节点的 present 保持 false。
 *
 * 使用方式：
 *  - 调用 DGPlatformConfig.getInstance().init(context)，或直接访问各平台 Conf（首次访问时解析）
 */
public class DGPlatformConfig {

    private static final String TAG = "DGPlatformConfig";

    // ── 单例 ──────────────────────────────────────────────────────

    private static volatile DGPlatformConfig sInstance = null;

    /**
     * Lazily creates the single shared instance. The second null check under the class lock stops
     * two threads that both saw null from creating two objects.
     */
    public static DGPlatformConfig getInstance() {
        if (sInstance == null) {
            synchronized (DGPlatformConfig.class) {
                if (sInstance == null) {
                    sInstance = new DGPlatformConfig();
                }
            }
        }
        return sInstance;
    }

    // ── 数据结构 ──────────────────────────────────────────────────

    /**
     * 单平台配置数据类。
     * present=false 表示该节点在 JSON 里不存在；
     * enabled 对应节点中 open 字段是否为 "1"。
     */
    public static class PlatformConf {
        /** 该节点在 LD_PLATFORM_CONF JSON 中是否存在 */
        public boolean present = false;
        /**
         * Fields default to empty strings rather than null, so the isEmpty checks and log masking
         * work when a node or key is missing.
         */
        public String appId     = "";
        public String appSecret = "";
        /** open="1" 时为 true */
        public boolean enabled  = false;
        /** 服务器地址（account 节点使用） */
        public String serverUrl = "";
        /** 游戏 ID（account 节点使用） */
        public String gameId    = "";

        /**
         * 是否已启用且配置了 appId。
         * 等价于 present && enabled && appId 非空。
         */
        public boolean isConfigured() {
            // For example, a node with open "1" and appid "" is present and enabled but not
            // configured.
            return present && enabled && appId != null && !appId.isEmpty();
        }

        /**
         * 通行证节点是否完整配置（account 专用，含 serverUrl + gameId）。
         */
        public boolean isAccountConfigured() {
            // appId is not checked here, so an account node with open "1" and non-empty serverurl
            // and gameid counts as configured even without an appid.
            return present && enabled
                    && serverUrl != null && !serverUrl.isEmpty()
                    && gameId    != null && !gameId.isEmpty();
        }
    }

    // ── 各平台配置缓存 ─────────────────────────────────────────────

    private final PlatformConf mTapConf      = new PlatformConf();
    private final PlatformConf mWxConf       = new PlatformConf();
    private final PlatformConf mM3839Conf    = new PlatformConf();
    /** 通行证平台配置，解析来自 LD_PLATFORM_CONF 的 "account" 节点 */
    private final PlatformConf mAccountConf  = new PlatformConf();

    private Context mContext;
    /**
     * 解析控制：init(Context) 或首次访问 getTapConf / getWxConf / getM3839Conf / getAccountConf 时触发一次完整解析。
     */
    private volatile boolean mParsed = false;

    /**
     * 保存 Context 并立即解析配置（已解析过则跳过）。
     */
    public void init(Context context) {
        // init may be called more than once; each call replaces the stored Context, but parsing
        // still runs only on the first call.
        mContext = context;
        ensureParsed();
    }

    /**
     * 首次调用时解析 LD_PLATFORM_CONF。
     * synchronized 保证线程安全，即使高并发也仅解析一次。
     */
    private synchronized void ensureParsed() {
        if (mParsed) return;
        // The flag is set before parsing, so a failed parse is never retried and later calls get
        // the default records. Because the method is synchronized, a getter racing with the first
        // parse waits until the records are filled.
        mParsed = true;
        parsePlatformConf();
        // appIds are masked in this log, but the account serverUrl is printed in full.
        DGLog.d(TAG, "init: tap=" + maskString(mTapConf.appId)
                + " (present=" + mTapConf.present + ", enabled=" + mTapConf.enabled + ")"
                + ", wx=" + maskString(mWxConf.appId)
                + " (present=" + mWxConf.present + ", enabled=" + mWxConf.enabled + ")"
                + ", m3839=" + maskString(mM3839Conf.appId)
                + " (present=" + mM3839Conf.present + ", enabled=" + mM3839Conf.enabled + ")"
                + ", account=" + mAccountConf.serverUrl
                + " (present=" + mAccountConf.present + ", enabled=" + mAccountConf.enabled + ")");
    }

    // ── Getters（首次访问触发一次性完整解析）─────────────────────

    public PlatformConf getTapConf()     { ensureParsed(); return mTapConf;      }
    public PlatformConf getWxConf()      { ensureParsed(); return mWxConf;       }
    public PlatformConf getM3839Conf()   { ensureParsed(); return mM3839Conf;    }
    /** 通行证平台配置，enabled 字段对应 LD_PLATFORM_CONF.account.open */
    public PlatformConf getAccountConf() { ensureParsed(); return mAccountConf;  }

    // ── 核心解析逻辑 ──────────────────────────────────────────────

    /**
     * 解析 LD_PLATFORM_CONF。
     * 未配置或解码失败时各平台配置保持默认值。
     */
    private void parsePlatformConf() {
        String rawConf = DGAppInfo.getPlatformConf();
        // An absent or empty string returns early, leaving all four records with present=false.
        if (rawConf == null || rawConf.isEmpty()) {
            DGLog.w(TAG, "LD_PLATFORM_CONF 未配置，平台参数回退 configPlatform 传入值");
            return;
        }

        DGLog.d(TAG, "LD_PLATFORM_CONF 原始值: [length=" + rawConf.length() + "]");

        try {
            // 1. 解码
            String json = DGConfCodec.decode(rawConf, TAG);
            // A null decode result is treated as a failure, and the records keep their defaults.
            if (json == null) return;

            DGLog.d(TAG, "LD_PLATFORM_CONF 解码成功，开始解析平台配置");

            // 2. 按节点解析
            parseJsonConfig(json);

        } catch (Exception e) {
            DGLog.e(TAG, "parsePlatformConf 异常: " + e.getMessage());
        }
    }

    /**
     * 从解码后的 JSON 字符串中填充各平台 PlatformConf。
     * 配置节点：tap / wx / m3839、account。
     */
    private void parseJsonConfig(String json) {
        try {
            // Invalid JSON throws here, before any node is touched, so all four records keep their
            // defaults.
            JSONObject root = new JSONObject(json);
            parseOnePlatform(root, DGPlatformConst.PLATFORM_NODE_TAP,     mTapConf);
            parseOnePlatform(root, DGPlatformConst.PLATFORM_NODE_WX,      mWxConf);
            parseOnePlatform(root, DGPlatformConst.PLATFORM_NODE_M3839,   mM3839Conf);
            parseOnePlatform(root, DGPlatformConst.PLATFORM_NODE_ACCOUNT, mAccountConf);
        } catch (Exception e) {
            DGLog.e(TAG, "parseJsonConfig JSON 解析失败: " + e.getMessage());
        }
    }

    /**
     * 从 JSON 根节点提取单个平台配置，填充到指定的 PlatformConf 对象中。
     * 字段：appid / appsecret / serverurl / gameid / open。
     */
    private void parseOnePlatform(JSONObject root, String nodeKey, PlatformConf target) {
        // optJSONObject returns null both when the key is absent and when its value is not an
        // object, for example "tap":"x"; in either case the record stays absent.
        JSONObject node = root.optJSONObject(nodeKey);
        if (node == null) {
            // 节点缺失：保持默认值
            return;
        }
        // Every field is read for every node, so a tap record may also carry serverUrl and gameId,
        // and an account record may carry an appId.
        target.present   = true;
        target.appId     = optStringSafe(node, DGPlatformConst.KEY_APP_ID);
        target.appSecret = optStringSafe(node,  DGPlatformConst.KEY_APP_SECRET);
        // open 为 "1"（字符串）时启用
        target.enabled   = "1".equals(optStringSafe(node, DGPlatformConst.KEY_OPEN).trim());

        // account 节点使用的字段：serverurl / gameid
        target.serverUrl = optStringSafe(node, DGPlatformConst.KEY_SERVER_URL);
        target.gameId    = optStringSafe(node, DGPlatformConst.KEY_GAME_ID);

        // Only whether the secret is set is logged, never its value.
        DGLog.d(TAG, nodeKey + ": appId=" + maskString(target.appId)
                + ", appSecret=" + (target.appSecret.isEmpty() ? "(empty)" : "已设置")
                + ", serverUrl=" + target.serverUrl
                + ", gameId=" + target.gameId
                + ", open=" + target.enabled);
    }

    // ── 辅助方法 ──────────────────────────────────────────────────

    private String optStringSafe(JSONObject json, String key) {
        // A missing key yields the empty default. A number comes back as its text, so "open":1
        // reads as "1" and enables the platform.
        String value = json.optString(key, "");
        return value != null ? value : "";
    }

    private String maskString(String appId) {
        // Values of eight characters or fewer are fully hidden; longer ones keep the first and
        // last four, so "abcdefghij" becomes "abcd****ghij".
        if (appId == null || appId.isEmpty()) return "(empty)";
        if (appId.length() <= 8) return "****";
        return appId.substring(0, 4) + "****" + appId.substring(appId.length() - 4);
    }
}
