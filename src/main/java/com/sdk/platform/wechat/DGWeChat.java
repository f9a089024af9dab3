/*
 * Holds the single IWXAPI used for WeChat open-platform calls, together with the appId and
 * appSecret it was registered with. The API is created in one of two ways. init builds it eagerly
 * from the current SDK activity and then prepares the login handler. ensureApi builds it lazily
 * from the stored appId or, failing that, from the wx entry of the platform config. Both methods
 * are synchronized on the instance, so the api field and the credentials change together. Once api
 * is set, ensureApi returns it without reading the config again.
 */
package com.sdk.platform.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sdk.DGLog;
import com.sdk.DGSdk;
import com.sdk.platform.DGPlatformConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * <pre>
 * 微信 SDK 封装
 * 持有 IWXAPI 实例，对外统一管理微信开放平台接口的初始化与调用。
 *
 * <b>初始化方式：</b>
 * <ul>
 *   <li>调用 {@code init(appId, appSecret)} 创建并注册 api。</li>
 *   <li>未调用 init 时，{@link #ensureApi(Context)} 会在首次调用时读取
 *       {@code LD_PLATFORM_CONF} 中的 wx 配置，按需创建 api 并 registerApp()。</li>
 * </ul>
 *
 * 登录回调流程：
 * <ol>
 *   <li>调用 {@code DGWeChatLogin.getInstance().login()} 触发授权，
 *       内部使用 {@link #ensureApi(Context)} 取 api。</li>
 *   <li>微信回调由 {@code BaseWXEntryActivity.onResp} 接收，
 *       调用 {@code DGWeChatLogin.getInstance().onAuthCodeReceived(code)}。</li>
 *   <li>SDK 内部获取 AccessToken → 获取 UserInfo → 调用业务回调
 *       {@code onLoginSuccess} / {@code onLoginError}。</li>
 * </ol>
 * 业务方无需调用 {@code onAuthCodeReceived} / {@code onAuthCancel} / {@code onAuthError}。
 * </pre>
 */
public class DGWeChat {

    private static final String TAG = "[ldyy wechat]";

    /**
     * Cached API; it stays null until init or ensureApi succeeds, and is set back to null whenever
     * creation throws.
     */
    private IWXAPI api;
    /**
     * An empty string means not configured; init and ensureApi both test for null or empty before
     * using it.
     */
    private String m_AppId = "";
    private String m_AppSecret = "";

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DGWeChat s_Instance;

    /**
     * Static so the login URL builders can read the credentials without creating the singleton;
     * before any instance exists, both getters return empty strings.
     */
    public static String getAppId() {
        return s_Instance != null ? s_Instance.m_AppId : "";
    }

    public static String getAppSecret() {
        return s_Instance != null ? s_Instance.m_AppSecret : "";
    }

    public IWXAPI getApi() {
        return api;
    }

    public static DGWeChat getInstance() {
        // 第一次检查，避免不必要的同步
        if (s_Instance == null) {
            // 第二次同步检查，防止多线程创建多次
            synchronized (DGWeChat.class) {
                if (s_Instance == null) {
                    s_Instance = new DGWeChat();
                }
            }
        }
        return s_Instance;
    }

    /**
     * <pre>
     * 按需保证本 SDK 持有的 IWXAPI 实例。
     *
     * 取 wx 配置来源的优先级：
     * 1) 已有缓存（本类 api 字段） → 直接复用
     * 2) {@link #m_AppId} 已赋值 → 直接用
     * 3) 否则读 {@link DGPlatformConfig#getWxConf()} 的 appId/appSecret → 兜底
     * 4) 仍为空 → 返回 null（登录层会 toast 并经 onLoginError 通知业务）
     *
     * 注意：本方法<b>不会</b>抛 AppId 为空异常、<b>不会</b>弹 toast；登录层负责友好提示。
     * </pre>
     *
     * @param ctx any Activity / Application context（用于 WXAPIFactory.createWXAPI）
     * @return 可用的 IWXAPI 实例；appId 来源完全为空或创建异常时返回 null
     */
    public synchronized IWXAPI ensureApi(Context ctx) {
        // 1) 已缓存 → 直接命中
        if (api != null) {
            return api;
        }

        // Works on local copies so the fields are overwritten only once a usable appId has been
        // found; a config lookup that yields nothing leaves them untouched.
        String appId     = m_AppId;
        String appSecret = m_AppSecret;

        // 2) appId 为空 → 兜底读 LD_PLATFORM_CONF 中的 wx 配置
        if (appId == null || appId.isEmpty()) {
            DGPlatformConfig.PlatformConf wxConf = DGPlatformConfig.getInstance().getWxConf();
            // The config entry is used only when it is present and has a non-empty appId. A
            // missing appSecret becomes an empty string, so the token URL builder never receives
            // null from getAppSecret.
            if (wxConf != null && wxConf.present
                && wxConf.appId != null && !wxConf.appId.isEmpty()) {
                appId = wxConf.appId;
                appSecret = wxConf.appSecret != null ? wxConf.appSecret : "";
            }
        }

        // 3) 仍为空 → 静默返回 null（不抛异常、不弹 toast；登录层会 toast+onLoginError）
        if (appId == null || appId.isEmpty()) {
            DGLog.e(TAG, "ensureApi: wx appId 不可用（Manifest 未配置 LD_PLATFORM_CONF wx 节点？）");
            return null;
        }

        // 4) 惰性创建并写入 m_AppId/m_AppSecret 字段，后续 init/ensureApi 调用复用
        try {
            // The fields are written before createWXAPI. If creation throws, the credentials stay
            // stored while api goes back to null, so the next call skips the config lookup and
            // retries with them.
            m_AppId     = appId;
            m_AppSecret = appSecret;
            // ctx comes from the caller: BaseWXEntryActivity passes itself, and
            // DGWeChatLogin.login passes the current SDK activity.
            api = WXAPIFactory.createWXAPI(ctx, appId);
            api.registerApp(appId);
            DGLog.d(TAG, "ensureApi: WXAPI 兜底创建并注册成功, appId=" + appId);
        } catch (Exception e) {
            DGLog.e(TAG, "ensureApi 异常: " + e.getMessage());
            api = null;
        }
        return api;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 微信使用 OpenSDK 回调，无需处理 Activity 结果
    }

    /**
     * 初始化微信 SDK。
     *
     * @param appId     微信开放平台分配的应用 ID
     * @param appSecret 微信开放平台分配的应用密钥（用于换取 AccessToken）
     */
    public synchronized void init(String appId, String appSecret) {
        if (appId == null || appId.isEmpty()) {
            DGLog.e(TAG, "DGWeChat.init: appId 为空，初始化失败");
            return;
        }
        // The credentials are stored before the activity check, so when no activity is available,
        // a later ensureApi can still build the API from them without reading the config.
        m_AppId     = appId;
        m_AppSecret = (appSecret != null) ? appSecret : "";

        Activity activity = DGSdk.getInstance().getView();
        if (activity == null) {
            DGLog.e(TAG, "DGWeChat.init: activity is null, skip");
            return;
        }
        try {
            // Each call that gets this far replaces any cached api with a newly created one, and
            // registers it below.
            api = WXAPIFactory.createWXAPI(activity, appId);
            if (api == null) {
                DGLog.e(TAG, "DGWeChat.init: 创建 WXAPI 失败");
                return;
            }
            api.registerApp(appId);
            DGLog.d(TAG, "微信 SDK 初始化成功，appId=" + appId);
        } catch (Exception e) {
            DGLog.e(TAG, "微信 SDK 初始化异常: " + e.getMessage());
            api = null;
            return;
        }

        // 同步构建 DGWeChatLoginHandler，确保 handler 已就绪
        DGWeChatLogin.getInstance().initSdk();
    }
}
