package com.sdk.platform;

/**
 * 平台配置节点名与字段名常量（LD_PLATFORM_CONF 各节点 JSON key）。
 */
public final class DGPlatformConst {

    /**
     * Keys are lowercase and are looked up exactly, so a node or field written as "appId" or "Tap"
     * in the config would not be found. The node names also appear in DGPlatformConfig's per-node
     * log line.
     */
    private DGPlatformConst() {}

    /** tap 节点 */
    public static final String PLATFORM_NODE_TAP      = "tap";
    /** wx 节点 */
    public static final String PLATFORM_NODE_WX       = "wx";
    /** m3839 节点 */
    public static final String PLATFORM_NODE_M3839    = "m3839";
    /** account 节点 */
    public static final String PLATFORM_NODE_ACCOUNT  = "account";

    /** 基础字段：各渠道 appId */
    public static final String KEY_APP_ID     = "appid";
    /** 基础字段：各渠道 appSecret */
    public static final String KEY_APP_SECRET = "appsecret";
    /** 基础字段：各渠道 open 开关（"1" 启用） */
    public static final String KEY_OPEN       = "open";

    /** account 专用字段：服务器地址 */
    public static final String KEY_SERVER_URL = "serverurl";
    /** account 专用字段：游戏 gameId */
    public static final String KEY_GAME_ID    = "gameid";
}
