/*
 * Acts as the static entry point a host game uses for login, anti-addiction, ads, analytics and
 * crash reporting, through one lazily built singleton. init stores a weak reference to the host
 * activity and loads manifest platform settings. Later calls read that activity through getView
 * and post their work to its UI thread. Platform credentials stored by the deprecated
 * initPlatform(String...) and by configAccount serve as fallbacks, and resolvePlatformConf gives
 * manifest values priority over them. Consent-gated setup reads a privacy flag cached in static
 * fields and persisted in SharedPreferences, so the no-Context setter must come after init to
 * persist anything. Lifecycle callbacks are forwarded to DGAds, DGWeChat and, by reflection,
 * TapBootstrap.
 */
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.sdk.adv.DGAdvSdk;
import com.sdk.analytics.AnalyticsManager;
import com.sdk.analytics.BuglyAgent;
import com.sdk.platform.DGPlatformConfig;
import com.sdk.platform.account.DGAccount;
import com.sdk.platform.m3839.DGM3839;
import com.sdk.platform.taptap.TapSdk;
import com.sdk.platform.taptap.TapSdkLogin;
import com.sdk.platform.taptap.TapSdkMoment;
import com.sdk.platform.taptap.TapTapAntiAddiction;
import com.sdk.platform.wechat.DGWeChat;
import com.sdk.platform.wechat.DGWeChatLogin;
import com.sdk.view.login.DGAccountLoginDialog;
import com.sdk.view.login.DGLoginDialog;
import com.tapsdk.billboard.TapBillboard;
import com.utils.app.DGAppInfo;
import com.utils.device.DGDevice;
import com.utils.device.DGDeviceInfo;
import com.utils.storage.DGKeychain;

import java.lang.ref.WeakReference;

/**
 * Most state is static and shared across the process; the single instance only holds the activity
 * reference, the IDGActivity and a cached application context.
 */
public class DGSdk {
    /**
     * These string values are matched by callNative, login, getUserInfo and openAddiction to
     * choose a platform, and the tap and wx values double as DGKeychain keys removed on logout.
     */
    public static final String PLATFORM_TAP = "tap";
    public static final String PLATFORM_WECHAT = "wx";
    public static final String PLATFORM_M3839 = "m3839";
    public static final String PLATFORM_ACCOUNT = "account";

    /**
     * Written only by setDebug and read only by getDebug; it does not switch DGLog output, which
     * setDebugLog controls.
     */
    private static boolean m_isDebug = false;

    /**
     * Set to true only by initAntiAddiction and never cleared in this class.
     */
    private static boolean m_isAntiAddiction = false;

    private static volatile DGSdk m_Instance;

    /**
     * Holds the platform from the most recent deprecated initPlatform call; each call overwrites
     * it.
     */
    private static String _platform = "";
    /**
     * Stored by initBugly(String) and read by initBugly(); if the setter was not called first, the
     * empty string is what reaches BuglyAgent.
     */
    private static String _buglyId = "";

    /**
     * Fallback Tap credentials, used only when the manifest has no usable Tap entry; the billboard
     * URL is always taken from here because the manifest path supplies no URL.
     */
    private static String _tap_appId = "";
    private static String _tap_appSecret = "";
    private static String _tap_billboardServerUrl = "";

    private static String _wx_appId = "";
    private static String _wx_appSecret = "";

    private static String _m3839_appId = "";
    private static String _m3839_appSecret = "";

    /**
     * Filled by configAccount, with null stored as the empty string; initPlatform reads these only
     * when the manifest account entry is not configured.
     */
    private static String _account_serverUrl = "";
    private static String _account_gameId = "";

    /**
     * Stored by setIView and returned by getIView; nothing else in this class reads it.
     */
    private IDGActivity m_IDGActivity = null;
    /**
     * A weak reference, so the SDK does not keep a finished activity alive; every UI path checks
     * get() for null before use, and onDestroy clears it.
     */
    private WeakReference<Activity> m_AppActivityRef = null;
    /**
     * Cached application context, set by init and filled lazily by getApplicationContext;
     * onDestroy leaves it in place.
     */
    private Context m_appContext = null;

    // 标记TapTap SDK是否已经初始化
    private static volatile boolean sTapSdkInited = false;

    /**
     * 合规拦截：表示用户是否已同意隐私政策。未同意时，禁止敏感初始化。
     */
    private static volatile boolean sPrivacyPolicyAccepted = false;
    
    /**
     * 隐私政策状态是否已初始化（已从存储加载或已被设置）
     */
    private static volatile boolean sPrivacyPolicyInitialized = false;
    
    // SharedPreferences key
    private static final String PRIVACY_PREFS_NAME = "dg_privacy_policy";
    /**
     * The Context overloads and the activity-based methods use the same preference file and key,
     * so all of them read and write one stored consent value.
     */
    private static final String PRIVACY_KEY_ACCEPTED = "accepted";

    /**
     * 根据宿主 AndroidManifest 中的平台配置（LD_PLATFORM_CONF）与 {@code configPlatform} 传入的参数，
     * 决定最终应使用的参数。Manifest 配置优先：
     * <ul>
     *   <li>open=1 且 appid 非空 → 使用 manifest 值</li>
     *   <li>open=0 → 跳过该平台初始化</li>
     *   <li>open=1 但 appid 为空 → 回退到 {@code configPlatform} 传入值（若有）</li>
     * </ul>
     */
    public static class EffectivePlatformConf {
        /**
         * Stays empty when the platform is skipped or has no id from either source; callers test
         * skip first and then emptiness.
         */
        public String appId = "";
        public String appSecret = "";
        /**
         * True only for a manifest entry that is present with open=0.
         */
        public boolean skip = false;
        /**
         * Used only in log messages to show where the id came from.
         */
        public String source = "none"; // manifest / code(configPlatform 传入) / none

        /**
         * Only resolvePlatformConf creates instances, so the fields always start from these
         * defaults.
         */
        private EffectivePlatformConf() {
        }
    }

    /**
     * Returns a fresh, non-null result. Examples: present, enabled, appId "A" gives source
     * manifest; present and disabled gives skip=true with an empty appId; present, enabled, empty
     * appId with fallback "B" gives source code; no entry and a null fallback gives an empty appId
     * with source none.
     */
    private EffectivePlatformConf resolvePlatformConf(DGPlatformConfig.PlatformConf pc,
                                                      String fallbackAppId, String fallbackSecret,
                                                      String tagName) {
        EffectivePlatformConf out = new EffectivePlatformConf();
        if (pc != null && pc.present) {
            // On the manifest path the secret also comes from the manifest, even when empty, so
            // manifest and code values are never mixed for one platform.
            if (pc.enabled && pc.appId != null && !pc.appId.isEmpty()) {
                out.appId = pc.appId;
                out.appSecret = pc.appSecret != null ? pc.appSecret : "";
                out.source = "manifest";
                return out;
            }
            // Only two cases reach here: disabled, or enabled with an empty appId.
            if (!pc.enabled) {
                out.skip = true;
                out.source = "manifest(open=0)";
                DGLog.w("DGSdk", tagName + " 已在 LD_PLATFORM_CONF 中禁用 (open=0)，跳过初始化");
                return out;
            }
            // open=1 但 appid 为空，fallback 到 code
            DGLog.w("DGSdk", tagName + " LD_PLATFORM_CONF open=1 但 appid 为空，回退 configPlatform 传入值");
        }
        // Null fallbacks become empty strings, so callers can call isEmpty on appId and appSecret
        // without a null check.
        out.appId = fallbackAppId != null ? fallbackAppId : "";
        out.appSecret = fallbackSecret != null ? fallbackSecret : "";
        // An empty fallback id is reported as none rather than code, although skip stays false.
        out.source = out.appId.isEmpty() ? "none" : "code";
        return out;
    }

    public static synchronized void callNative(String funcName, String param) {
        DGLog.d("[ldyy callNative]", "funcNname:" + funcName + " param:" + param);
        // A null funcName throws NullPointerException from the String switch. The whole method
        // holds the DGSdk.class lock, as does login, so login calls from here reenter the same
        // lock.
        switch (funcName) {
        case "login": {
            // @param platform LDSdk.PLATFORM_TAP PLATFORM_WECHAT PLATFORM_M3839
            login(param);
            break;
        }

        // An unmatched or null param falls through every branch and does nothing; for tap the
        // anti-addiction session is also left and the stored keychain entry removed, while wx only
        // removes its keychain entry.
        case "logout": {
            // @param platform LDSdk.PLATFORM_TAP PLATFORM_WECHAT PLATFORM_M3839
            if (PLATFORM_TAP.equals(param)) {
                TapSdkLogin.getInstance().logout();
                TapTapAntiAddiction.getInstance().leaveGame();
                DGKeychain.remove(PLATFORM_TAP);
            } else if (PLATFORM_WECHAT.equals(param)) {
                DGKeychain.remove(PLATFORM_WECHAT);
            } else if (PLATFORM_M3839.equals(param)) {
                DGM3839.getInstance().logout();
            } else if (PLATFORM_ACCOUNT.equals(param)) {
                DGAccount.getInstance().logout();
            }
            break;
        }

        case "showLogin": {
            showLogin();
            break;
        }

        case "openMoment": {
            TapSdkMoment.getInstance().open();
            break;
        }

        case "openBillboard": {
            TapBillboard.openPanel(getInstance().getView());
            break;
        }

        case "openAddiction": {
            // The param is passed as the platform name, so wx and tap share one anti-addiction
            // path and m3839 has its own.
            openAddiction(param);//tap
            break;
        }

        default:
            DGLog.w("DGSdk", "callNative: unknown type " + funcName);
            // 未知类型时显示Toast与日志，帮助排查问题
            Activity activity = getInstance().getView();
            // The Toast is only attempted when a live activity exists; the warning log is written
            // in every case.
            if (activity != null && !activity.isFinishing()) {
                Toast.makeText(activity, "不支持的插件类型", Toast.LENGTH_SHORT).show();
            }
            break;
        }
    }

    /**
     * Takes the same DGSdk.class lock as callNative; unknown names are ignored silently and param
     * is never read.
     */
    public static synchronized void callNativeAd(String funcName, String param) {
        DGLog.d("callNativeAd", funcName);
        switch (funcName) {
        case "loadVideoAd": {
            DGAds.loadVideoAd();
            break;
        }

        case "showVideoAd": {
            DGAds.showVideoAd();
            break;
        }

        case "showBanner": {
            DGAds.showBannerAd();
            break;
        }

        case "closeBanner": {
            DGAds.closeBannerAd();
            break;
        }

        default:
            break;
        }
    }

    /**
     * These getters only delegate to DGPlatform and hold no state here.
     */
    public static String getAvatar() {
        return DGPlatform.getAvatar();
    }

    /**
     * Delegates to DGDevice; permission results come back through onRequestPermissionsResult.
     */
    @Deprecated
    public static void checkPermission() {
        DGDevice.checkPermission();
    }

    public static boolean getDebug() {
        return m_isDebug;
    }

    public static DGSdk getInstance() {
        // Double-checked locking. It relies on m_Instance being volatile so another thread never
        // sees a partly built instance.
        if (m_Instance == null) {
            synchronized (DGSdk.class) {
                if (m_Instance == null) {
                    m_Instance = new DGSdk();
                }
            }
        }
        return m_Instance;
    }

    public static boolean getIsAntiAddiction() {
        return m_isAntiAddiction;
    }

    public static String getNickname() {
        return DGPlatform.getNickname();
    }

    public static String getOpenId() {
        return DGPlatform.getOpenId();
    }

    public static String getUnionid() {
        return DGPlatform.getUnionid();
    }

    /**
     * Reads m_Instance directly instead of calling getInstance, so a call made before any instance
     * exists logs and returns without creating one. Only wx and tap fetch user info; the result is
     * not returned here, and the method returns before the posted work runs.
     */
    public static void getUserInfo(final String platform) {
        if (m_Instance == null) {
            DGLog.e("DGSdk", "getUserInfo failed: DGSdk instance is null");
            return;
        }

        Activity activity = m_Instance.m_AppActivityRef != null ? m_Instance.m_AppActivityRef.get() : null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            DGLog.e("DGSdk", "getUserInfo failed: activity is invalid");
            return;
        }

        activity.runOnUiThread(() -> {
            try {
                // A null platform throws NullPointerException inside the posted lambda, where the
                // catch below logs it instead of letting it reach the UI thread.
                switch (platform) {
                    case DGSdk.PLATFORM_WECHAT: {
                        DGWeChatLogin.getInstance().getUserInfo();
                        break;
                    }

                    case DGSdk.PLATFORM_TAP: {
                        TapSdkLogin.getInstance().getUserInfo();
                        break;
                    }

                    default:
                        DGLog.w("DGSdk", "unknown platform for getUserInfo: " + platform);
                        break;
                }
            } catch (Exception e) {
                DGLog.e("DGSdk", "getUserInfo exception: " + e.getMessage(), e);
            }
        });
    }

    public static boolean isPrivacyPolicyAccepted() {
        // The state counts as loaded only once an activity was there to read it from. A call made
        // before init() has stored an activity reads again on the next call.
        if (!sPrivacyPolicyInitialized) {
            // 尝试从存储中恢复（需要Context，在init后应该可用）
            sPrivacyPolicyAccepted = loadPrivacyPolicyFromPrefs();
            // Example: called before init, getView is null, the load returns false and this flag
            // stays false, so a call after init reads SharedPreferences again and may then return
            // true.
            sPrivacyPolicyInitialized = DGSdk.getInstance().getView() != null;
            DGLog.d("DGSdk", "从持久化存储恢复隐私政策状态: " + (sPrivacyPolicyAccepted ? "已同意" : "未同意"));
        }
        return sPrivacyPolicyAccepted;
    }
    
    /**
     * 从持久化存储加载隐私政策状态
     */
    private static boolean loadPrivacyPolicyFromPrefs() {
        try {
            Activity activity = DGSdk.getInstance().getView();
            if (activity != null) {
                // The default false means a missing key reads as not accepted.
                android.content.SharedPreferences prefs = activity.getSharedPreferences(PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
                return prefs.getBoolean(PRIVACY_KEY_ACCEPTED, false);
            } else {
                DGLog.w("DGSdk", "无法加载隐私政策状态：Activity 未初始化");
            }
        } catch (Exception e) {
            DGLog.e("DGSdk", "加载隐私政策状态失败: " + e.getMessage());
        }
        return false;
    }
    
    /**
     * 保存隐私政策状态到持久化存储
     * 
     * @param accepted 是否已同意
     */
    private static void savePrivacyPolicyToPrefs(boolean accepted) {
        try {
            Activity activity = DGSdk.getInstance().getView();
            if (activity != null) {
                android.content.SharedPreferences prefs = activity.getSharedPreferences(PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
                // apply() writes asynchronously; the in-memory flag set by the caller is what the
                // gate reads in this process.
                prefs.edit().putBoolean(PRIVACY_KEY_ACCEPTED, accepted).apply();
                DGLog.d("DGSdk", "已持久化隐私政策状态: " + accepted);
            } else {
                DGLog.w("DGSdk", "无法持久化隐私政策状态：Activity 未初始化");
            }
        } catch (Exception e) {
            DGLog.e("DGSdk", "保存隐私政策状态失败: " + e.getMessage());
        }
    }

    /**
     * Consent is checked before the activity, so without consent the method returns even when an
     * activity exists; the dialog is shown with the same activity that passed the liveness check.
     */
    public static void showLogin() {
        if (!checkPrivacyPolicy("showLogin")) {
            DGLog.w("DGSdk", "⚠️ showLogin 被拦截: 用户尚未同意隐私政策");
            return;
        }
        
        Activity activity = DGSdk.getInstance().getView();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            DGLog.e("DGSdk", "showLogin: activity 不可用");
            return;
        }
        
        activity.runOnUiThread(() -> {
            try {
                DGLoginDialog.show(activity);
            } catch (Exception e) {
                DGLog.e("DGSdk", "showLogin exception: " + e.getMessage(), e);
            }
        });
    }

    /**
     * Like getUserInfo, it uses m_Instance without creating it.
     */
    private static void openAddiction(final String platform) {
        if (m_Instance == null) {
            DGLog.e("DGSdk", "openAddiction failed: DGSdk instance is null");
            return;
        }

        Activity activity = m_Instance.m_AppActivityRef != null ? m_Instance.m_AppActivityRef.get() : null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            DGLog.e("DGSdk", "openAddiction failed: activity is invalid");
            return;
        }
        
        // 确保TapTap SDK已初始化（防沉迷需要）
        // 注意：这里使用同步调用，确保在打开防沉迷系统前SDK已初始化
        m_Instance.ensureTapSdkInited();
        
        // ensureTapSdkInited above runs on the caller's thread for every platform, including
        // m3839; when it returns early for missing consent or config, the posted anti-addiction
        // call still runs.
        activity.runOnUiThread(() -> {
            try {
                switch (platform) {
                    case DGSdk.PLATFORM_WECHAT:
                    case DGSdk.PLATFORM_TAP:
                        DGPlatform.startAddiction(false);
                        break;

                    case DGSdk.PLATFORM_M3839:
                        DGM3839.getInstance().startAddiction();
                        break;

                    default:
                        DGLog.w("DGSdk", "unknown platform for addiction: " + platform);
                        break;
                }
            } catch (Exception e) {
                DGLog.e("DGSdk", "openAddiction exception: " + e.getMessage(), e);
            }
        });
    }

    /**
     * Holds the DGSdk.class lock; for tap, ensureTapSdkInited then takes the instance's own lock,
     * so the two locks nest in that order. ensureTapSdkInited returns without error when consent
     * or Tap config is missing, and login continues either way.
     */
    private static synchronized void login(String platform) {
        DGLog.d("[ldyy login]", "login platform " + platform);
        // 特殊处理：登录前确保TapTap SDK已初始化（TapTap登录需要）
        if (PLATFORM_TAP.equals(platform)) {
            // getInstance creates the instance here, so for tap the null check below cannot fire;
            // for other platforms it can when nothing has created the instance yet.
            DGSdk.getInstance().ensureTapSdkInited();
        }
        
        if (m_Instance == null) {
            DGLog.e("DGSdk", "login failed: DGSdk instance is null");
            return;
        }

        Activity activity = m_Instance.m_AppActivityRef != null ? m_Instance.m_AppActivityRef.get() : null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            DGLog.e("DGSdk", "login failed: activity is invalid");
            return;
        }
        
        activity.runOnUiThread(() -> {
            try {
                switch (platform) {
                    case DGSdk.PLATFORM_WECHAT: {
                        DGWeChatLogin.getInstance().login();
                        break;
                    }

                    case DGSdk.PLATFORM_TAP: {
                        TapSdkLogin.getInstance().login();
                        break;
                    }

                    case DGSdk.PLATFORM_M3839: {
                        DGM3839.getInstance().login();
                        break;
                    }

                    case DGSdk.PLATFORM_ACCOUNT: {
                        // Account login opens a dialog instead of calling a platform SDK, and it
                        // uses the activity checked above.
                        DGAccountLoginDialog.show(activity);
                        break;
                    }

                    default:
                        DGLog.w("DGSdk", "unknown platform: " + platform);
                        break;
                }
            } catch (Exception e) {
                DGLog.e("DGSdk", "login exception: " + e.getMessage(), e);
            }
        });
    }

    /**
     * 合规拦截点：在未获得隐私政策同意前，拒绝执行敏感初始化
     */
    private static boolean checkPrivacyPolicy(String apiName) {
        // Loads consent stored in an earlier run when this process has not read it yet.
        if (!isPrivacyPolicyAccepted()) {
            DGLog.w("DGSdk", "[合规拦截] " + apiName + " - 用户尚未同意隐私政策，禁止调用");
            return false;
        }
        return true;
    }

    /**
     * A null context skips the write with no log, unlike the activity-based variant, which logs a
     * warning.
     */
    private static void savePrivacyPolicyToPrefs(Context context, boolean accepted) {
        if (context != null) {
            try {
                android.content.SharedPreferences prefs = context.getSharedPreferences(PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
                prefs.edit().putBoolean(PRIVACY_KEY_ACCEPTED, accepted).apply();
                DGLog.d("DGSdk", "已持久化隐私政策状态: " + accepted);
            } catch (Exception e) {
                DGLog.e("DGSdk", "保存隐私政策状态失败: " + e.getMessage());
            }
        }
    }

    public static void setDebugLog(boolean debug) {
        DGLog.setOpen(debug);
    }

    /**
     * Marking the state loaded means later isPrivacyPolicyAccepted calls return this value instead
     * of reading storage again; persistence needs the activity stored by init.
     */
    public static void setPrivacyPolicyAccepted(boolean accepted) {
        sPrivacyPolicyAccepted = accepted;
        sPrivacyPolicyInitialized = true;
        
        // 持久化隐私政策状态
        savePrivacyPolicyToPrefs(accepted);
        
        DGLog.d("DGSdk", "隐私政策同意状态: " + (accepted ? "已同意" : "未同意"));
    }

    /**
     * Usable before init because the caller supplies the Context for the write.
     */
    public static void setPrivacyPolicyAccepted(Context context, boolean accepted) {
        sPrivacyPolicyAccepted = accepted;
        sPrivacyPolicyInitialized = true;
        
        // 持久化隐私政策状态
        savePrivacyPolicyToPrefs(context, accepted);
        
        DGLog.d("DGSdk", "隐私政策同意状态: " + (accepted ? "已同意" : "未同意"));
    }

    /**
     * Unlike the no-argument variant, this marks the state loaded even when context is null.
     * Example: a null context loads false and sets the flag, so both variants return false until
     * setPrivacyPolicyAccepted is called.
     */
    public static boolean isPrivacyPolicyAccepted(Context context) {
        if (!sPrivacyPolicyInitialized) {
            // 尝试从存储中恢复
            sPrivacyPolicyAccepted = loadPrivacyPolicyFromPrefs(context);
            sPrivacyPolicyInitialized = true;
            DGLog.d("DGSdk", "从持久化存储恢复隐私政策状态: " + (sPrivacyPolicyAccepted ? "已同意" : "未同意"));
        }
        return sPrivacyPolicyAccepted;
    }

    /**
     * Returns false for a null context or a failed read.
     */
    private static boolean loadPrivacyPolicyFromPrefs(Context context) {
        if (context != null) {
            try {
                android.content.SharedPreferences prefs = context.getSharedPreferences(PRIVACY_PREFS_NAME, Context.MODE_PRIVATE);
                return prefs.getBoolean(PRIVACY_KEY_ACCEPTED, false);
            } catch (Exception e) {
                DGLog.e("DGSdk", "加载隐私政策状态失败: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Values take effect only at the next initPlatform() call, which reads them when the manifest
     * account entry is not configured.
     */
    public synchronized void configAccount(String serverUrl, String gameId) {
        _account_serverUrl = serverUrl != null ? serverUrl : "";
        _account_gameId = gameId != null ? gameId : "";
    }

    /**
     * When init ran with a null activity, a later setView activity fills the cache here on first
     * call; with no activity ever set it returns null.
     */
    public Context getApplicationContext() {
        if (m_appContext != null) {
            return m_appContext;
        }
        Activity activity = getView();
        if (activity != null) {
            m_appContext = activity.getApplicationContext();
            return m_appContext;
        }
        return null;
    }

    public IDGActivity getIView() {
        return m_IDGActivity;
    }

    /**
     * Returns null before init, after onDestroy, or once the activity has been collected.
     */
    public Activity getView() {
        return m_AppActivityRef != null ? m_AppActivityRef.get() : null;
    }

    /**
     * The Info init calls take the activity before their init*Info calls, and DGPlatformConfig is
     * loaded here so that initPlatform and ensureTapSdkInited can query it later. None of this is
     * consent-gated. setView runs last and also triggers the ad display layout setup.
     */
    public void init(Activity activity) {
        DGAppInfo.init(activity);
        DGDeviceInfo.init(activity);
        DGAppInfo.initAppInfo();
        
        // 初始化平台配置管理器，读取Manifest中的配置
        DGPlatformConfig.getInstance().init(activity);
        
        DGDeviceInfo.initDeviceInfo();

        // A null activity clears any previously cached application context.
        if (activity != null) {
            m_appContext = activity.getApplicationContext();
        } else {
            m_appContext = null;
        }

        setView(activity);
    }

    /**
     * 手动调用广告初始化。未调用时，在首次广告相关调用时会自动初始化。
     * 适用于需要在隐私政策同意流程后手动初始化的场景。
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void initAds() {
        // Without consent this returns silently; checkPrivacyPolicy writes the log.
        if (!checkPrivacyPolicy("initAds")) {
            return;
        }
        DGLog.d("[ldyy]", "init ads (manual call, auto-init on first ad call is also supported).");
        DGAds.initAd();
    }

    /**
     * Only flips the flag read by getIsAntiAddiction; the Tap anti-addiction session is driven by
     * enterGame and closeGame.
     */
    public void initAntiAddiction() {
        // 仅标记开启防沉迷
        m_isAntiAddiction = true;
    }

    /**
     * Not consent-gated, and it passes whatever getView returns, including null before init.
     */
    public void initAnalytics(String appId) {
        AnalyticsManager.getInstance().init(getView());
        AnalyticsManager.getInstance().initSdk("umeng", appId);
    }

    /**
     * 初始化 Bugly。调用前请确保用户已同意隐私政策。
     */
    public void initBugly() {
        // Requires initBugly(String) to have run first, since the stored id is read below.
        if (!checkPrivacyPolicy("initBugly")) {
            return;
        }
        DGLog.d("[ldyy]", "init bugly.");

        Activity activity = getView();
        if (activity == null) {
            DGLog.e("DGSdk", "initBugly: activity is null");
            return;
        }
        BuglyAgent.initSDK(activity, _buglyId);
    }

    /**
     * Stores the id as given, including null, unlike configAccount, which converts null to an
     * empty string.
     */
    public void initBugly(String buglyId) {
        _buglyId = buglyId;
    }

    /**
     * @deprecated 仅记录 Tap、微信、3839 的平台参数，不执行初始化。
     *             请改用 {@link #initPlatform()}，在用户同意隐私政策后初始化。
     */
    @Deprecated
    public synchronized void initPlatform(String platform, String appId, String appSecret, String billboardServerUrl) {
        // Calls for different platforms accumulate in separate fields, so tap, wx and m3839 can
        // each be set by their own call; values are kept as given, and resolvePlatformConf turns
        // null ids and secrets into empty strings.
        _platform = platform;
        if (PLATFORM_TAP.equals(platform)) {
            _tap_appId = appId;
            _tap_appSecret = appSecret;
            // The billboard URL is stored without null conversion and is passed to TapSdk.init as
            // it is.
            _tap_billboardServerUrl = billboardServerUrl;
        }
        if (PLATFORM_WECHAT.equals(platform)) {
            _wx_appId = appId;
            _wx_appSecret = appSecret;
        }
        // Tests _platform, which was just set from platform, so this matches the two checks above.
        if (PLATFORM_M3839.equals(_platform)) {
            _m3839_appId = appId;
            _m3839_appSecret = appSecret;
        }
    }

    /**
     * 确保在真正发起TapTap登录前，TapSdk已经被初始化一次
     * 这样既保持"在隐私同意后再初始化"的时序，又不破坏现有Java层登录流程
     *
     * 该方法会解析 LD_PLATFORM_CONF 配置：
     * - open=1 且 appid 非空 → 使用Manifest配置的值
     * - open=0 → 跳过该平台初始化
     * - open=1 但 appid 为空 → 回退到传入的参数
     */
    private synchronized void ensureTapSdkInited() {
        // The flag is set here and in initPlatform and never reset in this class, so once set,
        // later calls return at once.
        if (sTapSdkInited) {
            return;
        }
        // Without consent the flag stays false, so a call made after consent retries the whole
        // setup.
        if (!checkPrivacyPolicy("ensureTapSdkInited")) {
            return;
        }
        Activity activity = getView();
        if (activity == null) {
            DGLog.e("DGSdk", "ensureTapSdkInited: activity is null");
            return;
        }

        // 从Manifest配置读取，按open开关决定是否初始化
        DGPlatformConfig.PlatformConf tapConf = DGPlatformConfig.getInstance().getTapConf();
        // Uses the same resolution as initPlatform, so both paths start TapSdk with the same
        // credentials.
        EffectivePlatformConf resolved = resolvePlatformConf(tapConf, _tap_appId, _tap_appSecret, "TapTap");

        // Skip and an empty id both return without setting the flag, so each later call resolves
        // the config again.
        if (resolved.skip) {
            return;
        }
        if (TextUtils.isEmpty(resolved.appId)) {
            return;
        }

        DGLog.d("DGSdk", "延迟初始化 TapTap SDK (appId=" + resolved.appId + ", 来源=" + resolved.source + ")");
        // No try/catch here, unlike initPlatform: an exception from TapSdk.init reaches the caller
        // and the flag stays false.
        TapSdk.getInstance().init(activity, resolved.appId, resolved.appSecret, _tap_billboardServerUrl);
        sTapSdkInited = true;
    }

    /**
     * Class.forName throws when TapBootstrap is not on the classpath, and an exception inside
     * TapBootstrap arrives wrapped by invoke; the catch logs both.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DGAds.onActivityResult(requestCode, resultCode, data);
        DGWeChat.getInstance().onActivityResult(requestCode, resultCode, data);
        // TapBootstrap 的 onActivityResult 回传（反射，宿主未打 Tap 包时安全跳过）
        try {
            Class<?> tapBootstrap = Class.forName("com.tapsdk.bootstrap.TapBootstrap");
            tapBootstrap.getMethod("onActivityResult", int.class, int.class, android.content.Intent.class)
                        .invoke(null, requestCode, resultCode, data);
        } catch (Exception e) {
            DGLog.w("DGSdk", "TapBootstrap.onActivityResult 调用失败: " + e.getMessage());
        }
    }

    /**
     * Does nothing; hosts may forward the event with no effect.
     */
    public void onBackPressed() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The activity reference is cleared before DGAds.onDestroy, so getView returns null from here
     * until init or setView runs again. Reflection failures are swallowed without a log.
     */
    public void onDestroy() {
        if (m_AppActivityRef != null) {
            m_AppActivityRef.clear();
            m_AppActivityRef = null;
        }
        DGAds.onDestroy();
        // TapBootstrap 的 onDestroy 回传（反射，宿主未打 Tap 包时安全跳过）
        try {
            Class<?> tapBootstrap = Class.forName("com.tapsdk.bootstrap.TapBootstrap");
            tapBootstrap.getMethod("onDestroy").invoke(null);
        } catch (Exception e) {}
    }

    /**
     * WeChat gets the intent first, then TapBootstrap; a failure of the reflective call is logged.
     */
    public void onNewIntent(Intent newIntent) {
        DGWeChat.getInstance().onNewIntent(newIntent);
        // TapBootstrap 的 onNewIntent 回传（反射，宿主未打 Tap 包时安全跳过）
        try {
            Class<?> tapBootstrap = Class.forName("com.tapsdk.bootstrap.TapBootstrap");
            tapBootstrap.getMethod("onNewIntent", android.content.Intent.class)
                        .invoke(null, newIntent);
        } catch (Exception e) {
            DGLog.w("DGSdk", "TapBootstrap.onNewIntent 调用失败: " + e.getMessage());
        }
    }

    /**
     * Reflection failures are ignored with no log.
     */
    public void onPause() {
        DGAds.onPause();
        // TapBootstrap 的 onPause 回传（反射，宿主未打 Tap 包时安全跳过）
        try {
            Class<?> tapBootstrap = Class.forName("com.tapsdk.bootstrap.TapBootstrap");
            tapBootstrap.getMethod("onPause").invoke(null);
        } catch (Exception e) {}
    }

    /**
     * Results go to DGDevice, which issued the permission request, and then to DGAds.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        DGDevice.onRequestPermissionsResult(requestCode, permissions, grantResults);
        DGAds.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    public void onRestart() {
        DGLog.d("DGSdk", "onRestart called");
    }

    /**
     * Forwarded to ads, WeChat and TapBootstrap in that order; reflection failures are ignored
     * silently.
     */
    public void onResume() {
        DGAds.onResume();
        DGWeChat.getInstance().onResume();
        // TapBootstrap 的 onResume 回传（反射，宿主未打 Tap 包时安全跳过）
        try {
            Class<?> tapBootstrap = Class.forName("com.tapsdk.bootstrap.TapBootstrap");
            tapBootstrap.getMethod("onResume").invoke(null);
        } catch (Exception e) {}
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Reflection failures are ignored with no log.
     */
    public void onStart() {
        DGAds.onStart();
        // TapBootstrap 的 onStart 回传（反射，宿主未打 Tap 包时安全跳过）
        try {
            Class<?> tapBootstrap = Class.forName("com.tapsdk.bootstrap.TapBootstrap");
            tapBootstrap.getMethod("onStart").invoke(null);
        } catch (Exception e) {}
    }

    /**
     * Reflection failures are ignored with no log.
     */
    public void onStop() {
        DGAds.onStop();
        // TapBootstrap 的 onStop 回传（反射，宿主未打 Tap 包时安全跳过）
        try {
            Class<?> tapBootstrap = Class.forName("com.tapsdk.bootstrap.TapBootstrap");
            tapBootstrap.getMethod("onStop").invoke(null);
        } catch (Exception e) {}
    }

    /**
     * Ends the Tap anti-addiction session; the tap logout command in callNative does the same.
     */
    public void closeGame() {
        TapTapAntiAddiction.getInstance().leaveGame();
    }

    public void enterGame() {
        TapTapAntiAddiction.getInstance().enterGame();
    }

    /**
     * Only stores the flag read by getDebug; logging is unaffected.
     */
    public void setDebug(boolean debug) {
        m_isDebug = debug;
    }

    /**
     * Stores the host callback as given; nothing here calls it.
     */
    public void setIView(IDGActivity iActivity) {
        m_IDGActivity = iActivity;
    }

    /**
     * initDisplayLayout runs on every call, including a null activity.
     */
    public void setView(Activity activity) {
        if (activity != null) {
            m_AppActivityRef = new WeakReference<>(activity);
        } else {
            m_AppActivityRef = null;
        }
        // 初始化显示层级
        DGAdvSdk.getInstance().initDisplayLayout();
    }

    /**
     * Each platform is resolved and started independently; Tap init errors are caught, so WeChat,
     * 3839 and account setup still run, while errors from those three reach the caller. A
     * successful Tap init sets sTapSdkInited, so a later tap login skips the lazy path; this
     * method does not test the flag, so a second call initialises Tap again.
     */
    public synchronized void initPlatform() {
        DGLog.d("DGSdk", "========== initPlatform 开始 ==========");
        // Logs the raw field before checkPrivacyPolicy loads stored consent, so it can show not
        // accepted even when an earlier run stored consent.
        DGLog.d("DGSdk", "隐私政策状态: " + (sPrivacyPolicyAccepted ? "已同意" : "未同意"));
        
        if (!checkPrivacyPolicy("initPlatform")) {
            DGLog.w("DGSdk", "⚠️ initPlatform 被拦截: 用户尚未同意隐私政策");
            DGLog.w("DGSdk", "请在用户点击隐私政策'同意'按钮后调用:");
            DGLog.w("DGSdk", "jsb.reflection.callStaticMethod('com/DGFramework', 'callNative', '(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;', 'setPrivacyPolicyAccepted', 'true')");
            return;
        }
        
        DGLog.d("[ldyy]", "init platform.");

        Activity activity = getView();
        if (activity == null) {
            DGLog.e("DGSdk", "initPlatform: activity is null");
            return;
        }

        // TapTap SDK: 优先使用Manifest配置（LD_PLATFORM_CONF），否则使用configPlatform传入值
        DGPlatformConfig.PlatformConf tapConf = DGPlatformConfig.getInstance().getTapConf();
        EffectivePlatformConf resolvedTap = resolvePlatformConf(tapConf, _tap_appId, _tap_appSecret, "TapTap");
        DGLog.d("DGSdk", "TapTap配置检查: 来源=" + resolvedTap.source
                + ", appId=" + resolvedTap.appId
                + ", appSecret=" + (!resolvedTap.appSecret.isEmpty() ? "已设置" : "空")
                + ", billboardUrl=" + _tap_billboardServerUrl);
        // Example: manifest open=0 sets skip, so neither branch runs and no warning is printed; an
        // empty id with skip=false reaches the warning branch.
        if (!resolvedTap.skip && !TextUtils.isEmpty(resolvedTap.appId)) {
            DGLog.d("DGSdk", "开始初始化 TapTap SDK (appId=" + resolvedTap.appId + ", 来源=" + resolvedTap.source + ")");
            try {
                TapSdk.getInstance().init(activity, resolvedTap.appId, resolvedTap.appSecret, _tap_billboardServerUrl);
                sTapSdkInited = true;
                DGLog.d("DGSdk", "TapTap SDK 初始化完成（包含防沉迷）");
            } catch (Exception e) {
                DGLog.e("DGSdk", "TapTap SDK 初始化失败: " + e.getMessage());
                e.printStackTrace();
            }
        } else if (!resolvedTap.skip) {
            DGLog.w("DGSdk", "⚠️ TapTap appId 为空，跳过 TapTap SDK 初始化");
            DGLog.w("DGSdk", "推荐在宿主 AndroidManifest 配置 LD_PLATFORM_CONF（adconf_tool.js 生成），");
            DGLog.w("DGSdk", "或在调用 initPlatform() 之前调用（已废弃）:");
            DGLog.w("DGSdk", "DGSDK.getInstance().configPlatform(DGSDK.PLATFORM_TAP, appId, appSecret, billboardUrl)");
        }

        // 微信登录：Manifest 优先，否则回退 configPlatform
        DGPlatformConfig.PlatformConf wxConf = DGPlatformConfig.getInstance().getWxConf();
        EffectivePlatformConf resolvedWx = resolvePlatformConf(wxConf, _wx_appId, _wx_appSecret, "微信");
        // Unlike the Tap block, an empty WeChat or 3839 id is skipped with no log.
        if (!resolvedWx.skip && !TextUtils.isEmpty(resolvedWx.appId)) {
            DGLog.d("DGSdk", "开始初始化微信 SDK (appId=" + resolvedWx.appId + ", 来源=" + resolvedWx.source + ")");
            DGWeChat.getInstance().init(resolvedWx.appId, resolvedWx.appSecret);
        }

        // 3839 登录：Manifest 优先，否则回退 configPlatform
        DGPlatformConfig.PlatformConf m3839Conf = DGPlatformConfig.getInstance().getM3839Conf();
        EffectivePlatformConf resolved3839 = resolvePlatformConf(m3839Conf, _m3839_appId, _m3839_appSecret, "3839");
        if (!resolved3839.skip && !TextUtils.isEmpty(resolved3839.appId)) {
            DGLog.d("DGSdk", "开始初始化 3839 SDK (appId=" + resolved3839.appId + ", 来源=" + resolved3839.source + ")");
            DGM3839.getInstance().init(resolved3839.appId, resolved3839.appSecret);
        }

        // 账号登录：Manifest 优先，否则回退 configAccount
        DGPlatformConfig.PlatformConf accountConf = DGPlatformConfig.getInstance().getAccountConf();
        // Account settings carry a server URL and game id instead of an appId, so they bypass
        // resolvePlatformConf; open=0 disables account login even when configAccount supplied
        // values.
        if (accountConf.present && !accountConf.enabled) {
            DGLog.w("DGSdk", "账号登录已在 LD_PLATFORM_CONF 中禁用 (open=0)，跳过初始化");
        } else {
            // isAccountConfigured picks the manifest URL and game id together, otherwise both
            // configAccount values, so the two are never mixed across sources.
            String accountUrl = accountConf.isAccountConfigured() ? accountConf.serverUrl : _account_serverUrl;
            String accountGameId = accountConf.isAccountConfigured() ? accountConf.gameId : _account_gameId;
            // Both url and game id go through the same TextUtils.isEmpty test used for the appIds above. If
            // either fails it, account login stays uninitialised.
            if (!TextUtils.isEmpty(accountUrl) && !TextUtils.isEmpty(accountGameId)) {
                DGLog.d("DGSdk", "开始初始化账号登录服务 (serverUrl=" + accountUrl
                        + ", gameId=" + accountGameId
                        + ", 来源=" + (accountConf.isAccountConfigured() ? "manifest" : "code") + ")");
                DGAccount.getInstance().init(accountUrl, accountGameId);
            } else {
                DGLog.d("DGSdk", "账号登录服务未配置，跳过初始化");
            }
        }
    }
}
